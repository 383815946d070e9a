/*
 * Sends Kotlin's addSuppressed handling to Throwable.addSuppressed on Android API 19 and above,
 * and also when not running on Android. On older devices it falls back to the parent
 * implementation. The suppressions allow extending the internal Kotlin class.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "CANNOT_OVERRIDE_INVISIBLE_MEMBER")

package compat

internal open class ThrowableCompat : kotlin.internal.PlatformImplementations() {
    private fun isAtLeastSdk(sdkVersion: Int): Boolean {
        return SdkVersion.SDK_INT == null || SdkVersion.SDK_INT!! >= sdkVersion
    }

    // Android SDK level read by reflection; null when not running on Android
    private object SdkVersion {
        @JvmField
        val SDK_INT: Int? = try {
            (Class.forName("android.os.Build\$VERSION")
                .getField("SDK_INT")[null] as? Int)
        } catch (t: Throwable) {
            null
        }.let {
            // A failed lookup and a nonpositive value both become null, which isAtLeastSdk treats
            // as new enough.
            if (it == null || it <= 0) null else it
        }
    }

    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        if (isAtLeastSdk(19)) {
            cause.addSuppressed(exception)
        } else {
            super.addSuppressed(cause, exception)
        }
    }
}
