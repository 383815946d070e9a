/*
 * Picks Kotlin's default random source by SDK level: a thread-local generator when the SDK level
 * read by reflection is at least 34 or cannot be read, and otherwise the inherited JDK7 choice.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "CANNOT_OVERRIDE_INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package ok

import kotlin.random.Random

open class a_2 : kotlin.internal.jdk7.JDK7PlatformImplementations() {
    private fun c(i: Int): Boolean = a_3.b?.let { it >= i } ?: true

    override fun defaultPlatformRandom(): Random {
        return if (c(34)) {
            kotlin.random.jdk8.PlatformThreadLocalRandom()
        } else {
            super.defaultPlatformRandom()
        }
    }

    // SDK level read by reflection; null when it cannot be read
    private object a_3 {
        /**
         * Values that are not Int, or not above zero, become null, and c treats null as passing.
         */
        val b: Int? = runCatching {
            Class.forName("android.os.Build\$VERSION")
                .getField("SDK_INT")
                .get(null) as? Int
        }.getOrNull()?.takeIf { it > 0 }
    }
}
