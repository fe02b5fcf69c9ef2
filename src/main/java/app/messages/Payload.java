package app.messages;

import java.io.IOException;

/**
 * Message with an int kind as field 1, a nested Extra named detail as field 2, and bytes data as
 * field 3.
 */
public  final class Payload extends
        w6.k_2<
        Payload, Payload.PayloadBuilder> implements
        w6.q_2 {
    private Payload() {
        // data_ starts as e_2.c and setData rejects null, so data_ is never null. a and e call
        // isEmpty on it directly.
        data_ = w6.e_2.c;
    }

    private int kind_;

    public int getKind() {
        return kind_;
    }

    private void setKind(int value) {
        
        kind_ = value;
    }

    /**
     * Null means field 2 is unset. getDetail returns Extra's default instance instead of null.
     */
    private Extra detail_;

    public Extra getDetail() {
        return detail_ == null ? Extra.getDefaultInstance() : detail_;
    }

    private void setDetail(Extra value) {
        value.getClass();
        detail_ = value;
        
    }

    private w6.e_2 data_;

    public w6.e_2 getData() {
        return data_;
    }

    private void setData(w6.e_2 value) {
        // A null value throws NullPointerException here, before data_ changes.
        value.getClass();

        data_ = value;
    }


    @java.lang.Override
    public void a(w6.g_2 output)
                        throws java.io.IOException {
        // Zero and empty fields are skipped, so they read back the same as unset. Fields go out in
        // ascending number.
        if (kind_ != 0) {
            output.D(1, kind_);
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
        // d caches the size, and -1 means not yet counted. Each test below must match its
        // counterpart in a.
        int size = d;
        if (size != -1) return size;

        size = 0;
        if (kind_ != 0) {
            size += w6.g_2
                    .r(1, kind_);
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

    public static PayloadBuilder newBuilder() {
        return DEFAULT_INSTANCE.c();
    }

    public static Payload parseFrom(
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
                w6.k_2.j_2 visitor = (w6.k_2.j_2) arg0;
                Payload other = (Payload) arg1;
                kind_ = visitor.c(kind_ != 0, kind_,
                    other.kind_ != 0, other.kind_);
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
                        // Tags are field << 3 | type: 8 is (1 << 3) | 0 for kind, 18 is (2 << 3) |
                        // 2 for detail, and 26 is (3 << 3) | 2 for data.
                        int tag = input.r();
                        switch (tag) {
                            // Tag 0 ends the loop, and so does a false result from v in the
                            // default branch.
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

                                kind_ = input.s();
                                break;
                            }
                            case 18: {
                                Extra.ExtraBuilder subBuilder = null;
                                // A repeated field 2 is combined with the Extra read before it
                                // through a builder of the earlier one. The first is kept as read.
                                if (detail_ != null) {
                                    subBuilder = detail_.c();
                                }
                                detail_ = input.k(
                                        Extra.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.s(detail_);
                                    detail_ = subBuilder.n();
                                }

                                break;
                            }
                            case 26: {

                                // A repeated field 3 replaces data_ outright.
                                data_ = input.i();
                                break;
                            }
                        }
                    }
                } catch (w6.m_2 e) {
                    // n declares no checked exceptions, so failures leave wrapped in
                    // RuntimeException, and an IOException is first turned into an m_2.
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
                w6.s_2<Payload> PARSER = parser;
                if (PARSER == null) {
                    synchronized (Payload.class) {
                        PARSER = parser;
                        if (PARSER == null) {
                            parser =
                                    PARSER = new w6.k_2.c_2<Payload>(
                                            DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            }
        }
        throw new UnsupportedOperationException();
    }

    private static final Payload DEFAULT_INSTANCE;
    static {
        Payload defaultInstance = new Payload();
        DEFAULT_INSTANCE = defaultInstance;
        defaultInstance.t();
    }

    private static volatile w6.s_2<Payload> parser;


    public static final class PayloadBuilder extends
            w6.k_2.b_2<
            Payload, PayloadBuilder> implements
            w6.q_2 {
        // Construct using app.messages.Payload.newBuilder()
        private PayloadBuilder() {
            super(DEFAULT_INSTANCE);
        }


        public PayloadBuilder setKind(int value) {
            p();
            ((Payload) c).setKind(value);
            return this;
        }

        public PayloadBuilder setDetail(Extra value) {
            p();
            ((Payload) c).setDetail(value);
            return this;
        }

        public PayloadBuilder setData(w6.e_2 value) {
            p();
            ((Payload) c).setData(value);
            return this;
        }
    }

}
