package app.job

import java.util.UUID

object IdGenerator {

    /** Generate non-negative random id */
    fun nextId(): Long {
        // Clearing the sign bit keeps ids in 0..Long.MAX_VALUE; the UUID version bits make a few
        // of the remaining bits fixed.
        return UUID.randomUUID().mostSignificantBits and Long.MAX_VALUE
    }
}
