/*
 * Robolectric tests of the three notification paths. A push message posts a due sale promo, an
 * alarm armed at start fires and posts the reminder, and pausing the home screen queues a worker
 * that logs the exit. Before any test runs, the default time zone is moved so the local hour is
 * 19, and it is restored after all of them. Each test reads posted notifications and scheduled
 * alarms through Robolectric shadows.
 */
package com.lordevio.core.notify

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.google.common.util.concurrent.Futures
import app.util.asDuration
import com.google.firebase.messaging.RemoteMessage
import com.lordevio.core.notify.push.FcmService
import com.lordevio.core.notify.receiver.AlarmReceiver
import com.lordevio.core.worker.ExitWorker
import com.lordevio.ui.App
import com.lordevio.ui.main.MainActivity
import notification.NotificationType
import notification.SaleNotification
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.util.Calendar
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.Executors

/** Push message, weekly reminder alarm, exit worker. */
@RunWith(RobolectricTestRunner::class)
class NotificationJobsTest {

    companion object {
        /**
         * The zone in place before the class runs, put back by restoreZone.
         */
        private val zone = TimeZone.getDefault()

        /** A zone in which it is now 19:xx, the hour promo pushes are allowed in. */
        @BeforeClass @JvmStatic
        fun eveningZone() {
            val utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC"))[Calendar.HOUR_OF_DAY]
            // Offsets above 14 wrap by a day, keeping the result in -9..14. At UTC 03:xx, 19-3=16
            // wraps to -8, and 03-8 is 19 local.
            val offset = (19 - utcHour).let { if (it > 14) it - 24 else it }
            // %+d always writes a sign, giving names such as GMT-8 or GMT+5.
            TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset)))
        }

        @AfterClass @JvmStatic
        fun restoreZone() = TimeZone.setDefault(zone)
    }

    private val app get() = RuntimeEnvironment.getApplication()
    private val notifications get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    @Test
    fun pushPostsTheDuePromoThatOpensTheApp() {
        // The sale promo is marked as last sent 18 days ago, so it is due when the push arrives.
        val eighteenDaysAgo = System.currentTimeMillis() - 18 * 24 * 3600_000L
        App.projectStore.setLastSent(NotificationType.PREMIUM_SALE, eighteenDaysAgo.asDuration())

        val service = Robolectric.buildService(FcmService::class.java).create().get()
        // The message carries no data; what gets posted comes from the stored send time and the
        // local hour.
        service.onMessageReceived(RemoteMessage(android.os.Bundle()))

        val posted = notifications.allNotifications.single()
        // Any of the sale notifications may be picked, so the title is matched against each.
        assertTrue(SaleNotification.sales.any { app.getString(it.title) == shadowOf(posted).contentTitle })
        val opened = shadowOf(posted.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, opened.component!!.className)
        assertEquals(NotificationType.PREMIUM_SALE.ordinal, opened.getIntExtra("notify_key", -1))
    }

    @Test
    fun startArmsTheEveningAlarmWhoseReceiverPostsTheReminder() {
        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        // The test schedules nothing itself; this alarm was armed when the app started.
        val alarm = alarms.peekNextScheduledAlarm()!!
        // The trigger time is read in the evening zone set above, so the alarm must sit exactly at
        // 19:00 local.
        val at = Calendar.getInstance().apply { timeInMillis = alarm.triggerAtTime }
        assertEquals(19, at[Calendar.HOUR_OF_DAY])
        assertEquals(0, at[Calendar.MINUTE])

        alarms.fireAlarm(alarm)
        // Idling runs the receiver's posted work before the notifications are read.
        shadowOf(Looper.getMainLooper()).idle()

        val posted = notifications.allNotifications.single()
        assertEquals(MainActivity::class.java.name, shadowOf(posted.contentIntent).savedIntent.component!!.className)
        // The receiver arms the next alarm.
        val next = alarms.peekNextScheduledAlarm()!!
        // The next scheduled alarm's intent targets AlarmReceiver again.
        assertEquals(AlarmReceiver::class.java.name, shadowOf(next.operation).savedIntent.component!!.className)
    }

    @Test
    fun leavingTheHomeScreenQueuesTheExitWorkerThatReportsIt() {
        // A returning user: the privacy dialog, itself a screen, is not shown over the home screen.
        App.subscriptionPrefs.markShown("privacy_policy_accepted")
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        // Pausing the home screen queues the worker, and its id is read back from lastWorker.
        controller.pause()
        val queued = App.preferenceStore.lastWorker!!

        val executor = Executors.newSingleThreadExecutor()
        // Parameters built by hand: the queued id, no input, and one single-thread executor for
        // the work. The progress and foreground updaters return completed futures.
        val params = WorkerParameters(queued, Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), 0, executor,
            WorkManagerTaskExecutor(executor), WorkerFactory.getDefaultWorkerFactory(),
            { _, _, _ -> Futures.immediateVoidFuture() }, { _, _, _ -> Futures.immediateVoidFuture() })
        // The default factory builds ExitWorker from its class name with these parameters.
        val worker = WorkerFactory.getDefaultWorkerFactory()
            .createWorkerWithDefaultFallback(app, ExitWorker::class.java.name, params)!!
        // get() blocks until the worker finishes on the executor.
        assertEquals(ListenableWorker.Result.success(), worker.startWork().get())
        // The log under the MyTracker tag must name both the app closing and the main screen.
        assertTrue(ShadowLog.getLogsForTag("MyTracker").any { "closed app" in it.msg && "main screen new" in it.msg })
    }
}
