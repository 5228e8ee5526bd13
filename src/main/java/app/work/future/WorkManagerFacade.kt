/*
 * Holds one process-wide facade, created on the first getInstance() call around the application
 * context.
 */
package app.work.future

import android.content.Context
import androidx.work.Configuration
import androidx.work.Operation
import androidx.work.WorkManager
import androidx.work.WorkRequest
import java.util.UUID

/**
 * The one door to WorkManager: initializes it on first use when no startup provider did, then
 * enqueues and cancels requests by id.
 */
class WorkManagerFacade private constructor(private val workManager: WorkManager) {

    fun enqueueRequest(request: WorkRequest): Operation = workManager.enqueue(request)

    fun cancelWork(id: UUID): Operation = workManager.cancelWorkById(id)

    companion object {
        @Volatile
        private var instance: WorkManagerFacade? = null

        @JvmStatic
        fun getInstance(context: Context): WorkManagerFacade = instance ?: synchronized(this) {
            instance ?: WorkManagerFacade(workManager(context.applicationContext)).also { instance = it }
        }

        private fun workManager(context: Context): WorkManager = try {
            WorkManager.getInstance(context)
        } catch (e: IllegalStateException) {
            WorkManager.initialize(context, Configuration.Builder().build())
            WorkManager.getInstance(context)
        }
    }
}
