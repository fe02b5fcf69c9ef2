/*
 * Value is a protobuf lite message with a single int32 field, amount, at field number 1, set
 * through Value.ValueBuilder. writeTo and getSerializedSize leave out an amount of zero, so the
 * default encodes to no bytes at all. dynamicMethod lets the protobuf runtime create instances,
 * merge through a visitor and parse a stream; while parsing it keeps field 1 and skips every other
 * tag. Wrapper nests a Value at its field 1 and reads it back with Value.parser() and
 * ValueBuilder.
 */
package app.messages;

import java.io.IOException;

public  final class Value extends
        com.google.protobuf.GeneratedMessageLite<
        Value, Value.ValueBuilder> implements
        com.google.protobuf.MessageLiteOrBuilder {
    private Value() {
    }

    /**
     * Zero doubles as unset: it is not written, and input without field 1 leaves amount_ at 0.
     */
    private int amount_;

    public int getAmount() {
        return amount_;
    }

    private void setAmount(int value) {
        
        amount_ = value;
    }

    @java.lang.Override
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
        if (amount_ != 0) {
            // For example, amount 5 writes tag 8 and one varint byte, 2 bytes in all, and amount 0
            // writes nothing.
            output.writeInt32(1, amount_);
        }
    }

    @java.lang.Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        // The value -1 means not yet computed. After the first call the cached size is returned,
        // so it is right only while amount_ has not changed since.
        if (size != -1) return size;

        size = 0;
        if (amount_ != 0) {
            // A negative amount is sign-extended to ten varint bytes, so amount -1 counts 11
            // bytes.
            size += com.google.protobuf.CodedOutputStream
                    .computeInt32Size(1, amount_);
        }
        memoizedSerializedSize = size;
        return size;
    }

    @java.lang.Override
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    protected final java.lang.Object dynamicMethod(
            com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
            java.lang.Object arg0, java.lang.Object arg1) {
        // The runtime calls this with one operation at a time. arg0 and arg1 are read only by
        // VISIT and MERGE_FROM_STREAM.
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new Value();
            }
            case NEW_BUILDER: {
                return new ValueBuilder();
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
                Value other = (Value) arg1;
                // The visitor is told whether each side's amount is nonzero, and whatever it
                // returns becomes this instance's amount.
                amount_ = visitor.visitInt(amount_ != 0, amount_,
                    other.amount_ != 0, other.amount_);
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
                        // A tag of 0 marks the end of input and stops the loop.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default: {
                                // Tags other than 8 are skipped and dropped. skipField returns
                                // false on an end-group tag, which also ends parsing.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            // Tag 8 is field 1 as a varint, (1 << 3) | 0. If it is repeated, the
                            // last value read wins.
                            case 8: {

                                amount_ = input.readInt32();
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
                // A single volatile read goes into a local, and the lock is taken only while no
                // parser exists. The second check under the lock keeps racing first callers on one
                // parser.
                com.google.protobuf.Parser<Value> PARSER = parser;
                if (PARSER == null) {
                    synchronized (Value.class) {
                        PARSER = parser;
                        if (PARSER == null) {
                            parser =
                                    PARSER = new com.google.protobuf.GeneratedMessageLite.DefaultInstanceBasedParser<Value>(
                                            DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            }
        }
        // Operations not handled by a case above end here.
        throw new UnsupportedOperationException();
    }

    private static final Value DEFAULT_INSTANCE;
    static {
        // DEFAULT_INSTANCE is set before makeImmutable freezes it. Wrapper's getInner returns this
        // default when no inner Value was set.
        Value defaultInstance = new Value();
        DEFAULT_INSTANCE = defaultInstance;
        defaultInstance.makeImmutable();
    }

    public static Value getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static ValueBuilder newBuilder() {
        // The builder starts from the default, so amount begins at 0.
        return DEFAULT_INSTANCE.toBuilder();
    }

    private static volatile com.google.protobuf.Parser<Value> parser;

    public static com.google.protobuf.Parser<Value> parser() {
        // This goes through getParserForType and so reaches the GET_PARSER case. Wrapper passes
        // the result to readMessage when it parses its field 1.
        return DEFAULT_INSTANCE.getParserForType();
    }


    /**
     * The builder keeps a private working Value. setAmount changes it through Value's private
     * setter and returns the builder.
     */
    public static final class ValueBuilder extends
            com.google.protobuf.GeneratedMessageLite.Builder<
            Value, ValueBuilder> implements
            com.google.protobuf.MessageLiteOrBuilder {
        // Construct using app.messages.Value.newBuilder()
        private ValueBuilder() {
            super(DEFAULT_INSTANCE);
        }


        public ValueBuilder setAmount(int value) {
            // copyOnWrite first, so that a Value already returned by build keeps its amount.
            copyOnWrite();
            ((Value) instance).setAmount(value);
            return this;
        }
    }

}
