package calendar.widget

import java.time.Clock
import java.time.Instant
import java.time.ZoneId

/**
 * Provides access to the system's date time.
 */
internal object TimeProvider {

    /**
     * A fresh system UTC clock is read on each access, so every read gives the current instant.
     */
    val utcNow: Instant get() = Clock.systemUTC().instant()

    fun defaultZone(): ZoneId = ZoneId.systemDefault()

}
