// Stand-in for Play Core in-app updates (not served by the registry): what the store says about an update.
package com.google.android.play.core.appupdate;

public class AppUpdateInfo {
    private final int updateAvailability;
    private final int installStatus;

    AppUpdateInfo(int updateAvailability, int installStatus) {
        this.updateAvailability = updateAvailability;
        this.installStatus = installStatus;
    }

    public int updateAvailability() {
        return updateAvailability;
    }

    public int installStatus() {
        return installStatus;
    }

    public boolean isUpdateTypeAllowed(int updateType) {
        return false;
    }

    public int updatePriority() {
        return 0;
    }

    public Integer clientVersionStalenessDays() {
        return null;
    }
}
