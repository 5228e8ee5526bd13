// Stand-in for accompanist-insets (not served): ProvideWindowInsets only, handing its content on; screens read app.insets.LocalInsets.
package com.google.accompanist.insets

import androidx.compose.runtime.Composable

@Composable
fun ProvideWindowInsets(content: @Composable () -> Unit) {
    content()
}
