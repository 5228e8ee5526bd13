package app.editor.controls

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.ui.compose.SettingsScreen

/**
 * The settings tab of the home screen: hands the host's callbacks, in their order, to the rows of
 * SettingsScreen.
 */
@Composable
fun BottomNavBarPlain(
    onEditorClose: () -> Unit = {},
    onEditorVisibility: (Boolean) -> Unit = {},
    onSave: () -> Unit = {},
    onExport: () -> Unit = {},
    onShare: () -> Unit = {},
    onDone: () -> Unit = {},
    onCancel: () -> Unit = {},
    onReset: () -> Unit = {},
    modifier: Modifier = Modifier,
) {
    SettingsScreen(
        onInstagramClick = onEditorClose,
        onPremiumChanged = onEditorVisibility,
        onShareClick = onSave,
        onFeedbackClick = onExport,
        onPrivacyClick = onShare,
        onProClick = onDone,
        onManagePriceClick = onCancel,
        onManageSubClick = onReset,
        modifier = modifier,
    )
}
