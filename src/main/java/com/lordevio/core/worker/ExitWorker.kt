/*
 * Background job that logs the current session from App.effectStore to CrashReporter and, only
 * when a session exists, reports it through AnalyticsTracker.trackAppClosed; always returns
 * success.
 */
package com.lordevio.core.worker

import app.analytics.AnalyticsTracker
import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.lordevio.ui.App
import app.editor.util.CrashReporter

class ExitWorker(
    context: Context,
    workerParameters: WorkerParameters,
) : Worker(context, workerParameters) {

    override fun doWork(): Result {
        CrashReporter.log(("WORKER ${App.effectStore.getCurrentSession()}"))
        App.effectStore.getCurrentSession()?.let {
            AnalyticsTracker.trackAppClosed(it)
        }
        return Result.success()
    }
}
