/*
 * A restricted-suspension lambda base that exposes its arity through FunctionBase. Its toString
 * shows the rendered lambda signature when there is no completion, and the inherited form
 * otherwise.
 */
package coroutines.internal

import kotlin.coroutines.Continuation
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Reflection

abstract class RestrictedSuspendLambda(
        override val arity: Int,
        completion: Continuation<Any?>?
) : RestrictedContinuation(completion), FunctionBase<Any?> {
    override fun toString(): String =
            if (completion == null) Reflection.renderLambdaToString(this) // no completion: render the lambda's signature
            else super.toString()
}
