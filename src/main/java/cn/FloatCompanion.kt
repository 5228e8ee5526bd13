package cn

/**
 * Object holding Float constants, with NaN read through a getter.
 */
public object FloatCompanion {
    /**
     * A constant holding the "not a number" value of Float.
     */
    public val NaN: Float get() = Float.NaN
}
