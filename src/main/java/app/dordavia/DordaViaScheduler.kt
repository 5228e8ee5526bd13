/*
 * Keeps a running text in the last-screen preference and schedules a delayed one-time ExitWorker
 * request. recordAction appends an action to the stored text, and trackEvent replaces it. schedule
 * re-enqueues the held request, or builds one if none is held, and saves its id in lastWorker.
 * cancel uses that saved id and then drops the held request.
 */
package app.dordavia

import android.content.Context
import androidx.work.OneTimeWorkRequest
import app.work.future.WorkManagerFacade
import com.lordevio.core.worker.ExitWorker
import com.lordevio.ui.base.data.preferences.AppPreferences
import com.lordevio.ui.base.data.preferences.UiPreferences
import java.util.concurrent.TimeUnit

class DordaViaScheduler(
    private val uiPreferences: UiPreferences,
    private val appPreferences: AppPreferences,
    private val context: Context
) {
    private var dordaVia: OneTimeWorkRequest? = null

    private fun logEvent(currentSession: String) {
        uiPreferences.lastScreen = currentSession
    }

    fun getCurrentSession(): String {
        return uiPreferences.lastScreen.orEmpty()
    }

    fun recordAction(action: String) {
        val currentSession = getCurrentSession()
        // Each call appends to the stored text with a space before the action, so "home" plus
        // "tap" becomes "home tap".
        logEvent("$currentSession $action")
    }

    fun schedule() {
        uiPreferences.lastScreen = getCurrentSession()
        // With no held request the let is skipped and operation is null, which sends control to
        // the branch that builds a new request.
        val operation = dordaVia?.let {
            appPreferences.lastWorker = it.id
            WorkManagerFacade.getInstance(context).enqueueRequest(it)
        }
        if (operation == null) {
            // Builds an ExitWorker request that runs no sooner than five minutes after it is
            // enqueued, and saves its id so cancel can find it later.
            dordaVia =
                OneTimeWorkRequest.Builder(ExitWorker::class.java).setInitialDelay(5, TimeUnit.MINUTES).build()
            appPreferences.lastWorker = dordaVia!!.id
            WorkManagerFacade.getInstance(context).enqueueRequest(dordaVia!!)
        }
    }

    fun cancel() {
        appPreferences.lastWorker?.let { WorkManagerFacade.getInstance(context).cancelWork(it) }
        // Dropping the held request makes the next schedule build a fresh request instead of
        // re-enqueueing the cancelled one.
        dordaVia = null
    }

    fun trackEvent(event: String) {
        logEvent(event)
    }
}
