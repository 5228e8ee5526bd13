// Stand-in for the ironSource mediation SDK (not served by the registry): the integration check only writes to the log.
package com.ironsource.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

public class IntegrationHelper {
    public static void validateIntegration(Activity activity) {
        Log.d("IntegrationHelper", "ironSource stand-in: no adapters to validate");
    }
}
