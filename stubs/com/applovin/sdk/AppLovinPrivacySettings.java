// Stand-in for the AppLovin SDK (not served by the registry): the user consent is accepted and changes nothing.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    public static void setHasUserConsent(boolean consent, Context context) {
    }
}
