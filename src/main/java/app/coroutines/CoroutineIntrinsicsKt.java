/*
 * Runs a two-argument block synchronously with a receiver and a wrapped completion, then reports
 * its outcome through that wrapper. The context value set up by j0_2.c before the call is handed
 * back to j0_2.a afterwards, even when the block throws.
 */
package app.coroutines;

import a9.j0_2;

import g8.k_2;
import g8.l_2;

import j8.d_2;

import l8.g_2;

import r8.p_2;

import s8.r_2;

public final class CoroutineIntrinsicsKt {

    public static final <R, T> void startCoroutineUninterceptedOrReturn(p_2<? super R, ? super d_2<? super T>, ? extends Object> block, R receiver, d_2<? super T> completion) {
        d_2 probeCompletion = g_2.a(completion);
        Object result;
        try {
            j8.g_2 context = completion.getContext();
            Object newValue = j0_2.c(context, null);
            try {
                result = ((p_2) r_2.a(block, 2)).h(receiver, probeCompletion);
            } finally {
                j0_2.a(context, newValue);
            }
        } catch (Throwable throwable) {
            k_2.a_2 companion = k_2.b;
            probeCompletion.e(k_2.a(l_2.a(throwable)));
            return;
        }
        // A result equal to k8.b_2.c() is not passed on here; any other value, including null,
        // resumes probeCompletion at once.
        if (result != k8.b_2.c()) {
            probeCompletion.e(k_2.a(result));
        }
    }
}
