/*
 * Pass a fragment's optional or mandatory permission requests unchanged to the fragment's
 * permissions member.
 */
package app.permissions

import com.lordevio.ui.base.BaseFragment

fun BaseFragment.requestPermission(
    type: PermissionType,
    callback: () -> Unit
) {
    permissions.requestPermission(type, callback)
}

fun BaseFragment.requestMandatoryPermission(
    type: PermissionType,
    callback: () -> Unit
) {
    permissions.requestMandatoryPermission(type, callback)
}
