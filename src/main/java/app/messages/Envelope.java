package app.messages;

/**
 * Message with a Version header as field 1 and an int status as field 2. An unset header is null
 * internally, but getHeader() returns Version's default instance.
 */
public final    class Envelope extends
        w6.k_2<Envelope, Envelope.Builder> implements
        w6.q_2 {
  private Envelope() {
  }
  private int status_;
  private app.messages.Version header_;
  public static Envelope getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }
  public app.messages.Version getHeader() {
    return this.header_ == null ? app.messages.Version.getDefaultInstance() : this.header_;
  }

  private void setHeader(app.messages.Version value) {
    // rejects null
    value.getClass();
    this.header_ = value;
  }

  public static app.messages.Envelope parseFrom(
      w6.e_2 data)
      throws w6.m_2 {
    return w6.k_2.w(
        DEFAULT_INSTANCE, data);
  }

  public static app.messages.Envelope.Builder newBuilder() {
    return (app.messages.Envelope.Builder) DEFAULT_INSTANCE.c();
  }

  public static final class Builder extends
          w6.k_2.b_2<
              app.messages.Envelope, Builder> implements
          w6.q_2 {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }

    public app.messages.Envelope.Builder setHeader(app.messages.Version value) {
      p();
      ((Envelope) this.c).setHeader(value);
      return this;
    }

    public app.messages.Envelope.Builder setStatus(int value) {
      p();
      ((Envelope) this.c).setStatus(value);
      return this;
    }
  }

  @java.lang.Override
  public void a(w6.g_2 output)
          throws java.io.IOException {
    // Tests the field, not getHeader(): the getter never returns null, so testing it would always
    // write field 1. A header that was set is written even if it equals the default.
    if (this.header_ != null) {
      output.B(1, getHeader());
    }
    int status = this.status_;
    if (status != 0) {
      output.D(2, status);
    }
  }

  @java.lang.Override
  public int e() {
    int size = this.d;
    if (size != -1) return size;

    size = 0;
    // Uses the same null test as a(). Both must count the same fields for the size cached in d to
    // hold.
    if (this.header_ != null) {
      size += w6.g_2
          .m(1, getHeader());
    }
    int status = this.status_;
    if (status != 0) {
      size += w6.g_2
          .r(2, status);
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
        return new app.messages.Envelope();
      }
      case IS_INITIALIZED: {
        return DEFAULT_INSTANCE;
      }
      case MAKE_IMMUTABLE: {
        return null;
      }
      case NEW_BUILDER: {
        return new app.messages.Envelope.Builder();
      }
      case VISIT: {
        w6.k_2.j_2 visitor =
            (w6.k_2.j_2) arg0;
        app.messages.Envelope other = (app.messages.Envelope) arg1;
        // The message field has no presence flag; the visitor gets the two references, either of
        // which may be null.
        this.header_ = visitor.h(this.header_,
            other.header_);
        this.status_ = visitor.c(
            this.status_ != 0,
            this.status_,
            other.status_ != 0,
            other.status_);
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
              // Tag 10 is field 1 with wire type 2 (1 << 3 | 2 = 10).
              case 10: {
                // an already present header is merged with the one read
                Version.Builder subBuilder = null;
                if (this.header_ != null) {
                  subBuilder = this.header_.c();
                }
                this.header_ = input.k(app.messages.Version.parser(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.s(this.header_);
                  this.header_ = subBuilder.n();
                }

                break;
              }
              // Tag 16 is field 2 with wire type 0 (2 << 3 = 16). A later status overwrites an
              // earlier one.
              case 16: {

                this.status_ = input.s();
                break;
              }
            }
          } catch (w6.m_2 e) {
            // Both kinds of failure end as an unchecked RuntimeException.
            throw new RuntimeException(e.h(this));
          } catch (java.io.IOException e) {
            throw new RuntimeException(
                new w6.m_2(
                    e.getMessage()).h(this));
          } finally {
          }
        }
      }
      // Reached by fall-through from the stream case once its loop ends.
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        // The volatile field and the class lock ensure at most one parser is created and that
        // other threads see it complete.
        if (PARSER == null) {    synchronized (app.messages.Envelope.class) {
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

  private static final app.messages.Envelope DEFAULT_INSTANCE;

  static {
    DEFAULT_INSTANCE = new Envelope();
    DEFAULT_INSTANCE.t();
  }

  private static volatile w6.s_2<app.messages.Envelope> PARSER;

  public static w6.s_2<app.messages.Envelope> parser() {
    return DEFAULT_INSTANCE.j();
  }

  private void setStatus(int value) {
    this.status_ = value;
  }

  public int getStatus() {
    return this.status_;
  }
}
