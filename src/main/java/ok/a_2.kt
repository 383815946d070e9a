package ok

import uk.c_2

open class a_2 : nk.a_2() {
    /**
     * An unknown SDK level counts as meeting any minimum.
     */
    private fun c(i: Int): Boolean = a_3.b?.let { it >= i } ?: true

    override fun b(): c_2 {
        return if (c(34)) {
            vk.a_2()
        } else {
            super.b()
        }
    }

    // SDK level read by reflection; null when it cannot be read
    private object a_3 {
        /**
         * This is null when the read fails or the value is not positive.
         */
        val b: Int? = runCatching {
            Class.forName("android.os.Build\$VERSION")
                .getField("SDK_INT")
                .get(null) as? Int
        }.getOrNull()?.takeIf { it > 0 }
    }
}
