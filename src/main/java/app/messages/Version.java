/*
 * Version is a protobuf-lite message with a single int32 value in field 1, used as a nested
 * message elsewhere in the package. getValueBuilder() hands out a Builder that copies the frozen
 * DEFAULT_INSTANCE before its first change. The value is written and counted only when non-zero,
 * so a zero Version serializes to no bytes. Parsing goes through the MERGE_FROM_STREAM case of
 * dynamicMethod, with the shared parser created lazily by parser().
 */
package app.messages;

public final    class Version extends
        com.google.protobuf.GeneratedMessageLite<Version, Version.Builder> implements
        com.google.protobuf.MessageLiteOrBuilder {
  private Version() {
  }
  /**
   * Zero means unset and produces no output.
   */
  private int value_;
  public static Version getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }
  /**
   * Returns a Builder started from the frozen default; the first setValue() call copies it before
   * changing anything.
   */
  public static Version.Builder getValueBuilder() {
    return (Version.Builder) DEFAULT_INSTANCE.toBuilder();
  }

  public static final class Builder extends
          com.google.protobuf.GeneratedMessageLite.Builder<
              Version, Builder> implements
          com.google.protobuf.MessageLiteOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }

    /**
     * copyOnWrite() keeps earlier built messages unchanged; returning this allows chaining.
     */
    public Version.Builder setValue(int value) {
      copyOnWrite();
      ((Version) this.instance).setValue(value);
      return this;
    }
  }

  @java.lang.Override
  public void writeTo(com.google.protobuf.CodedOutputStream output)
          throws java.io.IOException {
    int value = this.value_;
    // A Version with value 0 writes nothing, and an enclosing message then sees it as an empty
    // nested message.
    if (value != 0) {
      output.writeInt32(1, value);
    }
  }

  @java.lang.Override
  public int getSerializedSize() {
    int size = this.memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    int value = this.value_;
    if (value != 0) {
      // Example: value 1 costs 2 bytes (tag 8 and one varint byte); value -1 costs 11.
      size += com.google.protobuf.CodedOutputStream
          .computeInt32Size(1, value);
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
        com.google.protobuf.GeneratedMessageLite.Visitor visitor =
            (com.google.protobuf.GeneratedMessageLite.Visitor) arg0;
        Version other = (Version) arg1;
        // Presence on each side is just value non-zero.
        this.value_ = visitor.visitInt(
            this.value_ != 0,
            this.value_,
            other.value_ != 0,
            other.value_);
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

                this.value_ = input.readInt32();
                break;
              }
            }
          } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            // Rethrown unchecked with the partly parsed Version attached, as dynamicMethod
            // declares no checked exceptions.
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
        // Double-checked creation; volatile PARSER ensures other threads see a fully built parser.
        if (PARSER == null) {    synchronized (app.messages.Version.class) {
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

  private static final app.messages.Version DEFAULT_INSTANCE;

  static {
    DEFAULT_INSTANCE = new Version();
    // Frozen once at class load and shared by every Builder.
    DEFAULT_INSTANCE.makeImmutable();
  }

  private static volatile com.google.protobuf.Parser<app.messages.Version> PARSER;

  public static com.google.protobuf.Parser<app.messages.Version> parser() {
    // Goes through the GET_PARSER case, so the first call creates the shared parser.
    return DEFAULT_INSTANCE.getParserForType();
  }

  private void setValue(int value) {
    this.value_ = value;
  }

  /**
   * Returns 0 for both an unset and an explicitly zero value.
   */
  public int getValue() {
    return this.value_;
  }
}
