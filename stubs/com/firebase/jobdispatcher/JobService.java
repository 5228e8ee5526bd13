// Stand-in for Firebase JobDispatcher (not served by the registry): a Service that runs onStartJob on a worker thread for each start intent.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs onStartJob on a new thread for each start intent and then stops that start id, ignoring
 * what onStartJob returns. onStopJob is never called.
 */
public abstract class JobService extends Service {

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    /**
     * The body is empty, so needsReschedule has no effect.
     */
    public final void jobFinished(JobParameters job, boolean needsReschedule) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final String tag = intent != null ? intent.getStringExtra(GooglePlayDriver.EXTRA_TAG) : null;
        final String service = getClass().getName();
        final JobParameters parameters = new JobParameters() {
            @Override
            public String getTag() {
                return tag;
            }

            @Override
            public String getService() {
                return service;
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                onStartJob(parameters);
                stopSelf(startId);
            }
        }, "job-" + tag).start();
        return START_NOT_STICKY;
    }
}
