/*
 * Exposes a coroutine Job as a ListenableFuture backed by a settable future. The job's code
 * supplies the value through setResult, and the job's completion settles every other outcome.
 */
package app.work.future

import androidx.work.impl.utils.futures.SettableFuture
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.CancellationException
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Job

class JobFuture<R>(
        private val job: Job,
        underlying: SettableFuture<R> = SettableFuture.create()
) : ListenableFuture<R> {

    private val future = underlying

    init {
        // A normal completion requires setResult to have been called first, otherwise require
        // throws. A cancelled job cancels the future, and any other failure is stored as its cause
        // when it has one.
        job.invokeOnCompletion { e ->
            if (e == null) {
                require(future.isDone)
            } else if (e is CancellationException) {
                future.cancel(true)
            } else {
                future.setException(e.cause ?: e)
            }
        }
    }

    fun setResult(result: R) {
        future.set(result)
    }

    override fun cancel(mayInterruptIfRunning: Boolean) = future.cancel(mayInterruptIfRunning)
    override fun addListener(listener: Runnable, executor: Executor) =
            future.addListener(listener, executor)

    override fun get(): R = future.get()

    override fun get(timeout: Long, unit: TimeUnit): R = future.get(timeout, unit)
    override fun isCancelled(): Boolean = future.isCancelled
    override fun isDone(): Boolean = future.isDone
}
