/*
 * Supplies VideoPlayer unscoped, so each injection gets a new player.
 */
package com.lordevio.core.injection

import android.content.Context

import com.lordevio.ui.edit.player.VideoPlayer

import dagger.Module
import dagger.Provides

@Module
class PlayerModule {

    @Provides fun providePlayer(context: Context) = VideoPlayer(context)
}
