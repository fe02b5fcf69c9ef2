/*
 * Envelope is a protobuf-lite message carrying a nested Version header in field 1 and an int32
 * status in field 2. Builder copies the frozen DEFAULT_INSTANCE on its first change and then calls
 * the private setters, so messages already built keep their values. Serialization writes the
 * header only when its reference is non-null and the status only when non-zero;
 * getSerializedSize() applies the same tests and caches the total. parser() and parseFrom() reach
 * the lazily created shared parser, which decodes through the MERGE_FROM_STREAM case of
 * dynamicMethod.
 */
package app.messages;

public final    class Envelope extends
        com.google.protobuf.GeneratedMessageLite<Envelope, Envelope.Builder> implements
        com.google.protobuf.MessageLiteOrBuilder {
  private Envelope() {
  }
  /**
   * Zero means unset and is not serialized.
   */
  private int status_;
  /**
   * Null means unset; getHeader() returns Version's default instance instead.
   */
  private app.messages.Version header_;
  /**
   * The shared frozen instance, with no header and status 0.
   */
  public static Envelope getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }
  public app.messages.Version getHeader() {
    // Never null, so it cannot show whether a header was set; only header_ records that.
    return this.header_ == null ? app.messages.Version.getDefaultInstance() : this.header_;
  }

  private void setHeader(app.messages.Version value) {
    // rejects null
    value.getClass();
    this.header_ = value;
  }

  public static app.messages.Envelope parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }

  public static app.messages.Envelope.Builder newBuilder() {
    return (app.messages.Envelope.Builder) DEFAULT_INSTANCE.toBuilder();
  }

  public static final class Builder extends
          com.google.protobuf.GeneratedMessageLite.Builder<
              app.messages.Envelope, Builder> implements
          com.google.protobuf.MessageLiteOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }

    public app.messages.Envelope.Builder setHeader(app.messages.Version value) {
      copyOnWrite();
      ((Envelope) this.instance).setHeader(value);
      return this;
    }

    /**
     * 0 is accepted but serializes the same as leaving the status unset.
     */
    public app.messages.Envelope.Builder setStatus(int value) {
      copyOnWrite();
      ((Envelope) this.instance).setStatus(value);
      return this;
    }
  }

  @java.lang.Override
  public void writeTo(com.google.protobuf.CodedOutputStream output)
          throws java.io.IOException {
    // Even a header equal to Version's default instance is written, as tag 10 and a zero length,
    // because only the reference is tested.
    if (this.header_ != null) {
      output.writeMessage(1, getHeader());
    }
    int status = this.status_;
    if (status != 0) {
      output.writeInt32(2, status);
    }
  }

  @java.lang.Override
  public int getSerializedSize() {
    int size = this.memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    if (this.header_ != null) {
      size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(1, getHeader());
    }
    int status = this.status_;
    // Example: status 2 costs one tag byte (16) and one value byte, 2 in all; a negative status
    // costs 11.
    if (status != 0) {
      size += com.google.protobuf.CodedOutputStream
          .computeInt32Size(2, status);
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
        com.google.protobuf.GeneratedMessageLite.Visitor visitor =
            (com.google.protobuf.GeneratedMessageLite.Visitor) arg0;
        app.messages.Envelope other = (app.messages.Envelope) arg1;
        this.header_ = visitor.visitMessage(this.header_,
            other.header_);
        // The presence flags handed to the visitor are simply status non-zero on each side.
        this.status_ = visitor.visitInt(
            this.status_ != 0,
            this.status_,
            other.status_ != 0,
            other.status_);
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
              // Tag 10 is field 1 with wire type 2 (1 << 3 | 2 = 10).
              case 10: {
                // an already present header is merged with the one read
                Version.Builder subBuilder = null;
                if (this.header_ != null) {
                  subBuilder = this.header_.toBuilder();
                }
                // The header is read alone first; if one was already present, its copy in
                // subBuilder has the new header merged into it and the result replaces header_.
                this.header_ = input.readMessage(app.messages.Version.parser(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom(this.header_);
                  this.header_ = subBuilder.buildPartial();
                }

                break;
              }
              // Tag 16 is field 2 as a varint (2 << 3 | 0 = 16); a later value overwrites an
              // earlier one.
              case 16: {

                this.status_ = input.readInt32();
                break;
              }
            }
          } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            // Errors are rethrown unchecked and carry the partly parsed Envelope, since
            // dynamicMethod declares no checked exceptions.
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
        // Double-checked creation on the class lock; volatile PARSER lets other threads see the
        // finished parser.
        if (PARSER == null) {    synchronized (app.messages.Envelope.class) {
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

  private static final app.messages.Envelope DEFAULT_INSTANCE;

  static {
    DEFAULT_INSTANCE = new Envelope();
    DEFAULT_INSTANCE.makeImmutable();
  }

  private static volatile com.google.protobuf.Parser<app.messages.Envelope> PARSER;

  public static com.google.protobuf.Parser<app.messages.Envelope> parser() {
    // getParserForType() reaches the GET_PARSER case, so the first call here creates the shared
    // parser.
    return DEFAULT_INSTANCE.getParserForType();
  }

  private void setStatus(int value) {
    this.status_ = value;
  }

  /**
   * Returns 0 both for an unset status and for an explicit 0.
   */
  public int getStatus() {
    return this.status_;
  }
}
