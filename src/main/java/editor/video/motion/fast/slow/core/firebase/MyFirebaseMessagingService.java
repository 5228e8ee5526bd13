/*
 * Receives push messages and, when the data payload's SCREEN entry is "inspiration", schedules a
 * background job that runs UpdateDateService through a FirebaseJobDispatcher on the Google Play
 * driver. Notification payloads are only logged.
 */
package editor.video.motion.fast.slow.core.firebase;

import android.util.Log;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("MyFirebaseMsgService", "From: " + remoteMessage.a());

        if (remoteMessage.getData().size() > 0) {
            // A message with no SCREEN key, or with any other SCREEN value, schedules nothing.
            if (remoteMessage.getData().containsKey("SCREEN")) {
                if (remoteMessage.getData().get("SCREEN").equals("inspiration")) {
                    scheduleDataUpdateJob();
                }
            }
        }

        // Notification payloads start no work here; only their body is logged.
        if (remoteMessage.getNotification() != null) {
            Log.d("MyFirebaseMsgService", "Message Notification Body: " + remoteMessage.getNotification().a());
        }
    }

    private void scheduleDataUpdateJob(){
        // A new dispatcher is created on each matching message, bound to this service's context.
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
        // The "update-data-job" tag names the job for the dispatcher.
        Job myJob = dispatcher.newJobBuilder().setService(UpdateDateService.class)
                .a(true)
                .setConstraints(new int[]{1})
                .setTag("update-data-job")
                .build();
        dispatcher.a(myJob);
    }
}
