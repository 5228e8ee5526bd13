package app.util

/** A time value in milliseconds, kept as a plain [Long] at runtime. */
inline class Millis(val value: Long) {

    operator fun compareTo(other: Millis): Int {
        return value.compareTo(other.value)
    }

    operator fun minus(other: Millis): Millis {
        return Millis(value - other.value)
    }

    /** Reads the value as a number of days. */
    fun daysAsMillis(): Millis {
        // Treats value as days: Millis(2).daysAsMillis() is Millis(172800000).
        return Millis(daysToMillis(value))
    }
}
