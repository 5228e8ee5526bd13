// Stand-in for Firebase Instance ID (not served by the registry): the id and token of this install.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getId();

    String getToken();
}
