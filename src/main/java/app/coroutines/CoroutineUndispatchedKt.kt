package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

/**
 * Runs the block at once on the calling thread, with no dispatch.
 */
internal fun <R, T> (suspend (R) -> T).startCoroutineUndispatched(
    receiver: R, completion: Continuation<T>
) {
    val actualCompletion = kk.g_2.a(completion)
    val value = try {
        val context = completion.context
        // The context's previous value is restored in finally, even when the block throws.
        val oldValue = kotlinx.coroutines.internal.b0_2.c(context, null)
        try {
            @Suppress("UNCHECKED_CAST")
            (this as (R, Continuation<T>) -> Any?)(receiver, actualCompletion)
        } finally {
            kotlinx.coroutines.internal.b0_2.a(context, oldValue)
        }
    } catch (e: Throwable) {
        // A throw is handed to the completion, not to the caller.
        actualCompletion.resumeWith(Result.failure(e))
        return
    }
    // A value returned without suspending completes at once. A suspended block resumes the
    // completion itself later.
    if (value !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        actualCompletion.resumeWith(Result.success(value as T))
    }
}

/**
 * A throw becomes a q_2 value passed to T instead of escaping directly.
 */
internal fun <T, R> kotlinx.coroutines.internal.w_2<T>.startCoroutineUninterceptedOrReturn(
    receiver: R,
    block: suspend (R) -> T
): Any? {
    return try {
        @Suppress("UNCHECKED_CAST")
        (block as (R, Continuation<T>) -> Any?)(receiver, this)
    } catch (e: Throwable) {
        al.q_2(e)
    }.let {
        if (it === COROUTINE_SUSPENDED) COROUTINE_SUSPENDED
        else {
            val state = this.T(it)
            if (state === al.j1_2.b) COROUTINE_SUSPENDED
            else if (state is al.q_2) throw state.a else al.j1_2.h(state)
        }
    }
}
