/*
 * The prompt that PermissionRequester drives. It shows a rationale or a permanently-denied notice
 * for a request, each with a cancel path, and can be dismissed.
 */
package app.permissions

interface PermissionView {
    fun showRationale(
        request: PermissionRequest,
        onConfirm: (PermissionRequest) -> Unit,
        onCancel: (PermissionRequest) -> Unit
    )

    fun dismiss()
    fun showPermanentDenied(
        request: PermissionRequest,
        onOpenSettings: () -> Unit,
        onCancel: (PermissionRequest) -> Unit
    )

    fun setDismissListener(listener: ((PermissionRequest) -> Unit)?)
}
