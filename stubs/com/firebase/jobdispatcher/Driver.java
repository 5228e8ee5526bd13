// Stand-in for Firebase JobDispatcher (not served by the registry): what hands a job to Android.
package com.firebase.jobdispatcher;

public interface Driver {
    int schedule(Job job);
}
