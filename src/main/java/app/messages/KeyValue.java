/*
 * KeyValue is a protobuf-lite message pairing an int32 number in field 1 with a bytes payload in
 * field 2. Only the Builder changes values: it copies the frozen DEFAULT_INSTANCE before the first
 * change and calls the private setters. writeTo() and getSerializedSize() skip a zero number and
 * an empty payload alike, and the size is cached after the first computation. Decoding runs
 * through the MERGE_FROM_STREAM case of dynamicMethod, reached by parseFrom() or by parser(),
 * whose shared parser is created lazily.
 */
package app.messages;

public final    class KeyValue extends
        com.google.protobuf.GeneratedMessageLite<KeyValue, KeyValue.Builder> implements
        com.google.protobuf.MessageLiteOrBuilder {
  private KeyValue() {
  }
  /**
   * Zero counts as unset: it is neither written nor sized.
   */
  private int number_;
  /**
   * Starts as ByteString.EMPTY, so getPayload() never returns null.
   */
  private com.google.protobuf.ByteString payload_ =
      com.google.protobuf.ByteString.EMPTY;
  /**
   * Shared frozen instance with number 0 and an empty payload.
   */
  public static KeyValue getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }
  public int getNumber() {
    return number_;
  }

  private void setNumber(int value) {
    this.number_ = value;
  }

  public com.google.protobuf.ByteString getPayload() {
    return payload_;
  }

  private void setPayload(com.google.protobuf.ByteString value) {
    // rejects null
    value.getClass();
    this.payload_ = value;
  }

  public static app.messages.KeyValue parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }

  public static app.messages.KeyValue.Builder newBuilder() {
    return (app.messages.KeyValue.Builder) DEFAULT_INSTANCE.toBuilder();
  }

  public static final class Builder extends
          com.google.protobuf.GeneratedMessageLite.Builder<
              app.messages.KeyValue, Builder> implements
          com.google.protobuf.MessageLiteOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }

    /**
     * copyOnWrite() makes the builder's instance its own before the change; returning this allows
     * chained calls.
     */
    public app.messages.KeyValue.Builder setNumber(int value) {
      copyOnWrite();
      ((KeyValue) this.instance).setNumber(value);
      return this;
    }

    /**
     * A null value fails in the private setter, after copyOnWrite() has run.
     */
    public app.messages.KeyValue.Builder setPayload(com.google.protobuf.ByteString value) {
      copyOnWrite();
      ((KeyValue) this.instance).setPayload(value);
      return this;
    }
  }

  @java.lang.Override
  public void writeTo(com.google.protobuf.CodedOutputStream output)
          throws java.io.IOException {
    int number = this.number_;
    if (number != 0) {
      // Example: number 300 is written as tag byte 8 followed by the two varint bytes of 300.
      output.writeInt32(1, number);
    }
    // An empty payload is skipped, so it parses back the same as unset.
    if (!this.payload_.isEmpty()) {
      output.writeBytes(2, this.payload_);
    }
  }

  @java.lang.Override
  public int getSerializedSize() {
    int size = this.memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    int number = this.number_;
    if (number != 0) {
      // Example: number 300 costs 1 tag byte plus 2 varint bytes, 3 in all; a negative number
      // costs 11.
      size += com.google.protobuf.CodedOutputStream
          .computeInt32Size(1, number);
    }
    if (!this.payload_.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(2, this.payload_);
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
        com.google.protobuf.GeneratedMessageLite.Visitor visitor =
            (com.google.protobuf.GeneratedMessageLite.Visitor) arg0;
        app.messages.KeyValue other = (app.messages.KeyValue) arg1;
        // For the int, present means non-zero. For the payload, present means a different
        // reference from ByteString.EMPTY, not the isEmpty() test that writeTo() uses.
        this.number_ = visitor.visitInt(
            this.number_ != 0,
            this.number_,
            other.number_ != 0,
            other.number_);
        this.payload_ = visitor.visitByteString(
            this.payload_ != com.google.protobuf.ByteString.EMPTY,
            this.payload_,
            other.payload_ != com.google.protobuf.ByteString.EMPTY,
            other.payload_);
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
              // Tag 8 is field 1 as a varint (1 << 3 | 0 = 8); a later value overwrites an earlier
              // one.
              case 8: {

                this.number_ = input.readInt32();
                break;
              }
              // Tag 18 is field 2 with wire type 2 (2 << 3 | 2 = 18); a later payload replaces the
              // earlier one.
              case 18: {

                this.payload_ = input.readBytes();
                break;
              }
            }
          } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            // Parse failures leave as an unchecked RuntimeException. A plain IOException is first
            // wrapped in an InvalidProtocolBufferException with the same message.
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
        // Created at most once under the class lock; the volatile field publishes the finished
        // parser to all threads.
        if (PARSER == null) {    synchronized (app.messages.KeyValue.class) {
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

  private static final app.messages.KeyValue DEFAULT_INSTANCE;

  static {
    DEFAULT_INSTANCE = new KeyValue();
    // Made immutable at class load, so every Builder starts from an unchanging base.
    DEFAULT_INSTANCE.makeImmutable();
  }

  private static volatile com.google.protobuf.Parser<app.messages.KeyValue> PARSER;

  public static com.google.protobuf.Parser<app.messages.KeyValue> parser() {
    // getParserForType() goes through the GET_PARSER case, which builds the parser on first use.
    return DEFAULT_INSTANCE.getParserForType();
  }
}
