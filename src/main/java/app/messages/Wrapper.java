/*
 * Wrapper is a protobuf lite message that nests a Value at field 1 and holds an int32 count at
 * field 2, with values set through Wrapper.WrapperBuilder. When it is written, a set Value is
 * emitted as a length-delimited block holding Value's own encoding, and a count of zero is left
 * out. While it is parsed, each field-1 entry is read with Value.parser(); if an inner Value is
 * already present, the new entry is merged into it through a ValueBuilder. dynamicMethod is the
 * runtime's single entry for instances, builders, merging, parsing and the shared parser.
 */
package app.messages;

import java.io.IOException;

public  final class Wrapper extends
        com.google.protobuf.GeneratedMessageLite<
        Wrapper, Wrapper.WrapperBuilder> implements
        com.google.protobuf.MessageLiteOrBuilder {
    private Wrapper() {
    }

    /**
     * Null means no inner Value was set. The write and size paths test this field, not getInner.
     */
    private app.messages.Value inner_;

    public app.messages.Value getInner() {
        // An unset inner reads as Value.getDefaultInstance(), whose amount is 0, rather than as
        // null.
        return inner_ == null ? app.messages.Value.getDefaultInstance() : inner_;
    }

    private void setInner(app.messages.Value value) {
        // getClass on null throws NullPointerException, so a null Value is rejected before inner_
        // changes.
        value.getClass();
        inner_ = value;
        
    }

    /**
     * Zero also means unset: it is not written, and parsing without field 2 leaves count_ at 0.
     */
    private int count_;

    public int getCount() {
        return count_;
    }

    private void setCount(int value) {
        
        count_ = value;
    }

    @java.lang.Override
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
        if (inner_ != null) {
            // For example, an inner amount of 5 encodes to 2 bytes, so field 1 costs tag 10, a
            // length of 2 and those 2 bytes, 4 bytes in all. An empty inner Value still costs 2
            // bytes.
            output.writeMessage(1, getInner());
        }
        if (count_ != 0) {
            // For example, count 3 adds tag 16 and one varint byte. With the inner Value above,
            // the whole message is 6 bytes.
            output.writeInt32(2, count_);
        }
    }

    @java.lang.Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        // The value -1 means the size is not yet computed. The first sum is cached, so it stays
        // right only while neither field has changed since.
        if (size != -1) return size;

        size = 0;
        if (inner_ != null) {
            size += com.google.protobuf.CodedOutputStream
                    .computeMessageSize(1, getInner());
        }
        if (count_ != 0) {
            size += com.google.protobuf.CodedOutputStream
                    .computeInt32Size(2, count_);
        }
        memoizedSerializedSize = size;
        return size;
    }

    public static WrapperBuilder newBuilder() {
        // The builder begins with no inner Value and a count of 0.
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static Wrapper parseFrom(
            com.google.protobuf.ByteString data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        // Parsing goes through the parser from the GET_PARSER case and then MERGE_FROM_STREAM.
        // Failures are declared as InvalidProtocolBufferException.
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    
    @java.lang.Override
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    protected final java.lang.Object dynamicMethod(
            com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
            java.lang.Object arg0, java.lang.Object arg1) {
        // One operation is handled per call. arg0 and arg1 are read only by VISIT and
        // MERGE_FROM_STREAM.
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new Wrapper();
            }
            case NEW_BUILDER: {
                return new WrapperBuilder();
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
                Wrapper other = (Wrapper) arg1;
                // The visitor sees inner_ as present when it is non-null and count_ when it is
                // nonzero. Its results replace this instance's fields.
                inner_ = visitor.visitMessage(
                    inner_, other.inner_);
                count_ = visitor.visitInt(count_ != 0, count_,
                    other.count_ != 0, other.count_);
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
                        // A tag of 0 is the end of input. Any other tag is (field << 3) | wire
                        // type.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default: {
                                // Other tags are skipped and lost. An end-group tag makes
                                // skipField return false, which stops the loop.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            // Tag 10 is field 1, length-delimited: (1 << 3) | 2.
                            case 10: {
                                Value.ValueBuilder subBuilder = null;
                                if (inner_ != null) {
                                    // A repeated field-1 entry is merged into the earlier Value.
                                    // For example, an entry with amount 5 followed by an empty
                                    // entry still leaves amount 5, because a zero amount counts as
                                    // unset in Value's merge.
                                    subBuilder = inner_.toBuilder();
                                }
                                inner_ = input.readMessage(
                                        Value.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(inner_);
                                    inner_ = subBuilder.buildPartial();
                                }

                                break;
                            }
                            // Tag 16 is field 2 as a varint. A later count overwrites an earlier
                            // one.
                            case 16: {

                                count_ = input.readInt32();
                                break;
                            }
                        }
                    }
                } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                    // dynamicMethod declares no checked exceptions, so a parse failure leaves as a
                    // RuntimeException wrapping an InvalidProtocolBufferException. An IOException
                    // is first turned into one carrying its message.
                    throw new RuntimeException(e.setUnfinishedMessage(this));
                } catch (IOException e) {
                    throw new RuntimeException(
                            new com.google.protobuf.InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                }
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // The volatile field is read once. The lock and a second check are used only while
                // it is null, so one parser is built and shared.
                com.google.protobuf.Parser<Wrapper> PARSER = parser;
                if (PARSER == null) {
                    synchronized (Wrapper.class) {
                        PARSER = parser;
                        if (PARSER == null) {
                            parser =
                                    PARSER = new com.google.protobuf.GeneratedMessageLite.DefaultInstanceBasedParser<Wrapper>(
                                            DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            }
        }
        // This is reached for any operation without a case above.
        throw new UnsupportedOperationException();
    }

    private static final Wrapper DEFAULT_INSTANCE;
    static {
        // DEFAULT_INSTANCE is assigned before makeImmutable. Builders and parsing both start from
        // this frozen default.
        Wrapper defaultInstance = new Wrapper();
        DEFAULT_INSTANCE = defaultInstance;
        defaultInstance.makeImmutable();
    }

    private static volatile com.google.protobuf.Parser<Wrapper> parser;


    /**
     * The builder holds a private working Wrapper. Each setter edits it through Wrapper's private
     * setters and returns the builder for chaining.
     */
    public static final class WrapperBuilder extends
            com.google.protobuf.GeneratedMessageLite.Builder<
            Wrapper, WrapperBuilder> implements
            com.google.protobuf.MessageLiteOrBuilder {
        // Construct using app.messages.Wrapper.newBuilder()
        private WrapperBuilder() {
            super(DEFAULT_INSTANCE);
        }


        public WrapperBuilder setInner(app.messages.Value value) {
            // copyOnWrite runs before the change, so a Wrapper already handed out by build keeps
            // its inner Value. A null argument fails afterwards, inside Wrapper.setInner.
            copyOnWrite();
            ((Wrapper) instance).setInner(value);
            return this;
        }

        public WrapperBuilder setCount(int value) {
            copyOnWrite();
            ((Wrapper) instance).setCount(value);
            return this;
        }
    }

}
