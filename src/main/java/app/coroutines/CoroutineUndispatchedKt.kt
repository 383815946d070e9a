/*
 * Starts suspend lambdas on the calling thread without dispatching, running their code directly
 * until the first suspension. startCoroutineUndispatched reports the result or a throw to the
 * given completion. The ScopeCoroutine variant instead returns a value or the suspension marker to
 * its own caller, completing the scope coroutine itself.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.unboxState

internal fun <R, T> (suspend (R) -> T).startCoroutineUndispatched(
    receiver: R, completion: Continuation<T>
) {
    // The continuation returned here, not completion, is what the lambda runs with and what gets
    // resumed afterwards.
    val actualCompletion = kotlin.coroutines.jvm.internal.probeCoroutineCreated(completion)
    val value = try {
        val context = completion.context
        val oldValue = kotlinx.coroutines.internal.updateThreadContext(context, null)
        try {
            @Suppress("UNCHECKED_CAST")
            (this as (R, Continuation<T>) -> Any?)(receiver, actualCompletion)
        } finally {
            kotlinx.coroutines.internal.restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        actualCompletion.resumeWith(Result.failure(e))
        return
    }
    // On suspension the lambda resumes actualCompletion itself later, so resuming it here as well
    // would complete it twice.
    if (value !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        actualCompletion.resumeWith(Result.success(value as T))
    }
}

/**
 * A throw becomes a CompletedExceptionally value passed to makeCompletingOnce instead of escaping directly.
 */
internal fun <T, R> kotlinx.coroutines.internal.ScopeCoroutine<T>.startCoroutineUninterceptedOrReturn(
    receiver: R,
    block: suspend (R) -> T
): Any? {
    return try {
        @Suppress("UNCHECKED_CAST")
        (block as (R, Continuation<T>) -> Any?)(receiver, this)
    } catch (e: Throwable) {
        kotlinx.coroutines.CompletedExceptionally(e)
    }.let {
        if (it === COROUTINE_SUSPENDED) COROUTINE_SUSPENDED
        else {
            // COMPLETING_WAITING_CHILDREN means the scope finishes only when its children do, so
            // the caller suspends; otherwise a failure is rethrown and a plain value is unboxed.
            val state = this.makeCompletingOnce(it)
            if (state === kotlinx.coroutines.COMPLETING_WAITING_CHILDREN) COROUTINE_SUSPENDED
            else if (state is kotlinx.coroutines.CompletedExceptionally) throw state.cause else state.unboxState()
        }
    }
}
