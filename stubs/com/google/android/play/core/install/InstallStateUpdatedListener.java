// Stand-in for Play Core in-app updates (not served by the registry): update download callback.
package com.google.android.play.core.install;

public interface InstallStateUpdatedListener {
    void onStateUpdate(InstallState state);
}
