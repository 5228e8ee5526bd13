/*
 * A continuation base for restricted suspension. Its context is always EmptyCoroutineContext, and
 * construction throws IllegalArgumentException if a non-null completion carries any other context.
 */
package coroutines.internal

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

abstract class RestrictedContinuation(completion: Continuation<Any?>?) : ContinuationImpl(completion) {

    init {
        require(completion == null || completion.context === EmptyCoroutineContext) {
            "Coroutines with restricted suspension must have EmptyCoroutineContext".toString()
        }
    }

    override val context: CoroutineContext
        get() = EmptyCoroutineContext
}
