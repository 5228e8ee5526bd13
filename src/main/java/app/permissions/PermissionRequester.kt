/*
 * Queues a fragment's permission requests and works through them one at a time. Each request is
 * posted to the attached view and checked, then completed, shown a rationale or sent to the system
 * dialog. A denied system result leads to a rationale, or to a settings prompt when no rationale
 * is offered. attach must run first, because postRequest returns early without an activity.
 * Completing or cancelling a request removes it and moves on to the next pending one.
 */
package app.permissions

import android.app.Activity
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import app.editor.util.CrashReporter
import editor.video.motion.fast.slow.R

class PermissionRequester : ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Set by attach. The fragment issues the system requests, and the activity is needed for every
     * grant and rationale check.
     */
    private var fragment: Fragment? = null
    private var permissionView: PermissionView? = null
    private var activity: Activity? = null

    private val pendingRequests = mutableListOf<PermissionRequest>()
    /**
     * The request being shown or asked. The result and retry paths act only on this request.
     */
    private var currentRequest: PermissionRequest? = null

    fun requestPermission(type: PermissionType, callback: () -> Unit) {
        val request = PermissionRequest(type, callback, isClosable = true)
        // Queued even with no activity attached; postRequest then returns early and the request
        // waits for processNextRequest.
        pendingRequests.add(request)
        postRequest(request)
    }

    fun requestMandatoryPermission(type: PermissionType, callback: () -> Unit) {
        val request = PermissionRequest(type, callback, isClosable = false)
        pendingRequests.add(request)
        postRequest(request)
    }

    fun attach(fragment: Fragment, view: View) {
        this.fragment = fragment
        // The cast to a nullable type gives null when the layout has no view with this id.
        permissionView = view.findViewById<View>(R.id.permissionView) as PermissionView?
        activity = fragment.activity
    }

    /**
     * Completes the current request if it has become granted; if it is still denied, nothing
     * changes.
     */
    fun retryPendingRequest() {
        val activity = activity ?: return
        val request = currentRequest ?: return

        if (request.isGranted(activity)) {
            completeRequest(request)
        }
    }

    fun detach() {
        permissionView = null
        // Clears the queue and the activity, but leaves fragment and currentRequest set.
        pendingRequests.clear()
        activity = null
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        val request = currentRequest ?: return
        val activity = activity ?: return
        // Grant state is read again for the returned permissions rather than taken from
        // grantResults. Completion also needs the result code to match the current request.
        if (permissions.arePermissionsGranted(activity)) {
            CrashReporter.debug("result 1: Permission is now granted")

            if (requestCode == request.requestCode) {
                completeRequest(request)
            }
        } else {
            CrashReporter.debug("result2 : Permission is not granted by user")
            CrashReporter.debug("Now further we check if used denied permanently or not")
            // A denial while the system still offers a rationale is not permanent. Otherwise the
            // user can only grant the permission from the app settings.
            if (request.shouldShowRationale(activity)) {
                CrashReporter.debug("result 4: User has denied permission but not permanently")
                showRationale(request)
            } else {
                CrashReporter.debug("result 5: Permission denied permanently. You can open Permission setting's page from here now.")
                showSettingsPrompt(request)
            }
        }
    }


    private fun processNextRequest() {
        val activity = activity ?: return
        // Granted requests get their callbacks invoked and leave the queue
        val granted = pendingRequests.filter { it.isGranted(activity) }
        // Keeps only the requests that are still ungranted, in queue order.
        pendingRequests.retainAll(pendingRequests.filterUngranted(activity))
        // Clearing a granted current request lets the check below post the next one.
        if (currentRequest in granted) {
            currentRequest = null
        }
        granted.forEach { it.callback.invoke() }
        val next = pendingRequests.firstOrNull()
        if (next == null) {
            dismissDialog()
        } else if (currentRequest != next) {
            postRequest(next)
        }
    }

    private fun dismissDialog() {
        // Clears the listener before dismissing; both calls are skipped when no view is attached.
        with(permissionView) {
            this?.setDismissListener(null)
            this?.dismiss()
        }
    }

    private fun cancelRequest(request: PermissionRequest) {
        pendingRequests.remove(request)
        if (currentRequest == request) {
            currentRequest = null
        }
        processNextRequest()
    }

    /**
     * The callback runs before currentRequest is cleared and the queue advances.
     */
    private fun completeRequest(request: PermissionRequest) {
        pendingRequests.remove(request)
        request.callback.invoke()

        if (currentRequest == request) {
            currentRequest = null
        }

        processNextRequest()
    }

    private fun requestSystemPermissions(request: PermissionRequest) {
        // Does nothing when no fragment is attached.
        fragment?.requestPermissions(request.type.permissions, request.type.requestCode)
    }

    /**
     * Opening settings leaves the request current and queued, so retryPendingRequest can complete
     * it later. Cancel drops the request.
     */
    private fun showSettingsPrompt(request: PermissionRequest) {
        permissionView?.showPermanentDenied(
            request = request,
            onOpenSettings = {
                activity?.openAppSettings()
            },
            onCancel = ::cancelRequest
        )
    }

    private fun showRationale(request: PermissionRequest) {
        permissionView?.showRationale(
            request = request,
            onConfirm = {
                if (activity != null) {
                    // Confirm asks the system again; cancel drops the request and advances the
                    // queue.
                    requestSystemPermissions(request)
                }
            },
            onCancel = ::cancelRequest
        )
    }

    /**
     * currentRequest is set at once, but handling waits until the view runs the post. With no view
     * nothing is posted, yet the request stays current.
     */
    private fun postRequest(request: PermissionRequest) {
        val activity = activity ?: return
        currentRequest = request
        (permissionView as View?)?.post { handleRequest(request, activity) }
    }

    private fun handleRequest(
        request: PermissionRequest,
        activity: Activity
    ) {
        // A request already completed or dropped while this post waited is not handled again.
        if (request !in pendingRequests) return
        // A request that is already granted completes without a prompt. Otherwise the choice
        // between rationale and system dialog matches the one made after a denied result.
        if (request.isGranted(activity)) {
            CrashReporter.debug("request 1: Request is granted")
            completeRequest(request)
        } else {
            if (request.shouldShowRationale(activity)) {
                CrashReporter.debug("request 2: Request need to show rationale")
                showRationale(request)
            } else {
                CrashReporter.debug("request 3: You can directly ask for the permission")
                requestSystemPermissions(request)
            }
        }
    }
}
