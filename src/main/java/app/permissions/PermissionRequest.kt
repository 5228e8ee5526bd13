/*
 * Pairs a PermissionType with the callback to run once it is granted and a closable flag. The
 * grant and rationale checks cover all of the type's permissions together.
 */
package app.permissions

import android.app.Activity
import android.content.Context

data class PermissionRequest(
    val type: PermissionType,
    val callback: () -> Unit,
    val isClosable: Boolean
) {
    private val permissions: Array<out String> = type.permissions
    val requestCode: Int = type.requestCode

    fun isGranted(context: Context): Boolean =
        permissions.arePermissionsGranted(context)

    fun shouldShowRationale(activity: Activity): Boolean =
        permissions.anyShouldShowRationale(activity)
}
