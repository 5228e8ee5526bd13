// Stand-in for Google Mobile Ads (not served by the registry): the initialisation result (no mediation adapters).
package com.google.android.gms.ads.initialization;

import java.util.Collections;
import java.util.Map;

public class InitializationStatus {
    public Map<String, Object> getAdapterStatusMap() {
        return Collections.emptyMap();
    }

    @Override
    public String toString() {
        return "InitializationStatus{adapters=" + getAdapterStatusMap() + "}";
    }
}
