/*
 * Starts blocks through a9.k_2 after building continuations with k8.b_2. Any exception thrown
 * while starting goes to resumeWithFailure, which resumes a continuation with the failure and then
 * rethrows it to the caller.
 */
package app.coroutines;

import g8.k_2;
import g8.l_2;
import g8.q_2;

import j8.d_2;

import r8.p_2;

public final class CoroutineStartersKt {

    /**
     * The failure is delivered to the continuation first and then rethrown unchanged, so the
     * caller of a starter still sees the original exception type, checked or not.
     */
    private static final void resumeWithFailure(d_2<?> continuation, Throwable throwable) {
        k_2.a_2 companion = k_2.b;
        continuation.e(k_2.a(l_2.a(throwable)));
        throw sneakyThrow(throwable);
    }

    /**
     * On failure, the exception goes to failureCompletion, not to continuation.
     */
    public static final void startUnitCoroutine(d_2<? super q_2> continuation, d_2<?> failureCompletion) {
        try {
            a9.k_2.c(k8.b_2.b(continuation), k_2.a(q_2.a), null, 2, null);
        } catch (Throwable throwable) {
            resumeWithFailure(failureCompletion, throwable);
        }
    }

    // bit 2 of the mask marks an omitted onCancellation argument
    public static /* synthetic */ void startCoroutineCancellable$default(p_2 block, Object receiver, d_2 continuation, r8.l_2 onCancellation, int mask, Object marker) {
        // For example, mask 4 or 6 discards whatever onCancellation was passed and uses null,
        // while mask 0 or 2 keeps it.
        if ((mask & 4) != 0) {
            onCancellation = null;
        }
        startCoroutineCancellable(block, receiver, continuation, onCancellation);
    }

    public static final <R, T> void startCoroutineCancellable(p_2<? super R, ? super d_2<? super T>, ? extends Object> block, R receiver, d_2<? super T> continuation, r8.l_2<? super Throwable, q_2> onCancellation) {
        try {
            a9.k_2.b(k8.b_2.b(k8.b_2.a(block, receiver, continuation)), k_2.a(q_2.a), onCancellation);
        } catch (Throwable throwable) {
            resumeWithFailure(continuation, throwable);
        }
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // T is inferred as RuntimeException at each call site, so a checked exception escapes with
        // no throws clause. The RuntimeException return type exists only so that callers can write
        // throw sneakyThrow(t); the method itself never returns.
        throw (T) throwable;
    }
}
