/*
 * Starts coroutines through their continuation interceptor in cancellable mode, either from an
 * existing Unit continuation or from a suspend lambda with a receiver. Both paths run inside
 * runSafely, so a throw during creation or the first resume is delivered as a failure to the
 * completion (the caller, for the Unit form) and then rethrown.
 */
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.internal.resumeCancellableWith

private fun resumeWithException(completion: Continuation<*>, exception: Throwable) {
    completion.resumeWith(Result.failure(exception))
    throw exception
}

internal fun Continuation<Unit>.startCoroutineCancellable(caller: Continuation<*>) =
    runSafely(caller) {
        intercepted().resumeCancellableWith(Result.success(Unit))
    }

internal fun <R, T> (suspend R.() -> T).startCoroutineCancellable(
    receiver: R,
    completion: Continuation<T>,
    onCancellation: ((cause: Throwable) -> Unit)? = null
) =
    runSafely(completion) {
        // The coroutine is created unintercepted so that intercepted() wraps it exactly once;
        // onCancellation is passed on to the cancellable resume.
        createCoroutineUnintercepted(receiver, completion).intercepted()
            .resumeCancellableWith(Result.success(Unit), onCancellation)
    }

/**
 * [action] 수행 중 예외가 발생하면 [completion] 을 그 예외로 재개한 뒤 예외를 다시 던진다.
 * */
private inline fun runSafely(completion: Continuation<*>, action: () -> Unit): Unit  =
    try {
        action()
    } catch (exception: Throwable) {
        resumeWithException(completion, exception)
    }
