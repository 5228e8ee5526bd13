/*
 * Launches outside apps for social profiles, media sharing, app sharing and the store subscription
 * page. Public entry points build an Intent, often aimed at a specific package when
 * isPackageInstalled finds it, and pass it to startOrShowError. That method shows a toast when no
 * intent was built, and otherwise goes through startActivitySafely, so a missing handler also ends
 * in a toast. createShareIntent builds the media intent and chooses between a FileProvider Uri and
 * the caller's Uri.
 */
package app.editor.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import app.storage.FileUtils
import editor.video.motion.fast.slow.R

object ShareHelper {

    private fun createFacebookIntent(context: Context, fbId: String): Intent =
            Intent(Intent.ACTION_VIEW, Uri.parse(buildFacebookUrl(context, fbId)))

    private fun buildFacebookUrl(context: Context, fbId: String): String {
        val forkPackage = "com.facebook.katana"
        var url: String = "https://www.facebook.com/${fbId}"
        val pm = context.packageManager

        try {
            val packageInfo = pm.getPackageInfo(forkPackage, 0)
            val versionCode = packageInfo.versionCode
            val enabled = pm.getApplicationInfo(forkPackage, 0).enabled

            if (enabled) {
                // Version codes of 3002850 or higher get a facewebmodal link wrapping the full web
                // URL. Lower codes get page/ followed by the id.
                val profilePath = if (versionCode >= 3002850) "facewebmodal/f?href=$url" else "page/$fbId"
                url = "fb://$profilePath"
            }

        } catch (ignored: PackageManager.NameNotFoundException) {
        }

        return url
    }

    /**
     * Tries the Instagram app first. Any failure to start it, not only a missing app, leads to a
     * retry with the same Uri and no package set.
     */
    private fun openInstagramPage(context: Context, instagramId: String) {
        val uri = Uri.parse("https://www.instagram.com/$instagramId")
        try {
            val likeIng = Intent(Intent.ACTION_VIEW, uri)
            likeIng.setPackage("com.instagram.android")
            context.startActivity(likeIng)
        } catch (e: Exception) {
            startActivitySafely(context, Intent(Intent.ACTION_VIEW, uri))
        }
    }

    fun openInstagramProfile(activity: FragmentActivity, profile: String) {
        openInstagramPage(activity, profile)
    }

    fun openVkProfile(activity: FragmentActivity, vkId: String) {
        val intent = createVkIntent(activity, vkId)
        activity.startOrShowError(intent)
    }

    /**
     * With VK installed, the intent targets it. Otherwise forEach sets each resolving package in
     * turn, so the last one listed wins. With no resolver, the untargeted intent is returned, so
     * this never returns null.
     */
    private fun createVkIntent(activity: Activity, vkId: String): Intent {
        val uri = Uri.parse("https://vk.com/$vkId")
        val likeIng = Intent(Intent.ACTION_VIEW, uri)
        val activityList = activity.packageManager.queryIntentActivities(likeIng, 0)
        val idVkApp = "com.vkontakte.android"
        if (isVkInstalled(activity)) {
            likeIng.setPackage(idVkApp)
        } else if (!activityList.isEmpty()) {
            activityList
                    .mapNotNull { it.activityInfo }
                    .forEach { likeIng.setPackage(it.packageName) }
        } else {
            return likeIng
        }
        return likeIng
    }

    private fun isVkInstalled(context: Context): Boolean =
            isPackageInstalled(context, "com.vkontakte.android")

    fun FragmentActivity.shareToVk(mediaUri: Uri, actionText: String?) {
        val shareIntent = createShareIntent(this, mediaUri, actionText, "com.vkontakte.android")
        startOrShowError(shareIntent)
    }

    fun FragmentActivity.shareToInstagram(mediaUri: Uri, actionText: String?) {
        val shareIntent = createShareIntent(this, mediaUri, actionText, "com.instagram.android")
        startOrShowError(shareIntent)
    }

    fun FragmentActivity.shareToTikTok(mediaUri: Uri, actionText: String?) {
        val shareIntent = createShareIntent(this, mediaUri, actionText, "com.zhiliaoapp.musically")
        startOrShowError(shareIntent)
    }

    fun FragmentActivity.shareMedia(mediaUri: Uri, actionText: String?) {
        val shareIntent = createShareIntent(this, mediaUri, actionText, null)
        startOrShowError(shareIntent)
    }

    fun openSubscriptions(activity: FragmentActivity) {
        val intentSubscriptions = Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/account/subscriptions"))
        activity.startOrShowError(intentSubscriptions)
    }

    /**
     * A null intent means the target app is missing, and only the error toast is shown.
     */
    private fun FragmentActivity.startOrShowError(intent: Intent?) {
        if (intent != null) {
            startActivitySafely(this, intent)
        } else {
            Toast.makeText(this.applicationContext, R.string.error_share_app_missing, Toast.LENGTH_SHORT).show()
        }
    }

    private fun createShareIntent(context: Context, mediaUri: Uri, actionText: String?, packageName: String?): Intent? {
        val shareIntent = Intent(Intent.ACTION_SEND)

        shareIntent.type = "video/*"
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_subject))

        // On Android N and later, in flavors other than standard, the Uri path is wrapped as a
        // File and exposed through FileProvider with a read grant. mediaUri.path must be non-null
        // here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !AppFlavor.instance.isStandard()) {
            //add permissions for sharing file
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

            val file = FileUtils.newFileInstance(mediaUri.path!!)
            val fileUri = FileProvider.getUriForFile(
                    context,
                    "editor.video.motion.fast.slow",
                    file)
            shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri)
        } else {
            shareIntent.putExtra(Intent.EXTRA_STREAM, mediaUri)
        }

        if (actionText != null) {
            shareIntent.putExtra(Intent.EXTRA_TEXT, actionText)
        }

        // A named package that is not installed yields null, so the caller shows the missing-app
        // toast. No package means a chooser across all matching apps.
        if (packageName != null && isPackageInstalled(context, packageName)) {
            shareIntent.setPackage(packageName)
            return shareIntent
        } else if (packageName == null) {
            val chooser = Intent.createChooser(
                    shareIntent, context.getString(R.string.share_share))
            //add permissions for sharing file
            chooser.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            return chooser
        }

        return null
    }

    fun shareApp(activity: FragmentActivity) = with(activity) {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=$packageName")
        // Calls startActivity directly instead of startActivitySafely, so the toast fallback does
        // not apply here.
        startActivity(Intent.createChooser(
                shareIntent, getString(R.string.app_name)))
    }

    /**
     * Only ActivityNotFoundException is caught; it is logged and shown as the missing-app toast.
     */
    private fun startActivitySafely(context: Context, intent: Intent) {
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            Toast.makeText(context.applicationContext, R.string.error_share_app_missing, Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * getPackageInfo throws NameNotFoundException for unknown packages, which maps to false.
     */
    private fun isPackageInstalled(context: Context, packagename: String): Boolean {
        try {
            val info = context.packageManager.getPackageInfo(packagename, 0)
            if (info != null) {
                return true
            }

        } catch (ignored: PackageManager.NameNotFoundException) {

        }

        return false
    }

    fun shareFacebookPage(activity: FragmentActivity, fbId: String) {
        // createFacebookIntent always returns an intent, so a failure to launch surfaces through
        // startActivitySafely.
        activity.startOrShowError(createFacebookIntent(activity, fbId))
    }

}
