/*
 * Adds suppressed exceptions through Throwable.addSuppressed, which is looked up by reflection,
 * and supplies a fallback random generator. Subclasses can override both methods. The nested
 * object finds the Throwable methods once, when it is first used, and holds null for any method it
 * cannot find.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package exceptions

import java.lang.reflect.Method

open class SuppressionHelper {
    open fun addSuppressedException(cause: Throwable, exception: Throwable) {
        // Looked up reflectively; does nothing where Throwable has no addSuppressed(Throwable)
        ThrowableMethods.addSuppressedMethod?.invoke(cause, exception)
    }
    open fun createProvider(): kotlin.random.Random = kotlin.random.FallbackThreadLocalRandom()

    private object ThrowableMethods {
        @JvmField
        val addSuppressedMethod: Method?
        @JvmField
        val getSuppressedMethod: Method?

        init {
            val methods = Throwable::class.java.methods

            // The parameter check picks the overload that takes one Throwable argument.
            addSuppressedMethod = methods.find { it.name == "addSuppressed" && it.parameterTypes.singleOrNull() == Throwable::class.java }
            getSuppressedMethod = methods.find { it.name == "getSuppressed" }
        }

    }
}
