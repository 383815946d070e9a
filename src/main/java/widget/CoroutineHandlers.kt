/*
 * Provides a coroutine exception handler that silently swallows every uncaught exception from
 * coroutines launched with it, so those failures are neither logged nor rethrown.
 */
package widget

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

object CoroutineHandlers {
    val handler: CoroutineExceptionHandler = object : CoroutineExceptionHandler, AbstractCoroutineContextElement(CoroutineExceptionHandler) {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // Just skip handling
        }
    }
}
