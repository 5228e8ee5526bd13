// Stand-in for the AdMob InMobi mediation adapter (not served by the registry): the GDPR consent is accepted and changes nothing.
package com.google.ads.mediation.inmobi;

import org.json.JSONObject;

public class InMobiConsent {
    public static void updateGDPRConsent(JSONObject consentObject) {
    }
}
