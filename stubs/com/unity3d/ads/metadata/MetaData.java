// Stand-in for the Unity Ads SDK (not served by the registry): metadata is accepted and changes nothing.
package com.unity3d.ads.metadata;

import android.content.Context;

public class MetaData {
    public MetaData(Context context) {
    }

    public boolean set(String key, Object value) {
        return true;
    }

    public void commit() {
    }
}
