package app.messages;

/**
 * Message with no fields. Payload carries it as its field 2, but nothing reads its content,
 * so every field of its input is skipped.
 */
public final class Extra extends
        com.google.protobuf.GeneratedMessageLite<Extra, Extra.ExtraBuilder> implements
        com.google.protobuf.MessageLiteOrBuilder {
  private Extra() {
  }

  public static Extra getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static final class ExtraBuilder extends
          com.google.protobuf.GeneratedMessageLite.Builder<Extra, ExtraBuilder> implements
          com.google.protobuf.MessageLiteOrBuilder {
    private ExtraBuilder() {
      super(DEFAULT_INSTANCE);
    }
  }

  @java.lang.Override
  public void writeTo(com.google.protobuf.CodedOutputStream output)
          throws java.io.IOException {
  }

  @java.lang.Override
  public int getSerializedSize() {
    return 0;
  }

  @java.lang.Override
  protected final Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new Extra();
      }
      case IS_INITIALIZED: {
        return DEFAULT_INSTANCE;
      }
      case MAKE_IMMUTABLE: {
        return null;
      }
      case NEW_BUILDER: {
        return new ExtraBuilder();
      }
      case VISIT: {
        return this;
      }
      case MERGE_FROM_STREAM: {
        com.google.protobuf.CodedInputStream input =
            (com.google.protobuf.CodedInputStream) arg0;
        try {
          int tag;
          while ((tag = input.readTag()) != 0 && input.skipField(tag)) {
          }
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
          throw new RuntimeException(e.setUnfinishedMessage(this));
        } catch (java.io.IOException e) {
          throw new RuntimeException(
              new com.google.protobuf.InvalidProtocolBufferException(
                  e.getMessage()).setUnfinishedMessage(this));
        }
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        if (PARSER == null) {
          synchronized (Extra.class) {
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

  private static final Extra DEFAULT_INSTANCE;

  static {
    DEFAULT_INSTANCE = new Extra();
    DEFAULT_INSTANCE.makeImmutable();
  }

  private static volatile com.google.protobuf.Parser<Extra> PARSER;

  public static com.google.protobuf.Parser<Extra> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
