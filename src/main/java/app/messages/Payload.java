/*
 * Payload is a protobuf lite message carrying an int32 kind at field 1, an Extra message at field
 * 2 and raw bytes at field 3, which writeTo emits in that field order. Its values are set only
 * through Payload.PayloadBuilder, which copies its working instance before each change and then
 * calls the private setters. writeTo and getSerializedSize leave out a kind of zero, an unset
 * Extra and empty data, and the two must agree field by field. dynamicMethod serves the protobuf
 * runtime: it makes instances and builders, merges through a visitor, parses a stream tag by tag
 * and returns a lazily created shared parser.
 */
package app.messages;

import java.io.IOException;

public  final class Payload extends
        com.google.protobuf.GeneratedMessageLite<
        Payload, Payload.PayloadBuilder> implements
        com.google.protobuf.MessageLiteOrBuilder {
    private Payload() {
        // data_ starts as ByteString.EMPTY and setData rejects null, so data_ is never null. writeTo
        // and getSerializedSize call isEmpty on it directly.
        data_ = com.google.protobuf.ByteString.EMPTY;
    }

    /**
     * Zero is the unset value: it is not serialized, and a stream without field 1 leaves kind_ at
     * 0.
     */
    private int kind_;

    public int getKind() {
        return kind_;
    }

    private void setKind(int value) {
        
        kind_ = value;
    }

    /**
     * This field holds an Extra, and null means unset. That null test is what writeTo and
     * getSerializedSize use to decide whether field 2 is present.
     */
    private Extra detail_;

    public Extra getDetail() {
        // An unset field reads as Extra.getDefaultInstance() rather than null, so this getter
        // can't show whether field 2 was sent.
        return detail_ == null ? Extra.getDefaultInstance() : detail_;
    }

    private void setDetail(Extra value) {
        // getClass on null throws NullPointerException, so a null Extra is rejected before detail_
        // changes.
        value.getClass();
        detail_ = value;
        
    }

    private com.google.protobuf.ByteString data_;

    public com.google.protobuf.ByteString getData() {
        return data_;
    }

    private void setData(com.google.protobuf.ByteString value) {
        // An empty ByteString is accepted here, and it is then left out when the message is
        // written, just like an unset value.
        value.getClass();

        data_ = value;
    }


    @java.lang.Override
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
        // For example, kind 1 costs a tag byte (8) plus a one-byte varint, 2 bytes in all.
        if (kind_ != 0) {
            output.writeInt32(1, kind_);
        }
        // An Extra that is set but empty still produces tag 18 followed by a length of zero.
        if (detail_ != null) {
            output.writeMessage(2, getDetail());
        }
        // For example, five bytes of data take tag 26, a one-byte length of 5 and then the five
        // bytes, 7 bytes in total.
        if (!data_.isEmpty()) {
            output.writeBytes(3, data_);
        }
    }

    @java.lang.Override
    public int getSerializedSize() {
        // The value -1 means the size is not yet computed. After that the stored result is reused,
        // so it is right only while no field has changed since the first call.
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (kind_ != 0) {
            size += com.google.protobuf.CodedOutputStream
                    .computeInt32Size(1, kind_);
        }
        // This uses the same null test as writeTo. If the two tests differed, the reported size
        // would not match the bytes written.
        if (detail_ != null) {
            size += com.google.protobuf.CodedOutputStream
                    .computeMessageSize(2, getDetail());
        }
        if (!data_.isEmpty()) {
            size += com.google.protobuf.CodedOutputStream
                    .computeBytesSize(3, data_);
        }
        memoizedSerializedSize = size;
        return size;
    }

    public static PayloadBuilder newBuilder() {
        // The new builder starts with every field unset: kind 0, no Extra and empty data.
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static Payload parseFrom(
            com.google.protobuf.ByteString data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        // Parsing uses the parser from the GET_PARSER case and fills a fresh instance through
        // MERGE_FROM_STREAM. Failures are declared as InvalidProtocolBufferException.
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    
    @java.lang.Override
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    protected final java.lang.Object dynamicMethod(
            com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
            java.lang.Object arg0, java.lang.Object arg1) {
        // The protobuf runtime calls this with one operation at a time. Only VISIT and
        // MERGE_FROM_STREAM read arg0 and arg1.
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new Payload();
            }
            case NEW_BUILDER: {
                return new PayloadBuilder();
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case IS_INITIALIZED: {
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                return null;
            }
            case VISIT: {
                com.google.protobuf.GeneratedMessageLite.Visitor visitor = (com.google.protobuf.GeneratedMessageLite.Visitor) arg0;
                Payload other = (Payload) arg1;
                // The visitor is given each field of this message and of other with a presence
                // flag: nonzero for kind_ and non-null for detail_. Whatever it returns is stored
                // back into this instance.
                kind_ = visitor.visitInt(kind_ != 0, kind_,
                    other.kind_ != 0, other.kind_);
                detail_ = visitor.visitMessage(
                    detail_, other.detail_);
                // For data_, set means a different object from ByteString.EMPTY, not non-empty as
                // tested in writeTo.
                data_ = visitor.visitByteString(
                    data_ != com.google.protobuf.ByteString.EMPTY, data_,
                    other.data_ != com.google.protobuf.ByteString.EMPTY, other.data_);
                // Loads the shared merge visitor; the value is not used.
                com.google.protobuf.GeneratedMessageLite.MergeFromVisitor mergeVisitor = com.google.protobuf.GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                return this;
            }
            case MERGE_FROM_STREAM: {
                com.google.protobuf.CodedInputStream input = (com.google.protobuf.CodedInputStream) arg0;
                com.google.protobuf.ExtensionRegistryLite extensionRegistry = (com.google.protobuf.ExtensionRegistryLite) arg1;
                boolean done = false;
                try {
                    while (!done) {
                        // A tag of 0 means end of input. Other tags combine the field number and
                        // wire type as (field << 3) | type.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default: {
                                // Unknown tags are skipped and their contents discarded. An
                                // end-group tag makes skipField return false, which stops parsing.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            // Tag 8 is field 1 as a varint. A repeated kind overwrites the earlier
                            // one, so the last value read wins.
                            case 8: {

                                kind_ = input.readInt32();
                                break;
                            }
                            // Tag 18 is field 2, length-delimited: (2 << 3) | 2.
                            case 18: {
                                Extra.ExtraBuilder subBuilder = null;
                                if (detail_ != null) {
                                    // When an Extra has already been read, the new one is merged
                                    // into it, so a second field-2 entry adds to the first rather
                                    // than replacing it.
                                    subBuilder = detail_.toBuilder();
                                }
                                detail_ = input.readMessage(
                                        Extra.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(detail_);
                                    detail_ = subBuilder.buildPartial();
                                }

                                break;
                            }
                            // Tag 26 is field 3, length-delimited: (3 << 3) | 2. As with kind, a
                            // later entry replaces an earlier one.
                            case 26: {

                                data_ = input.readBytes();
                                break;
                            }
                        }
                    }
                } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                    // dynamicMethod declares no checked exceptions, so failures leave wrapped in
                    // RuntimeException, and an IOException is first turned into an
                    // InvalidProtocolBufferException.
                    throw new RuntimeException(e.setUnfinishedMessage(this));
                } catch (IOException e) {
                    throw new RuntimeException(
                            new com.google.protobuf.InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                }
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // The volatile field is read once. The code then locks and checks again only while
                // it is null, so callers racing on the first call end up sharing one parser.
                com.google.protobuf.Parser<Payload> PARSER = parser;
                if (PARSER == null) {
                    synchronized (Payload.class) {
                        PARSER = parser;
                        if (PARSER == null) {
                            parser =
                                    PARSER = new com.google.protobuf.GeneratedMessageLite.DefaultInstanceBasedParser<Payload>(
                                            DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            }
        }
        // This is reached only for operations not handled by a case above.
        throw new UnsupportedOperationException();
    }

    private static final Payload DEFAULT_INSTANCE;
    static {
        // DEFAULT_INSTANCE is set before makeImmutable. Builders and parsing both start from this
        // frozen default.
        Payload defaultInstance = new Payload();
        DEFAULT_INSTANCE = defaultInstance;
        defaultInstance.makeImmutable();
    }

    private static volatile com.google.protobuf.Parser<Payload> parser;


    /**
     * The builder holds a private working Payload. Each setter edits it through Payload's private
     * setters and returns the builder for chaining.
     */
    public static final class PayloadBuilder extends
            com.google.protobuf.GeneratedMessageLite.Builder<
            Payload, PayloadBuilder> implements
            com.google.protobuf.MessageLiteOrBuilder {
        // Construct using app.messages.Payload.newBuilder()
        private PayloadBuilder() {
            super(DEFAULT_INSTANCE);
        }


        public PayloadBuilder setKind(int value) {
            // copyOnWrite comes first so that a Payload already handed out by build keeps its
            // values.
            copyOnWrite();
            ((Payload) instance).setKind(value);
            return this;
        }

        public PayloadBuilder setDetail(Extra value) {
            copyOnWrite();
            ((Payload) instance).setDetail(value);
            return this;
        }

        /**
         * A null value is rejected with NullPointerException inside Payload.setData, after
         * copyOnWrite has already run.
         */
        public PayloadBuilder setData(com.google.protobuf.ByteString value) {
            copyOnWrite();
            ((Payload) instance).setData(value);
            return this;
        }
    }

}
