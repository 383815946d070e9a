/*
 * Declares a generic holder that joins ValueReader and a_2 and adds get().
 */
package provider

import app.functions.a_2

interface ValueHolder<V> : ValueReader<V>, a_2<V> {
    fun get(): V
}
