package app.messages;

import java.io.IOException;

/**
 * Message with a nested Detail as field 1 and an int rank as field 2. Unset fields keep their
 * defaults and are not written.
 */
public  final class Holder extends
        w6.k_2<
        Holder, Holder.HolderBuilder> implements
        w6.q_2 {
    private Holder() {
    }

    /**
     * Null means field 1 is unset. a writes it only when non-null, while getDetail never returns
     * null.
     */
    private Detail detail_;

    public Detail getDetail() {
        return detail_ == null ? Detail.getDefaultInstance() : detail_;
    }

    private void setDetail(Detail value) {
        // getClass throws NullPointerException on null before detail_ changes.
        value.getClass();
        detail_ = value;
        
    }

    private int rank_;

    public int getRank() {
        return rank_;
    }

    private void setRank(int value) {
        
        rank_ = value;
    }

    @java.lang.Override
    public void a(w6.g_2 output)
                        throws java.io.IOException {
        if (detail_ != null) {
            output.B(1, getDetail());
        }
        // A rank of 0 is not written, so 0 and unset read back the same.
        if (rank_ != 0) {
            output.D(2, rank_);
        }
    }

    @java.lang.Override
    public int e() {
        // d caches the size, and -1 means not yet counted. The sum below must use the same fields
        // and tests as a.
        int size = d;
        if (size != -1) return size;

        size = 0;
        if (detail_ != null) {
            size += w6.g_2
                    .m(1, getDetail());
        }
        if (rank_ != 0) {
            size += w6.g_2
                    .r(2, rank_);
        }
        d = size;
        return size;
    }

    public static HolderBuilder newBuilder() {
        return DEFAULT_INSTANCE.c();
    }

    public static Holder parseFrom(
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
                w6.k_2.j_2 visitor = (w6.k_2.j_2) arg0;
                Holder other = (Holder) arg1;
                detail_ = visitor.h(
                    detail_, other.detail_);
                // Presence of rank_ is judged by != 0, the same test a uses.
                rank_ = visitor.c(rank_ != 0, rank_,
                    other.rank_ != 0, other.rank_);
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
                        // Tags are field << 3 | type: 10 is (1 << 3) | 2 for detail, and 16 is (2
                        // << 3) | 0 for rank.
                        int tag = input.r();
                        switch (tag) {
                            // Tag 0 ends the loop, and so does a false result from v for an
                            // unknown tag.
                            case 0:
                                done = true;
                                break;
                            default: {
                                if (!input.v(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            case 10: {
                                Detail.DetailBuilder subBuilder = null;
                                // A second field 1 on the input goes through a builder of the
                                // Detail read earlier, and its n() replaces detail_. The first one
                                // is kept as read.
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
                            case 16: {

                                rank_ = input.s();
                                break;
                            }
                        }
                    }
                } catch (w6.m_2 e) {
                    // n declares no checked exceptions, so both failure kinds leave as a
                    // RuntimeException around an m_2.
                    throw new RuntimeException(e.h(this));
                } catch (IOException e) {
                    throw new RuntimeException(
                            new w6.m_2(e.getMessage()).h(this));
                }
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // The local copy spares a second volatile read. The check inside the lock keeps
                // two threads from each making a parser.
                w6.s_2<Holder> PARSER = parser;
                if (PARSER == null) {
                    synchronized (Holder.class) {
                        PARSER = parser;
                        if (PARSER == null) {
                            parser =
                                    PARSER = new w6.k_2.c_2<Holder>(
                                            DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            }
        }
        throw new UnsupportedOperationException();
    }

    private static final Holder DEFAULT_INSTANCE;
    static {
        Holder defaultInstance = new Holder();
        DEFAULT_INSTANCE = defaultInstance;
        defaultInstance.t();
    }

    public static Holder getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile w6.s_2<Holder> parser;

    public static w6.s_2<Holder> parser() {
        return DEFAULT_INSTANCE.j();
    }


    public static final class HolderBuilder extends
            w6.k_2.b_2<
            Holder, HolderBuilder> implements
            w6.q_2 {
        // Construct using app.messages.Holder.newBuilder()
        private HolderBuilder() {
            // Every builder starts from the shared default instance.
            super(DEFAULT_INSTANCE);
        }


        public HolderBuilder setRank(int value) {
            p();
            ((Holder) c).setRank(value);
            return this;
        }

        public HolderBuilder setDetail(Detail value) {
            p();
            ((Holder) c).setDetail(value);
            return this;
        }
    }

}
