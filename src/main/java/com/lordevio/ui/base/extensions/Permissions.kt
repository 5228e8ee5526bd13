/*
 * Requests runtime permission groups from a fragment whose context is a BaseActivity, using that
 * activity's permission object. The three public functions differ only in the permissions and
 * message strings they pass to the shared request function. If every permission is granted,
 * grantedCallback runs. Otherwise a snackbar appears whose action calls request again with the
 * same arguments, and that can repeat any number of times. A detached fragment, or one whose
 * context is not a BaseActivity, gets no callback at all.
 */
package com.lordevio.ui.base.extensions

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.RECORD_AUDIO
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.view.View

import com.lordevio.core.extensions.showSnackBar
import com.lordevio.ui.base.BaseActivity
import com.lordevio.ui.base.BaseFragment
import com.google.android.material.snackbar.Snackbar

import editor.video.motion.fast.slow.R

fun BaseFragment.requestStorage(
        grantedCallback: () -> Unit,
        cancelCallback: (() -> Unit)? = null
) {
    val activity = context as? BaseActivity ?: return
    request(this, arrayOf(
            WRITE_EXTERNAL_STORAGE,
            READ_EXTERNAL_STORAGE), activity.getString(R.string.permissions_denied_write_external),
            activity.getString(R.string.permissions_denied_write_external_rationale),
            activity.getString(R.string.permissions_retry),
            grantedCallback,
            cancelCallback
    )
}

fun BaseFragment.requestRecord(
        grantedCallback: () -> Unit,
        cancelCallback: (() -> Unit)? = null
) {
    val activity = context as? BaseActivity ?: return
    // Write storage is requested together with the microphone permission.
    request(this, arrayOf(
            WRITE_EXTERNAL_STORAGE,
            RECORD_AUDIO), activity.getString(R.string.permissions_denied_microphone),
            activity.getString(R.string.permissions_denied_microphone_rationale),
            activity.getString(R.string.permissions_retry),
            grantedCallback,
            cancelCallback
    )
}

fun BaseFragment.requestCamera(
        grantedCallback: () -> Unit,
        cancelCallback: (() -> Unit)? = null
) {
    val activity = context as? BaseActivity ?: return
    request(this, arrayOf(
            WRITE_EXTERNAL_STORAGE,
            READ_EXTERNAL_STORAGE, CAMERA), activity.getString(R.string.permissions_denied_camera),
            activity.getString(R.string.permissions_denied_camera_rationale),
            activity.getString(R.string.permissions_retry),
            grantedCallback,
            cancelCallback
    )
}

private fun request(
        fragment: BaseFragment,
        permissions: Array<out String>,
        messageDenied: String,
        messageDeniedRational: String,
        actionName: String,
        grantedCallback: () -> Unit,
        cancelCallback: (() -> Unit)? = null
) {
    val activity = fragment.context as? BaseActivity ?: return
    // toList gathers every emitted result, so the lambda decides once for the whole group.
    activity.permission.requestEach(*permissions)
            .toList()
            .subscribe({
                // Only the first denied result is looked at, so its rationale flag picks the
                // branch for the whole group.
                val deniedPermissions = it.firstOrNull { it.granted.not() }
                if (deniedPermissions != null)
                    // A denial with the rationale flag false gets the rationale text in an
                    // indefinite snackbar.
                    if (deniedPermissions.shouldShowRequestPermissionRationale.not()) {
                        fragment.view.showSnackBar(messageDeniedRational, actionName, View.OnClickListener {
                            request(fragment, permissions,
                                    messageDenied,
                                    messageDeniedRational,
                                    actionName,
                                    grantedCallback,
                                    cancelCallback
                            )
                        }, Snackbar.LENGTH_INDEFINITE)
                    } else {
                        // A non-null cancelCallback returns Unit, so the short snackbar appears
                        // only when no cancelCallback was given.
                        cancelCallback?.invoke() ?: fragment.view.showSnackBar(messageDenied, actionName, View.OnClickListener {
                            request(fragment, permissions,
                                    messageDenied,
                                    messageDeniedRational,
                                    actionName,
                                    grantedCallback,
                                    cancelCallback
                            )
                        }, Snackbar.LENGTH_SHORT)
                    }
                else
                    grantedCallback()
            }, Throwable::printStackTrace)
            .apply(fragment::addDisposable)
}
