/*
 * Extension helpers over ContextCompat and ActivityCompat. They check grant and rationale state
 * for single permission strings and for arrays, and open this app's system settings page.
 */
package app.permissions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.core.app.ActivityCompat

fun String.isPermissionGranted(context: Context): Boolean =
    androidx.core.content.ContextCompat.checkSelfPermission(context, this) == PackageManager.PERMISSION_GRANTED

/**
 * True only if every entry is granted; it stops at the first denied one. An empty array gives
 * true.
 */
fun Array<out String>.arePermissionsGranted(context: Context): Boolean {
    for (permission in this) {
        if (!permission.isPermissionGranted(context)) {
            return false
        }
    }
    return true
}

fun Activity.openAppSettings() {
    startActivity(Intent().apply {
        action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        // The package scheme with this app's package name points the details screen at this app.
        data = Uri.fromParts("package", packageName, null)
    })
}

fun String.shouldShowRationale(activity: Activity): Boolean =
    ActivityCompat.shouldShowRequestPermissionRationale(activity, this)

/**
 * True as soon as one entry needs a rationale; an empty array gives false.
 */
fun Array<out String>.anyShouldShowRationale(activity: Activity): Boolean {
    for (permission in this) {
        if (permission.shouldShowRationale(activity)) return true
    }
    return false
}
