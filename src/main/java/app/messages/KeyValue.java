package app.messages;

/**
 * Message with an int field 1 (number) and a bytes field 2 (payload). A number of 0 or an empty
 * payload is not written, so it reads back as its default.
 */
public final    class KeyValue extends
        w6.k_2<KeyValue, KeyValue.Builder> implements
        w6.q_2 {
  private KeyValue() {
  }
  private int number_;
  private w6.e_2 payload_ =
      w6.e_2.c;
  public static KeyValue getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }
  public int getNumber() {
    return number_;
  }

  private void setNumber(int value) {
    this.number_ = value;
  }

  public w6.e_2 getPayload() {
    return payload_;
  }

  private void setPayload(w6.e_2 value) {
    // rejects null
    value.getClass();
    this.payload_ = value;
  }

  public static app.messages.KeyValue parseFrom(
      w6.e_2 data)
      throws w6.m_2 {
    return w6.k_2.w(
        DEFAULT_INSTANCE, data);
  }

  public static app.messages.KeyValue.Builder newBuilder() {
    return (app.messages.KeyValue.Builder) DEFAULT_INSTANCE.c();
  }

  public static final class Builder extends
          w6.k_2.b_2<
              app.messages.KeyValue, Builder> implements
          w6.q_2 {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }

    public app.messages.KeyValue.Builder setNumber(int value) {
      p();
      ((KeyValue) this.c).setNumber(value);
      return this;
    }

    public app.messages.KeyValue.Builder setPayload(w6.e_2 value) {
      p();
      ((KeyValue) this.c).setPayload(value);
      return this;
    }
  }

  /**
   * Writes the fields in ascending field order. It must skip exactly the same fields as e(), or
   * the size cached in d will not match the bytes written.
   */
  @java.lang.Override
  public void a(w6.g_2 output)
          throws java.io.IOException {
    int number = this.number_;
    if (number != 0) {
      output.D(1, number);
    }
    if (!this.payload_.isEmpty()) {
      output.y(2, this.payload_);
    }
  }

  @java.lang.Override
  public int e() {
    // -1 marks the size as not yet computed. Once stored in d, later calls return it without
    // counting again.
    int size = this.d;
    if (size != -1) return size;

    size = 0;
    int number = this.number_;
    if (number != 0) {
      size += w6.g_2
          .r(1, number);
    }
    if (!this.payload_.isEmpty()) {
      size += w6.g_2
          .g(2, this.payload_);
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
        return new app.messages.KeyValue();
      }
      case IS_INITIALIZED: {
        return DEFAULT_INSTANCE;
      }
      case MAKE_IMMUTABLE: {
        return null;
      }
      case NEW_BUILDER: {
        return new app.messages.KeyValue.Builder();
      }
      case VISIT: {
        w6.k_2.j_2 visitor =
            (w6.k_2.j_2) arg0;
        app.messages.KeyValue other = (app.messages.KeyValue) arg1;
        // For the int, present means non-zero. For the payload, present means a different
        // reference from w6.e_2.c, not the isEmpty() test that a() uses.
        this.number_ = visitor.c(
            this.number_ != 0,
            this.number_,
            other.number_ != 0,
            other.number_);
        this.payload_ = visitor.f(
            this.payload_ != w6.e_2.c,
            this.payload_,
            other.payload_ != w6.e_2.c,
            other.payload_);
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
            // Java matches the numbered labels first, so default takes only tags without a label
            // of their own. When input.v(tag) is false the loop stops, as it does on tag 0.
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
              // Tag 8 is field 1 with wire type 0 (1 << 3 = 8). A repeated field 1 overwrites the
              // earlier one, so the last value wins.
              case 8: {

                this.number_ = input.s();
                break;
              }
              // Tag 18 is field 2 with wire type 2 (2 << 3 | 2 = 18). A repeated payload replaces
              // the earlier bytes.
              case 18: {

                this.payload_ = input.i();
                break;
              }
            }
          } catch (w6.m_2 e) {
            // Parse failures leave as an unchecked RuntimeException. A plain IOException is first
            // wrapped in a w6.m_2 with the same message.
            throw new RuntimeException(e.h(this));
          } catch (java.io.IOException e) {
            throw new RuntimeException(
                new w6.m_2(
                    e.getMessage()).h(this));
          } finally {
          }
        }
      }
      // The stream case has no return, so after its loop it falls through here and returns
      // DEFAULT_INSTANCE.
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        // Double-checked creation under the class lock, so at most one parser is ever assigned.
        // PARSER is volatile so a thread that skips the lock still sees a complete parser.
        if (PARSER == null) {    synchronized (app.messages.KeyValue.class) {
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

  private static final app.messages.KeyValue DEFAULT_INSTANCE;

  static {
    // Builders pass DEFAULT_INSTANCE to super and newBuilder starts from it, so it must be set
    // here before any of them run.
    DEFAULT_INSTANCE = new KeyValue();
    DEFAULT_INSTANCE.t();
  }

  private static volatile w6.s_2<app.messages.KeyValue> PARSER;

  public static w6.s_2<app.messages.KeyValue> parser() {
    return DEFAULT_INSTANCE.j();
  }
}
