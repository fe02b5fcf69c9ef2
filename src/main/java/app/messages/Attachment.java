/*
 * Attachment is a protobuf-lite message holding bytes in field 2 and a nested Detail in field 3,
 * changed only through its Builder because the field setters are private. A Builder copies the
 * frozen DEFAULT_INSTANCE before its first change, so DEFAULT_INSTANCE and messages already built
 * keep their values. writeTo() and getSerializedSize() use the same presence tests: data when
 * non-empty, detail when the reference is non-null. parseFrom() decodes through the
 * MERGE_FROM_STREAM case of dynamicMethod, which reads tags until tag 0 or until skipField()
 * reports an end.
 */
package app.messages;

/**
 * Message with a bytes field 2 and a Detail field 3; field number 1 is not used. Detail comes from
 * package app.messages.
 */
public final    class Attachment extends
        com.google.protobuf.GeneratedMessageLite<Attachment, Attachment.Builder> implements
        com.google.protobuf.MessageLiteOrBuilder {
  private Attachment() {
  }
  private com.google.protobuf.ByteString data_ =
      com.google.protobuf.ByteString.EMPTY;
  /**
   * Null means unset. getDetail() hides this by returning Detail.getDefaultInstance(), so only
   * this field, not the getter, tells writeTo() whether to emit field 3.
   */
  private Detail detail_;
  public com.google.protobuf.ByteString getData() {
    return data_;
  }

  private void setData(com.google.protobuf.ByteString value) {
    // rejects null
    value.getClass();
    this.data_ = value;
  }

  /**
   * Never returns null. An unset detail and an explicitly set default Detail both read back the
   * same here, but only the set one is serialized, as tag 26 plus a zero length, two bytes.
   */
  public Detail getDetail() {
    return this.detail_ == null ? Detail.getDefaultInstance() : this.detail_;
  }

  private void setDetail(Detail value) {
    // rejects null
    value.getClass();
    this.detail_ = value;
  }

  public static app.messages.Attachment.Builder newBuilder() {
    // Starts from the shared frozen default, which the Builder copies before its first change.
    return (app.messages.Attachment.Builder) DEFAULT_INSTANCE.toBuilder();
  }

  /**
   * Unlike the other messages here, this parses from a byte[] rather than a ByteString.
   */
  public static app.messages.Attachment parseFrom(byte[] data)
          throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }

  public static final class Builder extends
          com.google.protobuf.GeneratedMessageLite.Builder<
              app.messages.Attachment, Builder> implements
          com.google.protobuf.MessageLiteOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }

    public app.messages.Attachment.Builder setData(com.google.protobuf.ByteString value) {
      // copyOnWrite() gives the builder its own instance before the change, so messages already
      // returned by build() keep their data; returning this lets calls chain.
      copyOnWrite();
      ((Attachment) this.instance).setData(value);
      return this;
    }

    public app.messages.Attachment.Builder setDetail(Detail value) {
      copyOnWrite();
      ((Attachment) this.instance).setDetail(value);
      return this;
    }
  }

  @java.lang.Override
  public void writeTo(com.google.protobuf.CodedOutputStream output)
          throws java.io.IOException {
    // Empty data is skipped, so setting ByteString.EMPTY writes nothing and parses back the same
    // as unset; fields go out in field-number order.
    if (!this.data_.isEmpty()) {
      output.writeBytes(2, this.data_);
    }
    if (this.detail_ != null) {
      output.writeMessage(3, getDetail());
    }
  }

  @java.lang.Override
  public int getSerializedSize() {
    int size = this.memoizedSerializedSize;
    // -1 marks a size not yet computed; after the first call the cached value is returned without
    // looking at the fields again.
    if (size != -1) return size;

    size = 0;
    if (!this.data_.isEmpty()) {
      // Example: 3 bytes of data cost one tag byte, one length byte and the 3 data bytes, 5 in
      // all.
      size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(2, this.data_);
    }
    if (this.detail_ != null) {
      size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(3, getDetail());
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
        return new app.messages.Attachment();
      }
      case IS_INITIALIZED: {
        // Any non-null result reports the message as initialized, so this check never fails.
        return DEFAULT_INSTANCE;
      }
      case MAKE_IMMUTABLE: {
        // With only singular fields there is nothing to freeze.
        return null;
      }
      case NEW_BUILDER: {
        return new app.messages.Attachment.Builder();
      }
      case VISIT: {
        com.google.protobuf.GeneratedMessageLite.Visitor visitor =
            (com.google.protobuf.GeneratedMessageLite.Visitor) arg0;
        app.messages.Attachment other = (app.messages.Attachment) arg1;
        // Data presence here is reference inequality with ByteString.EMPTY, not the isEmpty() test used by
        // writeTo().
        this.data_ = visitor.visitByteString(
            this.data_ != com.google.protobuf.ByteString.EMPTY,
            this.data_,
            other.data_ != com.google.protobuf.ByteString.EMPTY,
            other.data_);
        this.detail_ = visitor.visitMessage(this.detail_,
            other.detail_);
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
              // Tag 18 is field 2 with wire type 2 (2 << 3 | 2 = 18); a later occurrence replaces
              // the earlier data.
              case 18: {

                this.data_ = input.readBytes();
                break;
              }
              // Tag 26 is field 3 with wire type 2 (3 << 3 | 2 = 26).
              case 26: {
                // an already present detail is merged with the one read
                Detail.DetailBuilder subBuilder = null;
                if (this.detail_ != null) {
                  subBuilder = this.detail_.toBuilder();
                }
                this.detail_ = input.readMessage(Detail.parser(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom(this.detail_);
                  this.detail_ = subBuilder.buildPartial();
                }

                break;
              }
            }
          } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            // dynamicMethod declares no checked exceptions, so parse errors leave as
            // RuntimeException, carrying the partly filled message.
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
        // Double-checked lazy creation: PARSER is volatile, so a thread that sees it non-null also
        // sees a fully built parser.
        if (PARSER == null) {    synchronized (app.messages.Attachment.class) {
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

  private static final app.messages.Attachment DEFAULT_INSTANCE;

  static {
    DEFAULT_INSTANCE = new Attachment();
    // Frozen once at class load; every Builder starts from this shared object.
    DEFAULT_INSTANCE.makeImmutable();
  }

  private static volatile com.google.protobuf.Parser<app.messages.Attachment> PARSER;
}
