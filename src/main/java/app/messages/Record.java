package app.messages;

import java.io.IOException;

/**
 * Message with an int code as field 1, a nested Detail as field 2 and bytes data as field 3.
 */
public  final class Record extends
        w6.k_2<
        Record, Record.RecordBuilder> implements
        w6.q_2 {
    private Record() {
        // data_ starts as e_2.c and setData rejects null, so data_ is never null. a and e call
        // isEmpty on it without a check.
        data_ = w6.e_2.c;
    }

    private int code_;

    public int getCode() {
        return code_;
    }

    private void setCode(int value) {
        
        code_ = value;
    }

    /**
     * Null means field 2 is unset. getDetail returns Detail's default instance instead of null.
     */
    private Detail detail_;

    public Detail getDetail() {
        return detail_ == null ? Detail.getDefaultInstance() : detail_;
    }

    private void setDetail(Detail value) {
        value.getClass();
        detail_ = value;
        
    }

    private w6.e_2 data_;

    public w6.e_2 getData() {
        return data_;
    }

    private void setData(w6.e_2 value) {
        // A null value throws NullPointerException here, before data_ is touched.
        value.getClass();

        data_ = value;
    }


    @java.lang.Override
    public void a(w6.g_2 output)
                        throws java.io.IOException {
        // Zero and empty fields are skipped, so each reads back the same as unset. Fields go out
        // in ascending number.
        if (code_ != 0) {
            output.D(1, code_);
        }
        if (detail_ != null) {
            output.B(2, getDetail());
        }
        if (!data_.isEmpty()) {
            output.y(3, data_);
        }
    }

    @java.lang.Override
    public int e() {
        // d caches the size, and -1 means not yet counted. The tests below must match those in a
        // field for field.
        int size = d;
        if (size != -1) return size;

        size = 0;
        if (code_ != 0) {
            size += w6.g_2
                    .r(1, code_);
        }
        if (detail_ != null) {
            size += w6.g_2
                    .m(2, getDetail());
        }
        if (!data_.isEmpty()) {
            size += w6.g_2
                    .g(3, data_);
        }
        d = size;
        return size;
    }

    public static RecordBuilder newBuilder() {
        return DEFAULT_INSTANCE.c();
    }

    public static Record parseFrom(
            w6.e_2 data)
            throws w6.m_2 {
        return w6.k_2.w(
                DEFAULT_INSTANCE, data);
    }
    
    @java.lang.Override
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    protected final java.lang.Object n(
            w6.k_2.i_2 method,
            java.lang.Object arg0, java.lang.Object arg1) {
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
                w6.k_2.j_2 visitor = (w6.k_2.j_2) arg0;
                Record other = (Record) arg1;
                code_ = visitor.c(code_ != 0, code_,
                    other.code_ != 0, other.code_);
                detail_ = visitor.h(
                    detail_, other.detail_);
                // For data_, set means a different object from e_2.c, not non-empty as tested in
                // a.
                data_ = visitor.f(
                    data_ != w6.e_2.c, data_,
                    other.data_ != w6.e_2.c, other.data_);
                // Loads the shared merge visitor; the value is not used.
                w6.k_2.h_2 mergeVisitor = w6.k_2.h_2.a;
                return this;
            }
            case MERGE_FROM_STREAM: {
                w6.f_2 input = (w6.f_2) arg0;
                w6.i_2 extensionRegistry = (w6.i_2) arg1;
                boolean done = false;
                try {
                    while (!done) {
                        // Tags are field << 3 | type: 8 is (1 << 3) | 0 for code, 18 is (2 << 3) |
                        // 2 for detail, and 26 is (3 << 3) | 2 for data.
                        int tag = input.r();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default: {
                                if (!input.v(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            case 8: {

                                code_ = input.s();
                                break;
                            }
                            case 18: {
                                Detail.DetailBuilder subBuilder = null;
                                // A second field 2 on the input is combined with the one already
                                // read through a builder of the earlier value. The first one is
                                // kept as read.
                                if (detail_ != null) {
                                    subBuilder = detail_.c();
                                }
                                detail_ = input.k(
                                        Detail.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.s(detail_);
                                    detail_ = subBuilder.n();
                                }

                                break;
                            }
                            case 26: {

                                // A repeated field 3 simply replaces data_, unlike detail_.
                                data_ = input.i();
                                break;
                            }
                        }
                    }
                } catch (w6.m_2 e) {
                    // n declares no checked exceptions, so both failure kinds are rethrown wrapped
                    // in RuntimeException.
                    throw new RuntimeException(e.h(this));
                } catch (IOException e) {
                    throw new RuntimeException(
                            new w6.m_2(e.getMessage()).h(this));
                }
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // Re-reading parser under the lock keeps two threads that both saw null from each
                // creating a parser.
                w6.s_2<Record> PARSER = parser;
                if (PARSER == null) {
                    synchronized (Record.class) {
                        PARSER = parser;
                        if (PARSER == null) {
                            parser =
                                    PARSER = new w6.k_2.c_2<Record>(
                                            DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            }
        }
        throw new UnsupportedOperationException();
    }

    private static final Record DEFAULT_INSTANCE;
    static {
        Record defaultInstance = new Record();
        DEFAULT_INSTANCE = defaultInstance;
        defaultInstance.t();
    }

    public static Record getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile w6.s_2<Record> parser;

    public static w6.s_2<Record> parser() {
        return DEFAULT_INSTANCE.j();
    }


    public static final class RecordBuilder extends
            w6.k_2.b_2<
            Record, RecordBuilder> implements
            w6.q_2 {
        // Construct using app.messages.Record.newBuilder()
        private RecordBuilder() {
            super(DEFAULT_INSTANCE);
        }


        public RecordBuilder setCode(int value) {
            p();
            ((Record) c).setCode(value);
            return this;
        }

        public RecordBuilder setDetail(Detail value) {
            p();
            ((Record) c).setDetail(value);
            return this;
        }

        public RecordBuilder setData(w6.e_2 value) {
            p();
            ((Record) c).setData(value);
            return this;
        }
    }

}
