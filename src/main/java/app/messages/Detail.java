package app.messages;

/**
 * Message with no fields. Attachment, Holder and Record carry it, but nothing reads its content,
 * so every field of its input is skipped.
 */
public final class Detail extends
        com.google.protobuf.GeneratedMessageLite<Detail, Detail.DetailBuilder> implements
        com.google.protobuf.MessageLiteOrBuilder {
  private Detail() {
  }

  public static Detail getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static final class DetailBuilder extends
          com.google.protobuf.GeneratedMessageLite.Builder<Detail, DetailBuilder> implements
          com.google.protobuf.MessageLiteOrBuilder {
    private DetailBuilder() {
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
        return new Detail();
      }
      case IS_INITIALIZED: {
        return DEFAULT_INSTANCE;
      }
      case MAKE_IMMUTABLE: {
        return null;
      }
      case NEW_BUILDER: {
        return new DetailBuilder();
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
          synchronized (Detail.class) {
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

  private static final Detail DEFAULT_INSTANCE;

  static {
    DEFAULT_INSTANCE = new Detail();
    DEFAULT_INSTANCE.makeImmutable();
  }

  private static volatile com.google.protobuf.Parser<Detail> PARSER;

  public static com.google.protobuf.Parser<Detail> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
