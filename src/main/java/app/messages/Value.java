package app.messages;

import java.io.IOException;

/**
 * Message with a single int amount as field 1. Wrapper carries one as its field 1.
 */
public  final class Value extends
        w6.k_2<
        Value, Value.ValueBuilder> implements
        w6.q_2 {
    private Value() {
    }

    private int amount_;

    public int getAmount() {
        return amount_;
    }

    private void setAmount(int value) {
        
        amount_ = value;
    }

    @java.lang.Override
    public void a(w6.g_2 output)
                        throws java.io.IOException {
        // An amount of 0 is not written, so 0 and unset read back alike.
        if (amount_ != 0) {
            output.D(1, amount_);
        }
    }

    @java.lang.Override
    public int e() {
        // d caches the size, and -1 means not yet counted. The test here must stay the same as the
        // one in a.
        int size = d;
        if (size != -1) return size;

        size = 0;
        if (amount_ != 0) {
            size += w6.g_2
                    .r(1, amount_);
        }
        d = size;
        return size;
    }

    @java.lang.Override
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    protected final java.lang.Object n(
            w6.k_2.i_2 method,
            java.lang.Object arg0, java.lang.Object arg1) {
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
                w6.k_2.j_2 visitor = (w6.k_2.j_2) arg0;
                Value other = (Value) arg1;
                // Presence is judged by != 0, matching a.
                amount_ = visitor.c(amount_ != 0, amount_,
                    other.amount_ != 0, other.amount_);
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
                        // Tag 8 is (1 << 3) | 0, field 1 as a plain int. Tag 0 or a false result
                        // from v in the default branch ends the loop.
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

                                amount_ = input.s();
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
                // The second read of parser inside the lock keeps racing threads from creating two
                // parsers.
                w6.s_2<Value> PARSER = parser;
                if (PARSER == null) {
                    synchronized (Value.class) {
                        PARSER = parser;
                        if (PARSER == null) {
                            parser =
                                    PARSER = new w6.k_2.c_2<Value>(
                                            DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            }
        }
        throw new UnsupportedOperationException();
    }

    private static final Value DEFAULT_INSTANCE;
    static {
        Value defaultInstance = new Value();
        DEFAULT_INSTANCE = defaultInstance;
        defaultInstance.t();
    }

    /**
     * Wrapper.getInner returns this when its field is unset, so callers never see null.
     */
    public static Value getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static ValueBuilder newBuilder() {
        return DEFAULT_INSTANCE.c();
    }

    private static volatile w6.s_2<Value> parser;

    public static w6.s_2<Value> parser() {
        return DEFAULT_INSTANCE.j();
    }


    public static final class ValueBuilder extends
            w6.k_2.b_2<
            Value, ValueBuilder> implements
            w6.q_2 {
        // Construct using app.messages.Value.newBuilder()
        private ValueBuilder() {
            super(DEFAULT_INSTANCE);
        }


        public ValueBuilder setAmount(int value) {
            p();
            ((Value) c).setAmount(value);
            return this;
        }
    }

}
