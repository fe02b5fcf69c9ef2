/*
 * Record is a protobuf lite message holding an int32 code at field 1, a Detail message at field 2
 * and a byte string at field 3. Record.RecordBuilder is the only path to set these fields: each of
 * its setters copies the working instance and then calls a private setter. Serialization writes
 * only the fields that are set, meaning a code other than zero, a non-null Detail or non-empty
 * data, and getSerializedSize applies the same tests and caches the sum. dynamicMethod is where
 * the protobuf runtime creates instances, merges messages, parses input and obtains the parser.
 * getDefaultInstance and parser expose the shared frozen default and its parser.
 */
package app.messages;

import java.io.IOException;

public  final class Record extends
        com.google.protobuf.GeneratedMessageLite<
        Record, Record.RecordBuilder> implements
        com.google.protobuf.MessageLiteOrBuilder {
    private Record() {
        // data_ starts as ByteString.EMPTY and setData rejects null, so data_ is never null. writeTo
        // and getSerializedSize call isEmpty on it without a check.
        data_ = com.google.protobuf.ByteString.EMPTY;
    }

    /**
     * Zero is both the default and the unset marker: it is never written, and a stream lacking
     * field 1 leaves code_ at 0.
     */
    private int code_;

    public int getCode() {
        return code_;
    }

    private void setCode(int value) {
        
        code_ = value;
    }

    /**
     * Null means no Detail was set. The write and size paths test this field rather than
     * getDetail.
     */
    private Detail detail_;

    public Detail getDetail() {
        // An unset Detail reads as Detail.getDefaultInstance() rather than null, so presence must
        // be checked on the field itself.
        return detail_ == null ? Detail.getDefaultInstance() : detail_;
    }

    private void setDetail(Detail value) {
        // getClass throws NullPointerException for null, so a null Detail never reaches detail_.
        value.getClass();
        detail_ = value;
        
    }

    private com.google.protobuf.ByteString data_;

    public com.google.protobuf.ByteString getData() {
        return data_;
    }

    private void setData(com.google.protobuf.ByteString value) {
        // The same null rejection applies here. An empty ByteString is accepted and is then
        // treated as unset when the message is written.
        value.getClass();

        data_ = value;
    }


    @java.lang.Override
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
        if (code_ != 0) {
            // For example, code 150 takes a tag byte plus a two-byte varint, 3 bytes. Code -1
            // takes 11 bytes, because negative int32 values are sign-extended to ten varint bytes.
            output.writeInt32(1, code_);
        }
        if (detail_ != null) {
            // A Detail that is set but empty still writes tag 18 and a zero length, 2 bytes.
            output.writeMessage(2, getDetail());
        }
        if (!data_.isEmpty()) {
            // For example, data of 3 bytes is written as tag 26, a length of 3 and the bytes, 5
            // bytes in all.
            output.writeBytes(3, data_);
        }
    }

    @java.lang.Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        // The value -1 means not yet computed. The first result is cached and returned from then
        // on, so it matches writeTo only while the fields have not changed since.
        if (size != -1) return size;

        size = 0;
        if (code_ != 0) {
            size += com.google.protobuf.CodedOutputStream
                    .computeInt32Size(1, code_);
        }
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

    public static RecordBuilder newBuilder() {
        // The builder begins with code 0, no Detail and empty data.
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static Record parseFrom(
            com.google.protobuf.ByteString data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        // Parsing runs through the parser from the GET_PARSER case and into MERGE_FROM_STREAM.
        // Failures are declared as InvalidProtocolBufferException.
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    
    @java.lang.Override
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    protected final java.lang.Object dynamicMethod(
            com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
            java.lang.Object arg0, java.lang.Object arg1) {
        // The runtime passes one operation per call. arg0 and arg1 matter only to VISIT and
        // MERGE_FROM_STREAM.
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new Record();
            }
            case NEW_BUILDER: {
                return new RecordBuilder();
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
                Record other = (Record) arg1;
                // Presence is passed to the visitor as nonzero for code_ and non-null for detail_.
                // The visitor's results are written back into this instance.
                code_ = visitor.visitInt(code_ != 0, code_,
                    other.code_ != 0, other.code_);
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
                        // readTag gives 0 at the end of input. Any other tag is (field << 3) |
                        // wire type.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default: {
                                // Other tags are skipped without being kept. A false result from
                                // skipField, which happens on an end-group tag, ends the loop.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            // Tag 8 is field 1 as a varint. If it appears twice, the second value
                            // replaces the first.
                            case 8: {

                                code_ = input.readInt32();
                                break;
                            }
                            // Tag 18 is field 2, length-delimited: (2 << 3) | 2.
                            case 18: {
                                Detail.DetailBuilder subBuilder = null;
                                if (detail_ != null) {
                                    // An earlier Detail is kept and the newly read one is merged
                                    // into it, so repeated field-2 entries accumulate instead of
                                    // the last one winning.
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
                            // Tag 26 is field 3, length-delimited: (3 << 3) | 2. The last entry
                            // read replaces any earlier one.
                            case 26: {

                                data_ = input.readBytes();
                                break;
                            }
                        }
                    }
                } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                    // dynamicMethod has no checked exceptions, so a parse failure leaves wrapped
                    // in RuntimeException, with the partly filled Record attached to it.
                    throw new RuntimeException(e.setUnfinishedMessage(this));
                } catch (IOException e) {
                    throw new RuntimeException(
                            new com.google.protobuf.InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                }
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // The volatile field is read once into a local, and synchronization happens only
                // while it is null. The second check inside the lock means a single parser is
                // created and shared.
                com.google.protobuf.Parser<Record> PARSER = parser;
                if (PARSER == null) {
                    synchronized (Record.class) {
                        PARSER = parser;
                        if (PARSER == null) {
                            parser =
                                    PARSER = new com.google.protobuf.GeneratedMessageLite.DefaultInstanceBasedParser<Record>(
                                            DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            }
        }
        // Operations without a case above end here.
        throw new UnsupportedOperationException();
    }

    private static final Record DEFAULT_INSTANCE;
    static {
        // The default is stored in DEFAULT_INSTANCE before makeImmutable freezes it, and builders
        // and parsing start from it.
        Record defaultInstance = new Record();
        DEFAULT_INSTANCE = defaultInstance;
        defaultInstance.makeImmutable();
    }

    public static Record getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<Record> parser;

    public static com.google.protobuf.Parser<Record> parser() {
        // getParserForType leads to the GET_PARSER case, so this returns the shared, lazily made
        // parser.
        return DEFAULT_INSTANCE.getParserForType();
    }


    /**
     * The builder keeps a private working Record. Its setters change that instance through
     * Record's private setters and return the builder.
     */
    public static final class RecordBuilder extends
            com.google.protobuf.GeneratedMessageLite.Builder<
            Record, RecordBuilder> implements
            com.google.protobuf.MessageLiteOrBuilder {
        // Construct using app.messages.Record.newBuilder()
        private RecordBuilder() {
            super(DEFAULT_INSTANCE);
        }


        public RecordBuilder setCode(int value) {
            // copyOnWrite runs first, so a Record already returned by build is not changed by
            // later setter calls.
            copyOnWrite();
            ((Record) instance).setCode(value);
            return this;
        }

        public RecordBuilder setDetail(Detail value) {
            copyOnWrite();
            ((Record) instance).setDetail(value);
            return this;
        }

        public RecordBuilder setData(com.google.protobuf.ByteString value) {
            copyOnWrite();
            ((Record) instance).setData(value);
            return this;
        }
    }

}
