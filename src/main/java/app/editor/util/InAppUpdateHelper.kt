/*
 * Drives Google Play in-app updates for one activity. Construction fetches the update info and,
 * depending on the update's priority and how many days it has been available, may start an
 * immediate or a flexible flow. The same object listens to install states: it keeps a progress
 * notification during the download and offers a restart snackbar once the download is done. The
 * activity should forward onActivityResult, call observeInstallStatus to pick up an unfinished
 * flow, and call unregister when done.
 */
package app.editor.util

import android.app.Activity
import android.graphics.Color
import android.util.Log
import android.view.View
import androidx.core.app.NotificationCompat
import com.lordevio.ui.App
import com.lordevio.ui.base.analytics.Tracker
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import editor.video.motion.fast.slow.R
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallStateUpdatedListener
import app.util.toPercent

class InAppUpdateHelper(
    private val activity: Activity
) : InstallStateUpdatedListener {
    
    /**
     * The Play update manager; every info query, flow start and listener registration here goes
     * through it.
     */
    private val appUpdateManager: AppUpdateManager = AppUpdateManagerFactory.create(activity)
    /**
     * Id of the progress notification. -1 means none is assigned yet, and it goes back to -1 when
     * the download finishes or on unregister.
     */
    private var requestId = -1
    /**
     * Builder of the progress notification being shown. It is null until the first DOWNLOADING
     * state, so later ticks update that notification instead of posting a new one.
     */
    private var pendingUpdate: NotificationCompat.Builder? = null
    /**
     * Type passed to the last startUpdate call; onInstallStatus uses it to decide which unfinished
     * flow to pick up.
     */
    private var lastType = 0
    
    /**
     * The info request is asynchronous, so the listener is registered before any flow it leads to
     * can report state.
     */
    init {
        appUpdateManager
            .appUpdateInfo
            .addOnSuccessListener(::onUpdateInfo)
        
        appUpdateManager.registerListener(this)
    }
    
    /**
     * Only a non-OK result for this helper's request code is logged. Nothing is retried, and other
     * request codes are ignored.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int) {
        if (requestCode == UPDATE_REQUEST_CODE) {
            if (resultCode != Activity.RESULT_OK) {
                Log.e("ERROR", "Update flow failed! Result code: $resultCode")
            }
        }
    }
    
    /**
     * Stops install state updates reaching this object and forgets the notification, so a later
     * download gets a fresh id and builder.
     */
    fun unregister() {
        appUpdateManager.unregisterListener(this)
        pendingUpdate = null
        requestId = -1
    }
    
    /**
     * Asks for fresh update info and hands it to onInstallStatus, so a flow started earlier can be
     * taken up again.
     */
    fun observeInstallStatus() {
        appUpdateManager
            .appUpdateInfo
            .addOnSuccessListener(::onInstallStatus)
    }
    
    override fun onStateUpdate(state: InstallState) {
        when (state.installStatus()) {
            InstallStatus.DOWNLOADING -> {
                // Downloaded bytes are divided by total bytes in floating point. For example, 30
                // of 120 gives 0.25, which toPercent turns into the Int passed to the
                // notification.
                val progress: Int = (state.bytesDownloaded().toDouble() / state.totalBytesToDownload()).toPercent()

                updateDownloadProgress(progress)
            }

            InstallStatus.DOWNLOADED -> {
                App.notifications().cancelNotification(requestId)
                requestId = -1
                pendingUpdate = null
                showRestartSnackbar()
            }
        }
    }
    
    /**
     * The snackbar stays until the user acts on it and needs a view with id frame in the
     * activity's layout. Its action finishes installing the downloaded update and tracks that
     * step.
     */
    private fun showRestartSnackbar() {
        val restartSnackbar: Snackbar = Snackbar.make(
            activity.findViewById<View>(R.id.frame),
            activity.getString(R.string.completed_update),
            Snackbar.LENGTH_INDEFINITE
        ).apply {
            setAction(activity.getString(R.string.restart)) {
                appUpdateManager.completeUpdate()
                Tracker.trackInAppUpdateFinished()
            }
            setActionTextColor(Color.WHITE)
        }

        restartSnackbar.show()
    }
    
    private fun updateDownloadProgress(progress: Int) {
        // The notification id is taken once, at the first progress tick, and kept for the rest of
        // the download.
        if (requestId == -1) {
            requestId = App.settings().nextNotificationId()
        }

        val builder = pendingUpdate
        if (builder != null) {
            App.notifications().updateProgress(builder, requestId, progress)
        } else {
            // The first tick shows the start notification and keeps its builder for updateProgress
            // on later ticks.
            pendingUpdate = App.notifications().showUpdateStart(requestId, progress)
        }
    }
    
    // Days since the update became available after which it is requested, by update priority
    private fun onUpdateInfo(updateInfo: AppUpdateInfo) {
        // Only an available update is considered. Priority 5 asks for an immediate update at once.
        // Lower priorities wait on staleness days: immediate from 7, 20, 25 or 30 days and
        // flexible from 3, 5, 7 or 10 days for priorities 4 to 1; any other priority uses 20 and 2
        // days. For example, priority 3 available for 6 days starts only a flexible flow.
        if (updateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
            when {
                // The shown event is tracked even when an immediate update is not allowed.
                updateInfo.updatePriority() == 5 -> {
                    Tracker.trackInAppUpdateShowed()
                    if (updateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                        startUpdate(
                            updateInfo = updateInfo,
                            type = AppUpdateType.IMMEDIATE
                        )
                    }
                }
                updateInfo.updatePriority() == 4 -> {
                    // If the staleness is unknown, the block is skipped, so nothing is tracked or
                    // started.
                    updateInfo.clientVersionStalenessDays()?.also { availableDaysSinceUpdated ->
                        Tracker.trackInAppUpdateShowed()
                        if (availableDaysSinceUpdated >= 7
                            && updateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
                        ) {
                            startUpdate(
                                updateInfo = updateInfo,
                                type = AppUpdateType.IMMEDIATE
                            )
                        }
                        if (availableDaysSinceUpdated >= 3
                            && updateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)
                        ) {
                            startUpdate(
                                updateInfo = updateInfo,
                                type = AppUpdateType.FLEXIBLE
                            )
                        }
                    }
                }
                updateInfo.updatePriority() == 3 -> {
                    updateInfo.clientVersionStalenessDays()?.also { availableDaysSinceUpdated ->
                        Tracker.trackInAppUpdateShowed()
                        if (availableDaysSinceUpdated >= 20) {
                            if (updateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                                startUpdate(
                                    updateInfo = updateInfo,
                                    type = AppUpdateType.IMMEDIATE
                                )
                            }
                        }
                        if (availableDaysSinceUpdated >= 5) {
                            if (updateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                                startUpdate(
                                    updateInfo = updateInfo,
                                    type = AppUpdateType.FLEXIBLE
                                )
                            }
                        }
                    }
                }
                updateInfo.updatePriority() == 2 -> {
                    updateInfo.clientVersionStalenessDays()?.also { availableDaysSinceUpdated ->
                        Tracker.trackInAppUpdateShowed()
                        if (availableDaysSinceUpdated >= 25) {
                            if (updateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                                startUpdate(
                                    updateInfo = updateInfo,
                                    type = AppUpdateType.IMMEDIATE
                                )
                            }
                        }
                        if (availableDaysSinceUpdated >= 7) {
                            if (updateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                                startUpdate(
                                    updateInfo = updateInfo,
                                    type = AppUpdateType.FLEXIBLE
                                )
                            }
                        }
                    }
                }
                updateInfo.updatePriority() == 1 -> {
                    updateInfo.clientVersionStalenessDays()?.also { availableDaysSinceUpdated ->
                        Tracker.trackInAppUpdateShowed()
                        if (availableDaysSinceUpdated >= 30) {
                            if (updateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                                startUpdate(
                                    updateInfo = updateInfo,
                                    type = AppUpdateType.IMMEDIATE
                                )
                            }
                        }
                        if (availableDaysSinceUpdated >= 10) {
                            if (updateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                                startUpdate(
                                    updateInfo = updateInfo,
                                    type = AppUpdateType.FLEXIBLE
                                )
                            }
                        }
                    }
                }
                else -> {
                    updateInfo.clientVersionStalenessDays()?.also { availableDaysSinceUpdated ->
                        Tracker.trackInAppUpdateShowed()
                        if (availableDaysSinceUpdated >= 20) {
                            if (updateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                                startUpdate(
                                    updateInfo = updateInfo,
                                    type = AppUpdateType.IMMEDIATE
                                )
                            }
                        }
                        if (availableDaysSinceUpdated >= 2) {
                            if (updateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                                startUpdate(
                                    updateInfo = updateInfo,
                                    type = AppUpdateType.FLEXIBLE
                                )
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * A flexible download that finished while no snackbar was up is offered for restart again. An
     * immediate flow the app started that is still in progress is resumed so it runs to the end.
     */
    private fun onInstallStatus(updateInfo: AppUpdateInfo) {
        when (lastType) {
            AppUpdateType.FLEXIBLE -> {
                if (updateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                    showRestartSnackbar()
                }
            }
            AppUpdateType.IMMEDIATE -> {
                if (updateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                    startUpdate(
                        updateInfo = updateInfo,
                        type = AppUpdateType.IMMEDIATE
                    )
                }
            }
        }
    }
    
    /**
     * The outcome comes back through the activity to onActivityResult with UPDATE_REQUEST_CODE.
     * The type is remembered for onInstallStatus and tracked as confirmed.
     */
    private fun startUpdate(updateInfo: AppUpdateInfo, type: Int) {
        appUpdateManager.startUpdateFlowForResult(
            updateInfo,
            type,
            activity,
            UPDATE_REQUEST_CODE
        )
        lastType = type
        Tracker.trackUpdateConfirmed(type)
    }
    
    companion object {
        /**
         * The request code that onActivityResult matches to recognise the update flow's result.
         */
        private const val UPDATE_REQUEST_CODE = 500
    }
}
