/*
 * Reports whether the device runs in television UI mode by reading UiModeManager and storing the
 * result as a collector parameter.
 */
package com.my.target;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;

public class TvDetector extends BaseCollector {

	TvDetector() {
	}

	public static boolean isTelevision(Context context) {
		UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);

		// Without a UiModeManager the mode stays 0, so the check gives false.
		int modeType = 0;
		if (uiModeManager != null) {
			modeType = uiModeManager.getCurrentModeType();
		}

		// compares against the television UI mode
		return modeType == Configuration.UI_MODE_TYPE_TELEVISION;

	}

	public void reportDevice(Context context) {

		// Passes "1" on a television and null otherwise.
		addParam("isc", isTelevision(context) ? "1" : null);
	}

}
