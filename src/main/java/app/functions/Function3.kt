package app.functions

/** A function that takes 3 arguments. */
interface Function3<in P1, in P2, in P3, out R> : kotlin.Function<R>
