/*
 * Declares a zero-argument function type whose invoke operator returns R.
 */
package app.functions

interface Function0<out R> : kotlin.Function<R> {
    operator fun invoke(): R
}
