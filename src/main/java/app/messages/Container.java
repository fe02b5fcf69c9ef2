package app.messages;

/**
 * Message with an int kind (field 1), a Value child (field 2) and a bytes label (field 3). A zero
 * kind, a null child and an empty label are not written.
 */
public final    class Container extends
        w6.k_2<Container, Container.Builder> implements
        w6.q_2 {
  private Container() {
  }
  private int kind_;
  private app.messages.Value child_;
  private w6.e_2 label_ =
      w6.e_2.c;
  public w6.e_2 getLabel() {
    return label_;
  }

  private void setLabel(w6.e_2 value) {
    // rejects null
    value.getClass();
    this.label_ = value;
  }

  /**
   * Never returns null. An unset child reads as Value's default instance, so through this getter
   * unset and default look the same.
   */
  public app.messages.Value getChild() {
    return this.child_ == null ? app.messages.Value.getDefaultInstance() : this.child_;
  }

  private void setChild(app.messages.Value value) {
    // rejects null
    value.getClass();
    this.child_ = value;
  }

  public static app.messages.Container.Builder newBuilder() {
    return (app.messages.Container.Builder) DEFAULT_INSTANCE.c();
  }

  public static app.messages.Container parseFrom(
      w6.e_2 data)
      throws w6.m_2 {
    return w6.k_2.w(
        DEFAULT_INSTANCE, data);
  }

  public static final class Builder extends
          w6.k_2.b_2<
              app.messages.Container, Builder> implements
          w6.q_2 {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }

    public app.messages.Container.Builder setLabel(w6.e_2 value) {
      p();
      ((Container) this.c).setLabel(value);
      return this;
    }

    public app.messages.Container.Builder setChild(app.messages.Value value) {
      p();
      ((Container) this.c).setChild(value);
      return this;
    }

    public app.messages.Container.Builder setKind(int value) {
      p();
      ((Container) this.c).setKind(value);
      return this;
    }
  }

  @java.lang.Override
  public void a(w6.g_2 output)
          throws java.io.IOException {
    // Order is field 1, 2, 3. Each skip test must stay identical to the one in e(), whose result
    // is cached.
    int kind = this.kind_;
    if (kind != 0) {
      output.D(1, kind);
    }
    // Tests child_ directly, because getChild() never yields null.
    if (this.child_ != null) {
      output.B(2, getChild());
    }
    if (!this.label_.isEmpty()) {
      output.y(3, this.label_);
    }
  }

  @java.lang.Override
  public int e() {
    // -1 marks an uncounted size. Afterwards the total stored in d is returned unchanged.
    int size = this.d;
    if (size != -1) return size;

    size = 0;
    int kind = this.kind_;
    if (kind != 0) {
      size += w6.g_2
          .r(1, kind);
    }
    if (this.child_ != null) {
      size += w6.g_2
          .m(2, getChild());
    }
    if (!this.label_.isEmpty()) {
      size += w6.g_2
          .g(3, this.label_);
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
        return new app.messages.Container();
      }
      case IS_INITIALIZED: {
        return DEFAULT_INSTANCE;
      }
      case MAKE_IMMUTABLE: {
        return null;
      }
      case NEW_BUILDER: {
        return new app.messages.Container.Builder();
      }
      case VISIT: {
        w6.k_2.j_2 visitor =
            (w6.k_2.j_2) arg0;
        app.messages.Container other = (app.messages.Container) arg1;
        // Per field, presence is: kind non-zero, label a different reference from w6.e_2.c. The
        // child is passed as raw references that may be null.
        this.kind_ = visitor.c(
            this.kind_ != 0,
            this.kind_,
            other.kind_ != 0,
            other.kind_);
        this.child_ = visitor.h(this.child_,
            other.child_);
        this.label_ = visitor.f(
            this.label_ != w6.e_2.c,
            this.label_,
            other.label_ != w6.e_2.c,
            other.label_);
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
            // Numbered labels match first and default takes the rest. A false input.v(tag) ends
            // the loop, as tag 0 does.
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
              // Tag 8 is field 1 with wire type 0 (1 << 3 = 8). The last kind read wins.
              case 8: {

                this.kind_ = input.s();
                break;
              }
              // Tag 18 is field 2 with wire type 2 (2 << 3 | 2 = 18).
              case 18: {
                // an already present child is merged with the one read
                Value.ValueBuilder subBuilder = null;
                if (this.child_ != null) {
                  subBuilder = this.child_.c();
                }
                this.child_ = input.k(app.messages.Value.parser(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.s(this.child_);
                  this.child_ = subBuilder.n();
                }

                break;
              }
              // Tag 26 is field 3 with wire type 2 (3 << 3 | 2 = 26). A repeated label replaces
              // the earlier one.
              case 26: {

                this.label_ = input.i();
                break;
              }
            }
          } catch (w6.m_2 e) {
            // Any read failure surfaces as an unchecked RuntimeException, so this case throws no
            // checked exception.
            throw new RuntimeException(e.h(this));
          } catch (java.io.IOException e) {
            throw new RuntimeException(
                new w6.m_2(
                    e.getMessage()).h(this));
          } finally {
          }
        }
      }
      // The stream case falls through into this one and returns DEFAULT_INSTANCE.
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        if (PARSER == null) {    synchronized (app.messages.Container.class) {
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

  private static final app.messages.Container DEFAULT_INSTANCE;

  static {
    // Builders and newBuilder start from DEFAULT_INSTANCE, so the static initializer must set it
    // first.
    DEFAULT_INSTANCE = new Container();
    DEFAULT_INSTANCE.t();
  }

  private static volatile w6.s_2<app.messages.Container> PARSER;

  public int getKind() {
    return this.kind_;
  }

  private void setKind(int value) {
    this.kind_ = value;
  }
}
