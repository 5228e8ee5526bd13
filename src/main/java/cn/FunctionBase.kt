package cn

/**
 * Common base interface for all kinds of function.
 */
public interface FunctionBase<out R> : Function<R> {
    /**
     * Number of parameters, fixed per function as Lambda passes it in.
     */
    public val arity: Int
}
