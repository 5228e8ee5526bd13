/*
 * Creates a SourcePlayer for the given Context when the graph needs one.
 */
package app.di

import android.content.Context
import app.edit.player.SourcePlayer

class PlayerModule {

    fun providePlayer(context: Context) = SourcePlayer(context)
}
