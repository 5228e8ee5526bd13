/*
 * Builds Intents that open social profiles, the Play store and subscription pages, or share a
 * video to a named app or through a chooser, and starts them from a FragmentActivity. Private
 * helpers ask PackageManager which apps are installed and pick a package, URI scheme or web
 * fallback. Every public extension except openShareApp hands its Intent to startShareActivity,
 * which shows the same toast when the Intent is null or no activity can handle it. Video sharing
 * goes through shareVideo, which wraps the file in a FileProvider URI on Android N and later
 * unless Flavor.isChinaLordevio() returns true.
 */
package com.lordevio.core.utils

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
import editor.video.motion.fast.slow.R
import java.io.File
import java.util.Locale

object Share {

    /**
     * FileProvider.getUriForFile only accepts an authority that matches a provider declared in the
     * manifest, so this value must stay in sync with that declaration.
     */
    private const val AUTHORITY = "editor.video.motion.fast.slow"

    private const val VIDEO_TYPE = "video/*"

    private const val PACKAGE_INSTAGRAM_APP = "com.instagram.android"
    private const val PACKAGE_FACEBOOK_APP = "com.facebook.katana"
    private const val PACKAGE_MESSENGER_APP = "com.facebook.orca"
    private const val PACKAGE_YOUTUBE_APP = "com.google.android.youtube"
    private const val PACKAGE_QQ_APP = "com.tencent.mobileqq"
    private const val PACKAGE_WECHAT_APP = "com.tencent.mm"
    private const val PACHAGE_WEIBO_APP_CHINESE = "com.sina.weibo"
    private const val PACKAGE_VK_APP = "com.vkontakte.android"

    private fun hasVk(context: Context) = hasApp(context, PACKAGE_VK_APP)

    /**
     * True when the default locale's language is Russian or the VK app is installed, even if VK
     * itself is missing.
     */
    fun canShowVK(context: Context) = isRussian() || hasVk(context)

    /**
     * Compares language codes only, so any Russian locale counts whatever its country.
     */
    private fun isRussian() = Locale.getDefault().language == Locale("ru").language

    private fun intentInstagram(context: Context, profile: String): Intent {
        val uri = "https://www.instagram.com/$profile"
        val instIntent = Intent(Intent.ACTION_VIEW)

        try {
            // Throwing here reuses the catch branch, so a missing app gets the plain web URL with
            // no package set.
            if (!hasApp(context, PACKAGE_INSTAGRAM_APP)) throw PackageManager.NameNotFoundException()
            // Drops one trailing slash; the destructuring just takes the single list element.
            val (url) = if (uri.endsWith("/")) listOf(uri.substring(0, uri.length - 1)) else listOf(
                uri)

            val idPosition = url.lastIndexOf("/") + 1
            val id = url.substring(idPosition)

            val shareUri = Uri.parse("http://instagram.com/_u/$id")
            instIntent.data = shareUri

            instIntent.setPackage(PACKAGE_INSTAGRAM_APP)
        } catch (e: PackageManager.NameNotFoundException) {
            instIntent.data = Uri.parse(uri)
        }
        return instIntent
    }

    private fun intentVk(activity: Activity, id: String): Intent {
        val vkIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://vk.com/$id"))
        // Queried before any package is set, so the list holds every activity that can open the
        // https link.
        val list = activity.packageManager.queryIntentActivities(vkIntent, 0)

        if (hasVk(activity)) {
            vkIntent.setPackage(PACKAGE_VK_APP)
        } else {
            if (list.isEmpty()) return vkIntent
            // Each iteration overwrites the package, so the last handler with non-null
            // activityInfo is the one targeted.
            for (app in list) if (app.activityInfo != null) {
                vkIntent.setPackage(app.activityInfo.packageName)
            }
        }

        return vkIntent
    }

    private fun intentFacebook(context: Context, id: String): Intent {
        val facebookIntent = Intent(Intent.ACTION_VIEW)
        val facebookUrl = getFacebookPageURL(context, id)
        facebookIntent.data = Uri.parse(facebookUrl)

        return facebookIntent
    }

    private fun getFacebookPageURL(context: Context, pageId: String): String {
        val facebookUrl = "https://www.facebook.com/$pageId"
        val packageManager = context.packageManager
        try {
            val versionCode =
                packageManager.getPackageInfo(PACKAGE_FACEBOOK_APP, 0).versionCode
            // A disabled Facebook app is treated like a missing one and gets the web URL.
            return if (packageManager.getApplicationInfo(PACKAGE_FACEBOOK_APP, 0).enabled) {
                if (versionCode >= 3002850) "fb://facewebmodal/f?href=$facebookUrl"
                else "fb://page/$pageId"
            } else facebookUrl
        } catch (e: PackageManager.NameNotFoundException) {
            return facebookUrl
        }

    }

    /**
     * False only when the package lookup throws NameNotFoundException.
     */
    private fun hasApp(context: Context, packageName: String) = try {
        context.packageManager.getPackageInfo(packageName, 0) != null
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }


    private fun shareVideo(context: Context,
                           videoUri: Uri,
                           text: String? = null,
                           app: String? = null): Intent? {

        val intent = Intent(Intent.ACTION_SEND)
        intent.type = VIDEO_TYPE
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_subject))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !Flavor.isChinaLordevio()) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // videoUri must carry a path to a file that lies under a path configured for this
            // provider.
            val photoURI = FileProvider.getUriForFile(context, AUTHORITY, File(videoUri.path))
            intent.putExtra(Intent.EXTRA_STREAM, photoURI)
        } else {
            intent.putExtra(Intent.EXTRA_STREAM, videoUri)
        }
        if (text != null) intent.putExtra(Intent.EXTRA_TEXT, text)

        // If the target app is installed, the Intent goes straight to it. With no app given, a
        // chooser is returned. If the named app is missing, null is returned, which
        // startShareActivity turns into a toast.
        return when {
            app != null && hasApp(context, app) -> {
                intent.setPackage(app)
                intent
            }
            app == null -> {
                val chooserIntent =
                    Intent.createChooser(intent, context.getString(R.string.share_share))
                // The grant flag is also set on the chooser so the read permission reaches
                // whichever target the user picks.
                chooserIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                chooserIntent
            }
            else -> null
        }
    }

    fun FragmentActivity.openInstagram(profile: String) {
        startShareActivity(intentInstagram(this, profile))
    }

    fun FragmentActivity.openVk(id: String) {
        startShareActivity(intentVk(this, id))
    }

    fun FragmentActivity.openSubControl() {
        // Opens the Play subscriptions page in whatever activity handles the http link.
        startShareActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/account/subscriptions")))
    }

    fun FragmentActivity.openFacebook(id: String) {
        startShareActivity(intentFacebook(this, id))
    }

    fun FragmentActivity.openShareApp() {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        shareIntent.putExtra(Intent.EXTRA_TEXT,
                             "https://play.google.com/store/apps/details?id=" + packageName)
        // Starts the chooser directly, with the app name as its title, rather than through
        // startShareActivity.
        startActivity(Intent.createChooser(shareIntent, getString(R.string.app_name)))
    }

    fun FragmentActivity.openStore() {
        // The market scheme needs a store app; without one, startShareActivity shows the
        // missing-app toast.
        val uri = Uri.parse("market://details?id=" + packageName)
        startShareActivity(Intent(Intent.ACTION_VIEW, uri))
    }



    /**
     * Sharing video
     */

    fun FragmentActivity.shareInstagramVideo(videoUri: Uri, text: String?) {
        startShareActivity(shareVideo(this, videoUri, text, PACKAGE_INSTAGRAM_APP))
    }

    fun FragmentActivity.shareFacebookVideo(videoUri: Uri, text: String?) {
        startShareActivity(shareVideo(this, videoUri, text, PACKAGE_FACEBOOK_APP))
    }

    fun FragmentActivity.shareMessengerVideo(videoUri: Uri, text: String?) {
        startShareActivity(shareVideo(this, videoUri, text, PACKAGE_MESSENGER_APP))
    }

    fun FragmentActivity.shareYoutubeVideo(videoUri: Uri, text: String?) {
        startShareActivity(shareVideo(this, videoUri, text, PACKAGE_YOUTUBE_APP))
    }

    fun FragmentActivity.shareWeiboVideo(videoUri: Uri, text: String?) {
        startShareActivity(shareVideo(this, videoUri, text, PACHAGE_WEIBO_APP_CHINESE))
    }

    fun FragmentActivity.shareWeChatVideo(videoUri: Uri, text: String?) {
        startShareActivity(shareVideo(this, videoUri, text, PACKAGE_WECHAT_APP))
    }

    fun FragmentActivity.shareQQVideo(videoUri: Uri, text: String?) {
        startShareActivity(shareVideo(this, videoUri, text, PACKAGE_QQ_APP))
    }

    fun FragmentActivity.shareCommonVideo(videoUri: Uri, text: String?) {
        // No package is passed, so shareVideo returns a chooser and never null here.
        startShareActivity(shareVideo(this, videoUri, text))
    }

    /**
     * A null Intent and an ActivityNotFoundException both end in the same short toast, shown on
     * the application context.
     */
    private fun FragmentActivity.startShareActivity(intent: Intent?) = when (intent) {
        null -> Toast.makeText(applicationContext,
                               R.string.error_share_app_missing,
                               Toast.LENGTH_SHORT).show()
        else -> try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            Toast.makeText(applicationContext,
                           R.string.error_share_app_missing,
                           Toast.LENGTH_SHORT)
                .show()
        }
    }
}
