package app.messages;

/**
 * Message with a bytes field 2 and a Detail field 3; field number 1 is not used. Detail comes from
 * package messages, not app.messages.
 */
public final    class Attachment extends
        w6.k_2<Attachment, Attachment.Builder> implements
        w6.q_2 {
  private Attachment() {
  }
  private w6.e_2 data_ =
      w6.e_2.c;
  private messages.Detail detail_;
  public w6.e_2 getData() {
    return data_;
  }

  private void setData(w6.e_2 value) {
    // rejects null
    value.getClass();
    this.data_ = value;
  }

  public messages.Detail getDetail() {
    return this.detail_ == null ? messages.Detail.getDefaultInstance() : this.detail_;
  }

  private void setDetail(messages.Detail value) {
    // rejects null
    value.getClass();
    this.detail_ = value;
  }

  public static app.messages.Attachment.Builder newBuilder() {
    return (app.messages.Attachment.Builder) DEFAULT_INSTANCE.c();
  }

  /**
   * Unlike the other messages here, this parses from a byte[] rather than a w6.e_2.
   */
  public static app.messages.Attachment parseFrom(byte[] data)
          throws w6.m_2 {
    return w6.k_2.y(DEFAULT_INSTANCE, data);
  }

  public static final class Builder extends
          w6.k_2.b_2<
              app.messages.Attachment, Builder> implements
          w6.q_2 {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }

    public app.messages.Attachment.Builder setData(w6.e_2 value) {
      p();
      ((Attachment) this.c).setData(value);
      return this;
    }

    public app.messages.Attachment.Builder setDetail(messages.Detail value) {
      p();
      ((Attachment) this.c).setDetail(value);
      return this;
    }
  }

  @java.lang.Override
  public void a(w6.g_2 output)
          throws java.io.IOException {
    // Field 2 is written before field 3. Data is skipped when isEmpty() and detail when null,
    // matching e().
    if (!this.data_.isEmpty()) {
      output.y(2, this.data_);
    }
    if (this.detail_ != null) {
      // The null check is on detail_ itself, because getDetail() never returns null.
      output.B(3, getDetail());
    }
  }

  @java.lang.Override
  public int e() {
    int size = this.d;
    if (size != -1) return size;

    size = 0;
    if (!this.data_.isEmpty()) {
      size += w6.g_2
          .g(2, this.data_);
    }
    // Must count exactly the fields that a() writes, since the result is cached in d, where -1
    // means not yet counted.
    if (this.detail_ != null) {
      size += w6.g_2
          .m(3, getDetail());
    }
    this.d = size;
    return size;
  }

  @java.lang.Override
  protected final Object n(
      w6.k_2.i_2 method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new app.messages.Attachment();
      }
      case IS_INITIALIZED: {
        return DEFAULT_INSTANCE;
      }
      case MAKE_IMMUTABLE: {
        return null;
      }
      case NEW_BUILDER: {
        return new app.messages.Attachment.Builder();
      }
      case VISIT: {
        w6.k_2.j_2 visitor =
            (w6.k_2.j_2) arg0;
        app.messages.Attachment other = (app.messages.Attachment) arg1;
        // Data presence here is reference inequality with w6.e_2.c, not the isEmpty() test used by
        // a().
        this.data_ = visitor.f(
            this.data_ != w6.e_2.c,
            this.data_,
            other.data_ != w6.e_2.c,
            other.data_);
        this.detail_ = visitor.h(this.detail_,
            other.detail_);
        return this;
      }
      case MERGE_FROM_STREAM: {
        w6.f_2 input =
            (w6.f_2) arg0;
        w6.i_2 extensionRegistry =
            (w6.i_2) arg1;
        boolean done = false;
        // tag 0 ends the input; unknown fields are skipped
        while (!done) {
          try {
            int tag = input.r();
            // default handles only tags with no numbered label. A false input.v(tag) stops the
            // loop.
            switch (tag) {
              case 0:
                done = true;
                break;
              default: {
                if (!input.v(tag)) {
                  done = true;
                }
                break;
              }
              // Tag 18 is field 2 with wire type 2 (2 << 3 | 2 = 18). A repeated field 2 replaces
              // the earlier bytes.
              case 18: {

                this.data_ = input.i();
                break;
              }
              // Tag 26 is field 3 with wire type 2 (3 << 3 | 2 = 26).
              case 26: {
                // an already present detail is merged with the one read
                Detail.Builder subBuilder = null;
                if (this.detail_ != null) {
                  subBuilder = this.detail_.c();
                }
                this.detail_ = input.k(messages.Detail.parser(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.s(this.detail_);
                  this.detail_ = subBuilder.n();
                }

                break;
              }
            }
          } catch (w6.m_2 e) {
            throw new RuntimeException(e.h(this));
          } catch (java.io.IOException e) {
            throw new RuntimeException(
                new w6.m_2(
                    e.getMessage()).h(this));
          } finally {
          }
        }
      }
      // Reached by fall-through after the stream loop ends.
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        if (PARSER == null) {    synchronized (app.messages.Attachment.class) {
            if (PARSER == null) {
              PARSER = new w6.k_2.c_2<>(DEFAULT_INSTANCE);
            }
          }
        }
        return PARSER;
      }
    }
    throw new UnsupportedOperationException();
  }

  private static final app.messages.Attachment DEFAULT_INSTANCE;

  static {
    DEFAULT_INSTANCE = new Attachment();
    DEFAULT_INSTANCE.t();
  }

  /**
   * Volatile, so the double-checked creation in GET_PARSER publishes a complete parser.
   */
  private static volatile w6.s_2<app.messages.Attachment> PARSER;
}
