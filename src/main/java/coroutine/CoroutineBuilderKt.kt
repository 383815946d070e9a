/*
 * Builds a continuation that, when resumed, runs a suspend block with a receiver and hands its
 * outcome to a completion continuation, without applying any interceptor. Compiled suspend lambdas
 * get a fresh bound instance from their own create; any other block is wrapped in a small
 * two-state object. The wrapper type depends on whether the completion's context is empty.
 * intercepted then wraps a ContinuationImpl with its context's interceptor and returns any other
 * continuation unchanged.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST", "CANNOT_OVERRIDE_INVISIBLE_MEMBER")

package coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.BaseContinuationImpl
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl
import kotlin.coroutines.jvm.internal.probeCoroutineCreated

/**
 * Creates an unintercepted continuation that runs this block with [receiver] and resumes [completion].
 */
public fun <R, T> (suspend R.() -> T).createCoroutine(
        receiver: R,
        completion: Continuation<T>
): Continuation<Unit> {
    // The completion is passed through the debug probe hook, and whatever it returns is the
    // continuation used from here on.
    val probeCompletion = probeCoroutineCreated(completion)
    // A compiled suspend lambda extends BaseContinuationImpl, so its generated create makes a new
    // instance bound to this receiver and completion.
    return if (this is BaseContinuationImpl) {
        this.create(receiver, probeCompletion)
    } else {
        val context = probeCompletion.context
        // RestrictedContinuationImpl is only for an EmptyCoroutineContext; any other context goes
        // to ContinuationImpl, which carries that context and can be intercepted.
        if (context === kotlin.coroutines.EmptyCoroutineContext) {
            object : RestrictedContinuationImpl(probeCompletion as Continuation<Any?>) {
                private var label = 0

                override fun invokeSuspend(param: Result<Any?>): Any? {
                    // label drives the resumes: the first resume (0) starts the block, the second
                    // (1) delivers the result the block produced after suspending, and any further
                    // resume throws.
                    return when (label) {
                        0 -> {
                            label = 1
                            param.throwOnFailure()
                            // The block receives this object as its continuation, so its own
                            // suspensions resume here; returning the suspended marker makes
                            // resumeWith wait for the next resume.
                            return (this@createCoroutine as Function2<R, Continuation<T>, Any?>).invoke(receiver, this as Continuation<T>)
                        }
                        1 -> {
                            label = 2
                            param.throwOnFailure()
                            return param.getOrThrow() // the block's result after it had suspended
                        }
                        else -> error("This coroutine had already completed")
                    }
                }
            }
        } else {
            // Same state machine as above, but this one keeps the completion's non-empty context.
            object : ContinuationImpl(probeCompletion as Continuation<Any?>, context) {
                private var label = 0

                override fun invokeSuspend(param: Result<Any?>): Any? {
                    return when (label) {
                        0 -> {
                            label = 1
                            param.throwOnFailure()
                            return (this@createCoroutine as Function2<R, Continuation<T>, Any?>).invoke(receiver, this as Continuation<T>)
                        }
                        1 -> {
                            label = 2
                            param.throwOnFailure()
                            return param.getOrThrow() // the block's result after it had suspended
                        }
                        else -> error("This coroutine had already completed")
                    }
                }
            }
        }
    }
}

/**
 * Returns the intercepted continuation of a [ContinuationImpl], or this continuation otherwise.
 */
public fun <T> Continuation<T>.intercepted(): Continuation<T> =
        (this as? ContinuationImpl)?.intercepted() ?: this
