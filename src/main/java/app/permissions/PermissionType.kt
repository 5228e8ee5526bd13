/*
 * Lists each permission group the app asks for. Each entry holds string resources for the prompt
 * title, rationale and buttons, the permissions requested together, and the request code matched
 * against system results.
 */
package app.permissions

import android.Manifest
import androidx.annotation.StringRes
import editor.video.motion.fast.slow.R

/**
 * settingsButtonRes defaults to the same open-settings text, and no entry overrides it.
 */
enum class PermissionType(
    @StringRes val titleRes: Int,
    @StringRes val rationaleRes: Int,
    @StringRes val buttonRes: Int,
    @StringRes val settingsButtonRes: Int = R.string.no_permission_screen_open_settings_button,
    val permissions: Array<String>,
    val requestCode: Int
) {
    Storage(
        titleRes = R.string.permissions_denied_write_external,
        rationaleRes = R.string.permissions_denied_write_external_rationale,
        buttonRes = R.string.enable_access_button,
        permissions = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
        ),
        requestCode = 1040
    ),
    /**
     * Camera also asks for both storage permissions, so it counts as granted only when all three
     * are granted.
     */
    Camera(
        titleRes = R.string.camera_access,
        rationaleRes = R.string.permissions_denied_camera_rationale,
        buttonRes = R.string.enable_access_button,
        permissions = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
        ),
        requestCode = 1041
    ),
    /**
     * Pairs write storage with audio recording; read storage is not part of this group.
     */
    Microphone(
        titleRes = R.string.microphone_access,
        rationaleRes = R.string.permissions_denied_microphone_rationale,
        buttonRes = R.string.enable_access_button,
        permissions = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
        ),
        requestCode = 1042
    ),
}
