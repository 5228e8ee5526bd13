package cn

import java.io.Serializable

/**
 * Base class for lambdas with a fixed arity.
 */
public abstract class Lambda<out R>(override val arity: Int) : FunctionBase<R>, Serializable {
    /**
     * The string form comes from Reflection, not the default Object.toString.
     */
    override fun toString(): String = Reflection.renderLambdaToString(this)
}
