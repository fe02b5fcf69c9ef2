/*
 * Holder is a protobuf lite message with a nested Detail at field 1 and an int32 rank at field 2,
 * and Holder.HolderBuilder is the only way to set either. newBuilder starts from the frozen
 * DEFAULT_INSTANCE, and each builder setter copies the working instance before it calls the
 * private setter on it. writeTo and getSerializedSize skip a Detail that is unset and a rank of
 * zero, and they apply the same tests so that the size matches the bytes. dynamicMethod is the
 * single entry the protobuf runtime calls to make instances, merge two messages, parse a stream
 * and fetch the shared parser.
 */
package app.messages;

import java.io.IOException;

public  final class Holder extends
        com.google.protobuf.GeneratedMessageLite<
        Holder, Holder.HolderBuilder> implements
        com.google.protobuf.MessageLiteOrBuilder {
    private Holder() {
    }

    /**
     * Null means Detail was never set. writeTo and getSerializedSize test this field rather than
     * getDetail, so a Detail that was set to an empty message is still written.
     */
    private Detail detail_;

    public Detail getDetail() {
        // An unset field reads as Detail.getDefaultInstance() rather than null, so this getter
        // alone can't tell set from unset.
        return detail_ == null ? Detail.getDefaultInstance() : detail_;
    }

    private void setDetail(Detail value) {
        // Calling getClass on null throws NullPointerException, so a null argument fails before
        // detail_ changes.
        value.getClass();
        detail_ = value;
        
    }

    /**
     * Zero also means unset: it is neither written nor counted, and a parse without field 2 leaves
     * rank_ at 0.
     */
    private int rank_;

    public int getRank() {
        return rank_;
    }

    private void setRank(int value) {
        
        rank_ = value;
    }

    @java.lang.Override
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
        if (detail_ != null) {
            // Field 1 is written as tag 10, then a length prefix, then Detail's own bytes. An
            // empty Detail still costs two bytes, tag 10 and length 0.
            output.writeMessage(1, getDetail());
        }
        if (rank_ != 0) {
            output.writeInt32(2, rank_);
        }
    }

    @java.lang.Override
    public int getSerializedSize() {
        // The value -1 marks a size not yet computed. After it is stored, every later call returns
        // the cached value, so it stays correct only while the fields keep the values they had at
        // the first call.
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (detail_ != null) {
            size += com.google.protobuf.CodedOutputStream
                    .computeMessageSize(1, getDetail());
        }
        if (rank_ != 0) {
            // For example, rank 300 takes one tag byte plus a two-byte varint, 3 bytes in all. A
            // negative rank is sign-extended to a ten-byte varint, 11 bytes in all.
            size += com.google.protobuf.CodedOutputStream
                    .computeInt32Size(2, rank_);
        }
        memoizedSerializedSize = size;
        return size;
    }

    public static HolderBuilder newBuilder() {
        // The builder starts from the default's values, so Detail begins unset and rank begins at
        // 0.
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static Holder parseFrom(
            com.google.protobuf.ByteString data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        // Parsing goes through the parser from the GET_PARSER case and fills a fresh instance
        // through MERGE_FROM_STREAM. Failures are declared as InvalidProtocolBufferException.
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    
    @java.lang.Override
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    protected final java.lang.Object dynamicMethod(
            com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
            java.lang.Object arg0, java.lang.Object arg1) {
        // The runtime passes one MethodToInvoke per call. Only VISIT and MERGE_FROM_STREAM read
        // arg0 and arg1.
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new Holder();
            }
            case NEW_BUILDER: {
                return new HolderBuilder();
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
                Holder other = (Holder) arg1;
                // The visitor receives each field of this message and of other, with presence
                // taken as non-null for detail_ and nonzero for rank_. Its result is stored back
                // into this instance, which is then returned.
                detail_ = visitor.visitMessage(
                    detail_, other.detail_);
                rank_ = visitor.visitInt(rank_ != 0, rank_,
                    other.rank_ != 0, other.rank_);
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
                        // readTag returns 0 at the end of input, which ends the loop. Any other
                        // tag packs the field number and wire type as (field << 3) | type.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default: {
                                // Tags of other fields are skipped and their bytes dropped.
                                // skipField returns false on an end-group tag, which also stops
                                // the loop.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            // Tag 10 is field 1 with wire type 2, that is (1 << 3) | 2, a
                            // length-delimited Detail.
                            case 10: {
                                Detail.DetailBuilder subBuilder = null;
                                if (detail_ != null) {
                                    // If a Detail was already read earlier in the stream, the new
                                    // one is merged into it rather than replacing it, so two
                                    // field-1 entries combine.
                                    subBuilder = detail_.toBuilder();
                                }
                                detail_ = input.readMessage(
                                        Detail.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(detail_);
                                    detail_ = subBuilder.buildPartial();
                                }

                                break;
                            }
                            // Tag 16 is field 2 as a varint, (2 << 3) | 0. A repeated entry
                            // overwrites the earlier one, so rank 4 followed by rank 7 leaves 7.
                            case 16: {

                                rank_ = input.readInt32();
                                break;
                            }
                        }
                    }
                } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                    // dynamicMethod declares no checked exceptions, so both failure kinds leave as a
                    // RuntimeException around an InvalidProtocolBufferException.
                    throw new RuntimeException(e.setUnfinishedMessage(this));
                } catch (IOException e) {
                    throw new RuntimeException(
                            new com.google.protobuf.InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                }
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // The volatile field is read once into a local, and the lock is taken only while
                // no parser exists. The check is repeated inside the lock, so callers racing on
                // the first call share a single parser.
                com.google.protobuf.Parser<Holder> PARSER = parser;
                if (PARSER == null) {
                    synchronized (Holder.class) {
                        PARSER = parser;
                        if (PARSER == null) {
                            parser =
                                    PARSER = new com.google.protobuf.GeneratedMessageLite.DefaultInstanceBasedParser<Holder>(
                                            DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            }
        }
        // Any MethodToInvoke not handled by a case above ends here.
        throw new UnsupportedOperationException();
    }

    private static final Holder DEFAULT_INSTANCE;
    static {
        // DEFAULT_INSTANCE is assigned before makeImmutable runs. newBuilder, parseFrom and every
        // builder start from this frozen default.
        Holder defaultInstance = new Holder();
        DEFAULT_INSTANCE = defaultInstance;
        defaultInstance.makeImmutable();
    }

    public static Holder getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<Holder> parser;

    public static com.google.protobuf.Parser<Holder> parser() {
        // This goes through getParserForType, which reaches the GET_PARSER case, so every caller
        // gets the same lazily created parser.
        return DEFAULT_INSTANCE.getParserForType();
    }


    /**
     * The builder holds a private working Holder. Each setter changes it through Holder's private
     * setters and returns the builder for chaining.
     */
    public static final class HolderBuilder extends
            com.google.protobuf.GeneratedMessageLite.Builder<
            Holder, HolderBuilder> implements
            com.google.protobuf.MessageLiteOrBuilder {
        // Construct using app.messages.Holder.newBuilder()
        private HolderBuilder() {
            super(DEFAULT_INSTANCE);
        }


        public HolderBuilder setRank(int value) {
            // copyOnWrite runs before the change, so a Holder already returned by build keeps its
            // values when later setters are called.
            copyOnWrite();
            ((Holder) instance).setRank(value);
            return this;
        }

        public HolderBuilder setDetail(Detail value) {
            copyOnWrite();
            ((Holder) instance).setDetail(value);
            return this;
        }
    }

}
