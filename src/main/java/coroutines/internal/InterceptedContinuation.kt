/*
 * A continuation base that holds its own context and caches the interceptor-wrapped form of
 * itself. getIntercepted asks the context's ContinuationInterceptor once and reuses the result. If
 * there is no interceptor, the continuation itself is cached. releaseIntercepted hands a wrapped
 * continuation back to the interceptor and then marks the cache with ReleasedContinuation.
 */
package coroutines.internal

import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext

abstract class InterceptedContinuation : ContinuationImpl {

    @Transient
    private var intercepted: Continuation<Any?>? = null
    private val ctx: CoroutineContext?

    constructor(completion: Continuation<Any?>?, context: CoroutineContext?) : super(completion) {
        this.ctx = context
    }

    constructor(completion: Continuation<Any?>?) : this(completion, completion?.context)

    override fun releaseIntercepted() {
        val intercepted = intercepted
        // When the cache is this object itself, no interceptor wrapped it, so there is nothing to
        // release.
        if (intercepted != null && intercepted !== this)
            context[ContinuationInterceptor]!!.releaseInterceptedContinuation(intercepted)
        this.intercepted = ReleasedContinuation
    }

    fun getIntercepted(): Continuation<Any?> =
            intercepted
                    ?: (context[ContinuationInterceptor]?.interceptContinuation(this) ?: this)
                            .also { intercepted = it }

    override val context: CoroutineContext
        get() = ctx!!
}
