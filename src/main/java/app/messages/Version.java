package app.messages;

/**
 * Message with one int field 1. A value of 0 is never written, so an empty encoding reads back as
 * 0.
 */
public final    class Version extends
        w6.k_2<Version, Version.Builder> implements
        w6.q_2 {
  private Version() {
  }
  private int value_;
  public static Version getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }
  /**
   * Static: it takes no Version value and only casts DEFAULT_INSTANCE.c() to Version.Builder.
   */
  public static Version.Builder getValueBuilder() {
    return (Version.Builder) DEFAULT_INSTANCE.c();
  }

  public static final class Builder extends
          w6.k_2.b_2<
              Version, Builder> implements
          w6.q_2 {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }

    public Version.Builder setValue(int value) {
      p();
      ((Version) this.c).setValue(value);
      return this;
    }
  }

  @java.lang.Override
  public void a(w6.g_2 output)
          throws java.io.IOException {
    // a() and e() must skip the same zero value, or the size cached in d disagrees with the bytes
    // written.
    int value = this.value_;
    if (value != 0) {
      output.D(1, value);
    }
  }

  @java.lang.Override
  public int e() {
    // -1 means not yet computed. After the first call the stored total is returned.
    int size = this.d;
    if (size != -1) return size;

    size = 0;
    int value = this.value_;
    if (value != 0) {
      size += w6.g_2
          .r(1, value);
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
        return new Version();
      }
      case IS_INITIALIZED: {
        return DEFAULT_INSTANCE;
      }
      case MAKE_IMMUTABLE: {
        return null;
      }
      case NEW_BUILDER: {
        return new Version.Builder();
      }
      case VISIT: {
        w6.k_2.j_2 visitor =
            (w6.k_2.j_2) arg0;
        Version other = (Version) arg1;
        // Present means non-zero, so an explicit 0 counts as unset.
        this.value_ = visitor.c(
            this.value_ != 0,
            this.value_,
            other.value_ != 0,
            other.value_);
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
              // Tag 8 is field 1 with wire type 0 (1 << 3 = 8). The last occurrence wins.
              case 8: {

                this.value_ = input.s();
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
      // The stream case falls through to here and returns DEFAULT_INSTANCE.
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        if (PARSER == null) {    synchronized (app.messages.Version.class) {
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

  private static final app.messages.Version DEFAULT_INSTANCE;

  static {
    // Builder constructors pass DEFAULT_INSTANCE to super, so it must be assigned before any
    // builder exists.
    DEFAULT_INSTANCE = new Version();
    DEFAULT_INSTANCE.t();
  }

  private static volatile w6.s_2<app.messages.Version> PARSER;

  public static w6.s_2<app.messages.Version> parser() {
    return DEFAULT_INSTANCE.j();
  }

  private void setValue(int value) {
    this.value_ = value;
  }

  public int getValue() {
    return this.value_;
  }
}
