package app.functions

/**
 * Zero-argument counterpart of Function1, called with plain call syntax through operator invoke.
 */
interface Function0<out R> : gk.c_2<R> {
    operator fun invoke(): R
}
