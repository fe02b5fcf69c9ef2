/*
 * Container is a protobuf-lite message with an int32 kind in field 1, a nested Value child in
 * field 2 and a bytes label in field 3. Values are set only through Builder, which copies the
 * frozen DEFAULT_INSTANCE before its first change and then calls the private setters. writeTo()
 * and getSerializedSize() apply the same presence tests (kind non-zero, child non-null, label
 * non-empty), so the cached size matches the bytes written. Parsing goes through the
 * MERGE_FROM_STREAM case of dynamicMethod, which fills fields by tag and merges a repeated child
 * into the earlier one instead of dropping it.
 */
package app.messages;

public final    class Container extends
        com.google.protobuf.GeneratedMessageLite<Container, Container.Builder> implements
        com.google.protobuf.MessageLiteOrBuilder {
  private Container() {
  }
  /**
   * Zero is treated as unset: it is neither written nor counted in the size.
   */
  private int kind_;
  /**
   * Null means unset; getChild() returns Value's default instance instead.
   */
  private app.messages.Value child_;
  private com.google.protobuf.ByteString label_ =
      com.google.protobuf.ByteString.EMPTY;
  public com.google.protobuf.ByteString getLabel() {
    return label_;
  }

  private void setLabel(com.google.protobuf.ByteString value) {
    // rejects null
    value.getClass();
    this.label_ = value;
  }

  /**
   * Never null. An unset child and a set empty child both come back as an empty Value here, but
   * only the set one is serialized, so this getter cannot test presence.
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
    return (app.messages.Container.Builder) DEFAULT_INSTANCE.toBuilder();
  }

  public static app.messages.Container parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }

  public static final class Builder extends
          com.google.protobuf.GeneratedMessageLite.Builder<
              app.messages.Container, Builder> implements
          com.google.protobuf.MessageLiteOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }

    public app.messages.Container.Builder setLabel(com.google.protobuf.ByteString value) {
      copyOnWrite();
      ((Container) this.instance).setLabel(value);
      return this;
    }

    /**
     * copyOnWrite() copies the instance before the change, so messages built earlier from this
     * builder are not affected.
     */
    public app.messages.Container.Builder setChild(app.messages.Value value) {
      copyOnWrite();
      ((Container) this.instance).setChild(value);
      return this;
    }

    /**
     * Any int is accepted, but 0 cannot be told apart from unset once serialized.
     */
    public app.messages.Container.Builder setKind(int value) {
      copyOnWrite();
      ((Container) this.instance).setKind(value);
      return this;
    }
  }

  @java.lang.Override
  public void writeTo(com.google.protobuf.CodedOutputStream output)
          throws java.io.IOException {
    int kind = this.kind_;
    // A negative kind is written as a 10-byte varint because int32 values are sign-extended to 64
    // bits.
    if (kind != 0) {
      output.writeInt32(1, kind);
    }
    if (this.child_ != null) {
      output.writeMessage(2, getChild());
    }
    if (!this.label_.isEmpty()) {
      output.writeBytes(3, this.label_);
    }
  }

  @java.lang.Override
  public int getSerializedSize() {
    int size = this.memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    int kind = this.kind_;
    if (kind != 0) {
      // Example: kind 150 costs one tag byte plus two varint bytes, 3 in all; kind -1 costs one
      // plus ten, 11.
      size += com.google.protobuf.CodedOutputStream
          .computeInt32Size(1, kind);
    }
    if (this.child_ != null) {
      // The child's own size plus a tag byte and a length prefix; an empty child still costs 2
      // bytes.
      size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(2, getChild());
    }
    if (!this.label_.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(3, this.label_);
    }
    this.memoizedSerializedSize = size;
    return size;
  }

  @java.lang.Override
  protected final Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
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
        com.google.protobuf.GeneratedMessageLite.Visitor visitor =
            (com.google.protobuf.GeneratedMessageLite.Visitor) arg0;
        app.messages.Container other = (app.messages.Container) arg1;
        // Per field, presence is: kind non-zero, label a different reference from ByteString.EMPTY. The
        // child is passed as raw references that may be null.
        this.kind_ = visitor.visitInt(
            this.kind_ != 0,
            this.kind_,
            other.kind_ != 0,
            other.kind_);
        this.child_ = visitor.visitMessage(this.child_,
            other.child_);
        this.label_ = visitor.visitByteString(
            this.label_ != com.google.protobuf.ByteString.EMPTY,
            this.label_,
            other.label_ != com.google.protobuf.ByteString.EMPTY,
            other.label_);
        return this;
      }
      case MERGE_FROM_STREAM: {
        com.google.protobuf.CodedInputStream input =
            (com.google.protobuf.CodedInputStream) arg0;
        com.google.protobuf.ExtensionRegistryLite extensionRegistry =
            (com.google.protobuf.ExtensionRegistryLite) arg1;
        boolean done = false;
        // tag 0 ends the input; unknown fields are skipped
        while (!done) {
          try {
            int tag = input.readTag();
            switch (tag) {
              case 0:
                done = true;
                break;
              default: {
                if (!input.skipField(tag)) {
                  done = true;
                }
                break;
              }
              // Tag 8 is field 1 as a varint (1 << 3 | 0 = 8).
              case 8: {

                this.kind_ = input.readInt32();
                break;
              }
              // Tag 18 is field 2 with wire type 2 (2 << 3 | 2 = 18).
              case 18: {
                // an already present child is merged with the one read
                Value.ValueBuilder subBuilder = null;
                if (this.child_ != null) {
                  subBuilder = this.child_.toBuilder();
                }
                // The new child is read on its own first; when a child already existed, subBuilder
                // holds a copy of it, the new child is merged into that copy, and the result
                // replaces child_.
                this.child_ = input.readMessage(app.messages.Value.parser(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom(this.child_);
                  this.child_ = subBuilder.buildPartial();
                }

                break;
              }
              // Tag 26 is field 3 with wire type 2; a later occurrence replaces the earlier label.
              case 26: {

                this.label_ = input.readBytes();
                break;
              }
            }
          } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            // The partly filled Container travels with the exception, because dynamicMethod cannot
            // throw checked exceptions.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (java.io.IOException e) {
            throw new RuntimeException(
                new com.google.protobuf.InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this));
          } finally {
          }
        }
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        // Lazily created once under the class lock; the volatile field makes the finished parser
        // visible to other threads.
        if (PARSER == null) {    synchronized (app.messages.Container.class) {
            if (PARSER == null) {
              PARSER = new com.google.protobuf.GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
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
    DEFAULT_INSTANCE = new Container();
    // Frozen at class load, so Builders that start from it cannot change it.
    DEFAULT_INSTANCE.makeImmutable();
  }

  private static volatile com.google.protobuf.Parser<app.messages.Container> PARSER;

  /**
   * Returns 0 both when unset and when explicitly set to 0.
   */
  public int getKind() {
    return this.kind_;
  }

  private void setKind(int value) {
    this.kind_ = value;
  }
}
