/*
 * Decides on each activity start whether to ask the user to rate the app, and records the answer.
 * The state lives in one private SharedPreferences file: launch count, first-launch time, a
 * success flag, a crash flag and a "don't show again" flag. Static helpers called from elsewhere
 * raise the launch count, record a successful or crashed ffmpeg run, or wipe everything. The
 * instance is set up with chained setters, then init() checks the flags, the launch count and the
 * days since first launch. It shows either a default three-button dialog or a custom dialog with a
 * rating bar; the click, cancel and rating callbacks all come back to this object and rewrite the
 * stored state.
 */
package com.tjeannin.apprate;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.RatingBar;

import editor.video.motion.fast.slow.R;
import editor.video.motion.fast.slow.core.analytics.Tracker;
import editor.video.motion.fast.slow.view.activity.BaseActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Invoke this class on Activity start.
 * <p/>
 * If conditions are favorables, the rating dialog will be displayed.
 */
public class MyAppRate implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener,
        RatingBar.OnRatingBarChangeListener {

    private static final String TAG = "AppRater";

    /**
     * Keys in the preferences file; the first-launch timestamp is stored under the literal key
     * "date_firstlaunch" written inline below.
     */
    private static final String PREF_APP_HAS_CRACHES = "app_has_crashed";
    private static final String PREF_APP_COMPLETE_SUCCESS = "complete_success";
    private static final String PREF_LAUNCH_COUNT = "launch_count";
    private static final String PREF_DONT_SHOW_AGAIN = "dont_show_again";

    /**
     * These values equal DialogInterface.BUTTON_POSITIVE (-1), BUTTON_NEGATIVE (-2) and
     * BUTTON_NEUTRAL (-3), so they work both as getButton/setButton ids and as the which value in
     * onClick.
     */
    private static final int RATE = -1;
    private static final int LATE = -3;
    private static final int NO = -2;

    /**
     * When null, init() shows the default dialog; otherwise showDialog builds from this builder.
     */
    private AlertDialog.Builder dialogBuilder = null;

    private DialogInterface.OnClickListener clickListener;

    private BaseActivity hostActivity;
    private SharedPreferences preferences;
    /**
     * Set only by showDialog; the rating callbacks dismiss it later.
     */
    private AlertDialog alertDialog;
    /**
     * Bound to the main looper so the delayed dismissals run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Both thresholds default to zero, so without setters the count and day checks pass on the
     * first init() that gets past the flag checks.
     */
    private long minLaunchesUntilPrompt = 0;
    private long minDaysUntilPrompt = 0;
    private boolean showIfHasCrashed = true;

    public MyAppRate(BaseActivity hostActivity) {
        this.hostActivity = hostActivity;
        this.preferences = getPreference(hostActivity);
    }

    /**
     * Set the minimum number of launches before the dialog is shown.
     *
     * @param minLaunchesUntilPrompt Minimum launches count.
     * @return The AppRate instance.
     */
    public MyAppRate setMinLaunchesUntilPrompt(long minLaunchesUntilPrompt) {
        this.minLaunchesUntilPrompt = minLaunchesUntilPrompt;
        return this;
    }

    /**
     * Set the minimum number of days after which the dialog will appear.
     *
     * @param minDaysUntilPrompt Minimum number of days before showing dialog.
     * @return The AppRate instance.
     */
    public MyAppRate setMinDaysUntilPrompt(long minDaysUntilPrompt) {
        this.minDaysUntilPrompt = minDaysUntilPrompt;
        return this;
    }

    /**
     * Indicate if dialog should be shown on subsequent runs after the application has crashed.
     * A crash is a Java unhandled exception.
     *
     * @param showIfCrash True if the dialog should be shown after a crash, false otherwise.
     * @return The AppRate instance.
     */
    public MyAppRate setShowIfAppHasCrashed(boolean showIfCrash) {
        this.showIfHasCrashed = showIfCrash;
        return this;
    }

    /**
     * Set a custom builder for the dialog box.
     * A rating bar layout is added to the dialog it creates.
     *
     * @param customBuilder AlertDialog.Builder instance used to create the dialog.
     * @return The AppRate instance.
     */
    public MyAppRate setCustomDialog(AlertDialog.Builder customBuilder) {
        this.dialogBuilder = customBuilder;
        return this;
    }

    /**
     * Reset stored values relative to AppRate.
     *
     * @param context activity context
     */
    public static void reset(Context context) {
        getPreference(context).edit()
                .clear()
                .apply();
        Log.d(TAG, "Cleared AppRate shared preferences.");
    }

    /**
     * Setting this flag makes every later init() return at once, until reset() clears the file.
     */
    public static void ffmpegCrashed(Context context) {
        SharedPreferences preferences = getPreference(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(PREF_DONT_SHOW_AGAIN, true);
        editor.apply();
    }

    public static void ffmpegSuccess(Context context) {
        SharedPreferences pf = getPreference(context);
        SharedPreferences.Editor editor = pf.edit();
        // Rolls a launch count of 2 or more back to 1 after a successful run unless prompting is
        // already off; e.g. a count of 5 becomes 1, and with a threshold of 3 two more
        // resumeLaunches calls are needed.
        if (!isDontShowAgain(pf) && countLunch(pf) >= 2) {
            editor.putLong(PREF_LAUNCH_COUNT, 1);
        }
        // This flag is what lets init() pass its first check.
        editor.putBoolean(PREF_APP_COMPLETE_SUCCESS, true);
        editor.apply();
    }

    public static SharedPreferences getPreference(Context context) {
        // Mode 0 is Context.MODE_PRIVATE; every static and instance method goes through this name,
        // so they all share the same state.
        return context.getSharedPreferences("apprate_prefs", 0);
    }

    /**
     * Adds one to the stored launch count; init() reads the count but never raises it.
     */
    public static void resumeLaunches(Context context) {
        SharedPreferences preferences = getPreference(context);
        SharedPreferences.Editor editor = preferences.edit();
        long launch_count = preferences.getLong(PREF_LAUNCH_COUNT, 0);
        launch_count++;
        editor.putLong(PREF_LAUNCH_COUNT, launch_count);
        editor.apply();
    }

    private boolean isHasSuccessCompleted() {
        return preferences.getBoolean(PREF_APP_COMPLETE_SUCCESS, false);
    }

    private static long countLunch(SharedPreferences preferences) {
        return preferences.getLong(PREF_LAUNCH_COUNT, 0);
    }

    private static boolean isHasSuccessCompleted(SharedPreferences preferences) {
        return preferences.getBoolean(PREF_APP_COMPLETE_SUCCESS, false);
    }

    private static boolean isDontShowAgain(SharedPreferences preferences) {
        return preferences.getBoolean(PREF_DONT_SHOW_AGAIN, false);
    }

    private boolean isDontShowAgain() {
        return preferences.getBoolean(PREF_DONT_SHOW_AGAIN, false);
    }

    public void init() {
        Log.d(TAG, "Init AppRate");
        // Both conditions must hold to continue: prompting not turned off, and at least one
        // successful run recorded.
        if (isDontShowAgain() || !isHasSuccessCompleted()) {
            //Conditions are not valid. Abort init method.
            return;
        }

        // Continues when no crash flag is stored, or when crashes are set to be ignored.
        if (!preferences.getBoolean(PREF_APP_HAS_CRACHES, false) || showIfHasCrashed) {

            // The handler is installed only when a crash should block later prompts.
            if (!showIfHasCrashed)
                initExceptionHandler();

            SharedPreferences.Editor editor = preferences.edit();

            long launch_count = preferences.getLong(PREF_LAUNCH_COUNT, 0);
            // A stored zero means no first launch was recorded yet; the current time is saved then
            // and committed by the apply() at the end, even if no dialog is shown.
            Long date_firstLaunch = preferences.getLong("date_firstlaunch", 0);
            if (date_firstLaunch == 0) {
                date_firstLaunch = System.currentTimeMillis();
                editor.putLong("date_firstlaunch", date_firstLaunch);
            }

            // Wait at least n days before opening
            if (launch_count >= minLaunchesUntilPrompt) {
                // Converts days to milliseconds in long arithmetic; e.g. 3 days gives 3 ×
                // 86,400,000 = 259,200,000 ms after the first launch.
                if (System.currentTimeMillis() >= date_firstLaunch + (minDaysUntilPrompt * 24 * 60 * 60 * 1000)) {
                    if (dialogBuilder != null) {
                        showDialog(dialogBuilder);
                    } else {
                        showDefaultDialog();
                    }
                }
            }

            editor.apply();
        }
    }

    /**
     * Initialize the Default Exception Handler if it need to handle exceptions.
     */
    private void initExceptionHandler() {
        Log.d(TAG, "Init AppRate ExceptionHandler");
        Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();

        // Skips wrapping when an ExceptionHandler is already the default, so repeated init() calls
        // don't nest handlers; the previous handler is handed to the new one.
        if (!(currentHandler instanceof ExceptionHandler)) {
            ExceptionHandler exceptionHandler = new ExceptionHandler(currentHandler, hostActivity);
            Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
        }
    }

    /**
     * Shows the default AppRate dialog.
     */
    private void showDefaultDialog() {
        Log.d(TAG, "Create default dialog.");
        String title = "Rate " + getApplicationName(hostActivity.getApplicationContext());
        String message = "If you enjoy using " + getApplicationName(hostActivity.getApplicationContext()) + ", please take a moment to rate it. Thanks for your support!";
        String rate = "Rate it !";
        String remindLater = "Remind me later";
        String dismiss = "No thanks";

        // All three buttons and cancellation are routed to this object's onClick and onCancel.
        new AlertDialog.Builder(hostActivity).setTitle(title).setMessage(message)
                .setPositiveButton(rate, this).setNegativeButton(dismiss, this).setNeutralButton(remindLater, this)
                .setOnCancelListener(this).create().show();
    }

    /**
     * Shows a custom AppRate dialog.
     *
     * @param builder DialogBuilder used to create the dialog.
     */
    private void showDialog(AlertDialog.Builder builder) {
        Log.d(TAG, "Create custom dialog.");
        // The created dialog is kept in alertDialog so the rating callbacks can dismiss it.
        final AlertDialog dialog = builder.create();
        alertDialog = dialog;

        final View v = View.inflate(hostActivity, R.layout.layout_rating, null);
        final RatingBar ratingBar = (RatingBar) v.findViewById(R.id.ratingBar);
        ratingBar.setOnRatingBarChangeListener(this);
        // The button labels are read only after show(), because getButton returns null before
        // then. The custom builder must define all three buttons, or getText() below has no button
        // to read from.
        dialog.setView(v);
        dialog.show();

        // Re-bind the dialog buttons to this listener, keeping their labels
        String rate = (String) dialog.getButton(RATE).getText();
        String remindLater = (String) dialog.getButton(LATE).getText();
        String dismiss = (String) dialog.getButton(NO).getText();

        dialog.setButton(RATE, rate, this);
        dialog.setButton(LATE, remindLater, this);
        dialog.setButton(NO, dismiss, this);

        dialog.setOnCancelListener(this);
    }

    /**
     * A cancel (back key or outside touch) acts like "remind me later": the first-launch time
     * restarts now and the count drops to 0, so both thresholds must be met again.
     */
    @Override
    public void onCancel(DialogInterface dialog) {

        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("date_firstlaunch", System.currentTimeMillis());
        editor.putLong(PREF_LAUNCH_COUNT, 0);
        editor.apply();
    }

    public MyAppRate setOnClickListener(DialogInterface.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
        return this;
    }

    private void openStore() {
        try {
            hostActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + hostActivity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "No activity found to open the store link.", e);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        SharedPreferences.Editor editor = preferences.edit();
        // Any which value other than the three constants writes nothing, but the dialog is still
        // dismissed and the extra listener still called.
        switch (which) {
            case RATE:
                openStore();
                editor.putBoolean(PREF_DONT_SHOW_AGAIN, true);
                Tracker.Companion.rate();
                break;
            case LATE:
                // Same reset as onCancel: both the day and launch thresholds start over.
                editor.putLong("date_firstlaunch", System.currentTimeMillis());
                editor.putLong(PREF_LAUNCH_COUNT, 0);
                Tracker.Companion.rateLate();
                break;
            case NO:
                editor.putBoolean(PREF_DONT_SHOW_AGAIN, true);
                Tracker.Companion.rateNo();
                break;
        }
        editor.apply();
        // Dismisses before forwarding to the user-supplied listener, which gets the same dialog
        // and which value.
        dialog.dismiss();

        // Fire additional user defined onClick events
        if (clickListener != null) {
            clickListener.onClick(dialog, which);
        }
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        SharedPreferences.Editor editor = preferences.edit();

        // Four stars or more opens the store and turns prompting off; above 0 and below 4 only
        // turns prompting off; a rating of 0 changes nothing. E.g. 3.5 stars saves the flag and
        // closes the dialog after 1000 ms, 4.0 after 400 ms.
        if (rating >= 4) {
            openStore();
            editor.putBoolean(PREF_DONT_SHOW_AGAIN, true);
            editor.apply();
            // The dismissal is passed through the host activity's debounceAction and posted on the
            // main handler with a delay.
            hostActivity.debounceAction(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            alertDialog.dismiss();
                        }
                    }, 400);
                    return null;
                }
            });
        } else if (rating > 0 && rating < 4) {
            editor.putBoolean(PREF_DONT_SHOW_AGAIN, true);
            editor.apply();
            hostActivity.debounceAction(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (alertDialog != null)
                                alertDialog.dismiss();
                        }
                    }, 1000);
                    return null;
                }
            });
        }
    }

    /**
     * Falls back to "(unknown)" when the package lookup fails; the label is a CharSequence and is
     * cast to String.
     */
    private static final String getApplicationName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = null;

        try {
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (final PackageManager.NameNotFoundException e) {
        }
        return (String) (applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : "(unknown)");
    }
}
