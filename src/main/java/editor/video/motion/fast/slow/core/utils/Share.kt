/*
 * Builds and launches Android intents that open a profile in Instagram or VK, open this app's
 * store page, or share a video file with one named app or through a system chooser. The public
 * FragmentActivity extension functions are the entry points. They build intents with the private
 * helpers and pass them to startShareActivity, which shows an app_not_found toast when the intent
 * is null or nothing handles it. hasApp is a package lookup that decides whether an intent is
 * pinned to a specific app package. The object holds no state beyond constant strings.
 */
package editor.video.motion.fast.slow.core.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.support.v4.app.FragmentActivity
import android.support.v4.content.FileProvider
import android.widget.Toast
import editor.video.motion.fast.slow.R
import java.io.File
import java.util.Locale

object Share {

    /**
     * Must match the authority of the FileProvider declared by the app, because getUriForFile
     * throws when no provider is registered under it.
     */
    private val AUTHORITY = "editor.video.motion.fast.slow"
    private val VIDEO_TYPE = "video/*"

    private val PACKAGE_FACEBOOK_APP = "com.facebook.katana"
    private val PACKAGE_INSTAGRAM_APP = "com.instagram.android"
    private val PACKAGE_MESSENGER_APP = "com.facebook.orca"
    private val PACHAGE_WEIBO_APP_CHINESE = "com.sina.weibo"
    private val PACKAGE_WECHAT_APP = "com.tencent.mm"
    private val PACKAGE_QQ_APP = "com.tencent.mobileqq"
    private val PACKAGE_VK_APP = "com.vkontakte.android"
    private val PACKAGE_YOUTUBE_APP = "com.google.android.youtube"

    /**
     * Either condition alone is enough: a Russian default locale language, or an installed VK app.
     */
    fun canShowVK(context: Context): Boolean
            = isRussian() || hasVk(context)

    private fun isRussian(): Boolean
            = Locale.getDefault().language == "ru"

    private fun hasVk(context: Context): Boolean
            = hasApp(context, PACKAGE_VK_APP)

    private fun intentInstagram(context: Context, data: String): Intent {
        var url = "https://www.instagram.com/$data"
        val intent = Intent(Intent.ACTION_VIEW)
        try {
            if (hasApp(context, PACKAGE_INSTAGRAM_APP)) {
                if (url.endsWith("/")) {
                    // remove last /
                    url = url.substring(0,  url.length - 1);
                }
                val username = url.substring(url.lastIndexOf("/") + 1);
                val uri = Uri.parse("http://instagram.com/_u/$username");
                intent.data = uri;
                intent.`package` = PACKAGE_INSTAGRAM_APP
            }
        } catch (e: PackageManager.NameNotFoundException) {
            /* ignored */
        }
        // Data is still null only when the app branch did not run, so the plain web URL is used
        // and any browser can open it.
        if (intent.data == null) {
            intent.data =  Uri.parse(url)
        }
        return intent
    }

    private fun intentVk(activity: Activity, data: String): Intent {
        val url = "https://vk.com/$data"
        val uri = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, uri)

        // The query runs before a package is set, so it lists every activity that resolves the
        // vk.com link. It is read only when the package lookup did not find VK.
        val packagesAll = activity.getPackageManager()
            .queryIntentActivities(intent, 0)

        if(hasVk(activity)) {
            intent.`package` = PACKAGE_VK_APP
        } else {
            if (packagesAll.isEmpty()) {
                //NO Activity can handle this Intent!
            } else {
                // prefer the VK app if it resolves the link
                for (packageInfo in packagesAll) {
                    if (packageInfo?.activityInfo != null) {
                        if (PACKAGE_VK_APP == packageInfo.activityInfo.packageName) {
                            intent.`package` = packageInfo.activityInfo.packageName
                            break
                        }
                    }
                }
            }
        }
        return intent;
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and the
     * catch maps that to false.
     */
    private fun hasApp(context: Context, packageName: String): Boolean
        = try {
            val info = context.packageManager.getPackageInfo(packageName, 0)
            info != null
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }

    fun FragmentActivity.openInstagram(profile: String) =
        startActivity(intentInstagram(this, profile))

    fun FragmentActivity.openVk(id: String) =
        startActivity(intentVk(this, id))

    fun FragmentActivity.openStore() {
        val uri = Uri.parse("market://details?id=" + packageName)
        startShareActivity(Intent(Intent.ACTION_VIEW, uri))
    }

    /**
     * Returns an intent pinned to packageApp when that app is installed, a chooser when packageApp
     * is null, and null when the named app is missing.
     */
    private fun shareVideo(context: Context, outputUri: Uri, text: String? = null, packageApp: String? = null): Intent? {
        val share = Intent(Intent.ACTION_SEND)
        share.type = VIDEO_TYPE
        share.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_subject))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !Flavor.isChinaLordevio()) {
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            val file = File(outputUri.path)
            val uri = FileProvider.getUriForFile(context, AUTHORITY, file)
            share.putExtra(Intent.EXTRA_STREAM, uri)
        } else {
            share.putExtra(Intent.EXTRA_STREAM, outputUri)
        }
        if (text != null) {
            share.putExtra(Intent.EXTRA_TEXT, text)
        }

        if (packageApp != null && hasApp(context, packageApp)) {
            share.`package` = packageApp
            return share
        } else if (packageApp == null ) {
            // The read grant flag is also added to the chooser intent itself, not only to the
            // inner send intent.
            return Intent.createChooser(share, context.getString(R.string.share_share)).apply {
                addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }

        return null
    }

    fun FragmentActivity.shareInstagramVideo(uri: Uri, text: String?) =
        startShareActivity(shareVideo(this, uri, text, PACKAGE_INSTAGRAM_APP))

    fun FragmentActivity.shareFacebookVideo(uri: Uri, text: String?) =
        startShareActivity(shareVideo(this, uri, text, PACKAGE_FACEBOOK_APP))

    fun FragmentActivity.shareMessengerVideo(uri: Uri, text: String?) =
        startShareActivity(shareVideo(this, uri, text, PACKAGE_MESSENGER_APP))

    fun FragmentActivity.shareYoutubeVideo(uri: Uri, text: String?) =
        startShareActivity(shareVideo(this, uri, text, PACKAGE_YOUTUBE_APP))

    fun FragmentActivity.shareWeiboVideo(uri: Uri, text: String?) =
        startShareActivity(shareVideo(this, uri, text, PACHAGE_WEIBO_APP_CHINESE))

    fun FragmentActivity.shareWeChatVideo(uri: Uri, text: String?) =
        startShareActivity(shareVideo(this, uri, text, PACKAGE_WECHAT_APP))

    fun FragmentActivity.shareQQVideo(uri: Uri, text: String?) =
        startShareActivity(shareVideo(this, uri, text, PACKAGE_QQ_APP))

    /**
     * Passing no package makes shareVideo return a chooser, so this path never gets null.
     */
    fun FragmentActivity.shareCommonVideo(uri: Uri, text: String?) =
        startShareActivity(shareVideo(this, uri, text))

    /**
     * Both failures show the same toast: a null intent means the target app is not installed, and
     * ActivityNotFoundException means no activity resolved the intent.
     */
    private fun FragmentActivity.startShareActivity(intent: Intent?) {
        if (intent == null) {
            Toast.makeText(applicationContext, R.string.app_not_found, Toast.LENGTH_SHORT).show()
        } else {
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(applicationContext, R.string.app_not_found, Toast.LENGTH_SHORT).show()
            }
        }
    }

}
