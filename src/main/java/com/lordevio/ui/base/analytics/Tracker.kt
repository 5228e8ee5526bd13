/*
 * Turns user actions across the app into named analytics events. Most methods build a small
 * string-keyed parameter map and pass it to one of two sinks: MyTracker.trackEvent or the app's
 * AnalyticsTracker.trackEvent. The object keeps no state of its own. The nested enums supply the
 * label strings written into those maps, and purchase-related events add the price id read from
 * App.pricing() at the moment of the call. ScreenSource.putSource and readFilterSource carry enum
 * ordinals through a Bundle between screens, and the tracking calls need no particular order.
 */
package com.lordevio.ui.base.analytics

import app.analytics.AnalyticsTracker
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.annotation.Keep
import com.lordevio.core.ffmpeg.entity.Quality
import com.lordevio.core.items.Filter
import com.lordevio.core.items.ProductItem
import com.lordevio.core.items.Sticker
import com.lordevio.ui.App
import com.lordevio.ui.audio.library.entries.AudioEntry
import com.lordevio.ui.collage.enums.BackgroundGradient
import com.lordevio.ui.collage.enums.BackgroundImage
import com.lordevio.ui.collage.enums.CollageOption
import com.lordevio.ui.collage.widget.preview.CollageBackground
import com.lordevio.ui.edit.player.property.PlaybackSpeed
import com.lordevio.ui.edit.player.property.SpeedProperty
import com.lordevio.ui.edit.player.property.ToolsProcessingData
import com.lordevio.ui.gallery.entity.MediaItem
import com.lordevio.ui.gallery.entity.MediaType
import com.my.tracker.MyTracker
import editor.video.motion.fast.slow.R
import java.util.Locale
import app.audio.AudioSelection
import notification.NotificationType
import premium.PremiumSource
import premium.WatermarkDialogVariant
import track.isUserTrack

object Tracker {
    //region screen source
    enum class ScreenSource(val label: String) {
        MAIN("main"),
        MULTISCREEN("multiscreen"),
        MULTISCREEN_MINI_STORE("multiscreenStore"),
        MUSIC("music_library");

        companion object

        /**
         * Returns a new Bundle that holds only the screen_source key for this constant.
         */
        fun createBundle(): Bundle {
            val bundle = Bundle()
            putSource(bundle)
            return bundle
        }

        fun putSource(bundle: Bundle) {
            // Stores the position rather than the label. For example, MUSIC is stored as 3, and a
            // reader must map it back through values().
            bundle.putInt("screen_source", this.ordinal)
        }
    }
    //endregion

    @Keep
    enum class Length(val begin: Long, val end: Long) {
        /**
         * The bounds are adjacent with no gap: SHORT ends at 20000 and MEDIUM starts at 20001.
         * LONG is open-ended up to Long.MAX_VALUE.
         */
        NONE(0L, 0L),
        SHORT(0L, 20000L),
        MEDIUM(20001L, 119000L),
        LONG(119001L, Long.MAX_VALUE)
    }

    @Keep
    enum class Source {
        CAMERA,
        GALLERY
    }

    /**
     * The default sends the name "premium". Passing null explicitly sends no event at all.
     */
    fun trackStoreMainOpen(string: String? = "premium") {
        string?.let {
            MyTracker.trackEvent("store_main_open", mapOf("name" to it))
        }
    }

    fun trackPrivacyPolicyAgree() {
        MyTracker.trackEvent("privacy policy agree")
    }

    fun trackPushOpen(type: NotificationType) {
        MyTracker.trackEvent("push open",
            mapOf("type" to type.name))
    }

    fun trackPushSend(type: NotificationType) {
        MyTracker.trackEvent("push send",
            mapOf("type" to type.name))
    }

    /**
     * The rewarded flag is attached only when quality equals the HIGH constant's name. For
     * example, ("HIGH", true) sends type=HIGH and rewarded=true, while any other quality sends
     * only type. Callers therefore pass the enum name string, not a display text.
     */
    fun trackQuality(quality: String, rewarded: Boolean) {
        if (quality == Quality.HIGH.name) {
            MyTracker.trackEvent("quality",
                    mapOf("type" to quality, "rewarded" to rewarded.toString()))
        } else {
            MyTracker.trackEvent("quality",
                    mapOf("type" to quality))
        }
    }

    fun trackSaveToGallery() {
        MyTracker.trackEvent("save to gallery")
    }

    fun trackSettings(item: SettingsItem) {
        MyTracker.trackEvent("settings",
            mapOf("name" to item.label))
    }

    fun trackShare(to: ShareTarget) {
        MyTracker.trackEvent("share",
            mapOf("name" to to.label))
    }

    fun trackRewardedAdsForFilter(filter: Filter?) {
        // Writes to logcat under the TRACKER tag before sending. A null filter is sent as the
        // literal text "null", so the name key is always present.
        Log.d("TRACKER", "11. Rewarded ads [video for filter], ${filter?.name ?: "null"}")
        AnalyticsTracker.trackEvent("11. Rewarded ads [video for filter]", mutableMapOf("name" to (filter?.name ?: "null")))
    }

    fun trackRewardedAdsForMusic(entry: AudioEntry?) {
        Log.d("TRACKER", "11. Rewarded ads [video for music], ${entry?.title ?: "null"}")
        AnalyticsTracker.trackEvent("11. Rewarded ads [video for filter]", mutableMapOf("name" to (entry?.title ?: "null")))
    }

    fun trackStorePackPurchase(id: Int) {
        // The price id is fetched on every call, so the event reflects the pricing in effect at
        // that moment rather than a cached value.
        MyTracker.trackEvent(
                "STORE_PACK_PURCHASE",
                mapOf("id" to id.toString(), "type" to "default", "price_id" to App.pricing().priceId())
        )
    }

    fun trackStorePackView(id: Int) {
        MyTracker.trackEvent(
                "STORE_PACK_VIEW",
                mapOf("id" to id.toString(), "type" to "default", "price_id" to App.pricing().priceId())
        )
    }

    /** Returns the filter stored under "filter_source", or null when the bundle holds none. */
    fun readFilterSource(bundle: Bundle?): Filter? {
        // A null bundle returns null at once. A missing key falls back to the default of -1, which
        // the next check also turns into null.
        val index = bundle?.getInt("filter_source", -1) ?: return null
        if (index == -1) return null
        // The stored value must be a valid Filter ordinal, because values()[index] throws when the
        // index is out of range.
        return Filter.values()[index]
    }

    //region new

    enum class LibraryType(val label: String) {
        RECOMMENDED("recommended"),
        USER("user");
    }

    enum class ShareTarget(val label: String) {
        FACEBOOK("share"),
        INSTAGRAM("instagram"),
        YOUTUBE("youtube"),
        MORE("more"),
        VK("vk"),
        TIKTOK("tiktok")
    }

    enum class ProPlan(val label: String) {
        MONTH("month"),
        YEAR("year"),
        FOREVER("forever")
    }

    enum class WatermarkButton(val label: String) {
        REMOVE_WATERMARK("remove watermark"),
        BUY_PRO("buy pro")
    }

    enum class SettingsItem(val label: String) {
        INSTAGRAM("social_instagram"),
        VK("social_vk"),
        FACEBOOK("social_facebook"),
        CONTACT_US("contact us"),
        PRIVACY("privacy policy"),
        SHARE("share the app"),
        CONTROL_PRO("change plan"),
        CONTROL_SUB("subscription control")
    }

    enum class StoreOpenSource(val label: String) {
        SEE_MORE("see_more"),
        TAP_BAR("tab_bar")
    }

    enum class StoreSection(val label: String) {
        FILTERS("filters"),
        FONTS("fonts")
    }

    fun trackStoreOpen(from: StoreOpenSource) {
        MyTracker.trackEvent("store_open", mapOf("name" to from.label))
    }

    /**
     * The position is a tab index: 0 reports filters and 1 reports fonts. Any other position sends
     * nothing.
     */
    fun trackStoreSectionsOpen(position: Int) {
        when (position) {
            0 -> MyTracker.trackEvent("store_sections_open",
                    mapOf("name" to StoreSection.FILTERS.label))
            1 -> MyTracker.trackEvent("store_sections_open",
                    mapOf("name" to StoreSection.FONTS.label))
        }
    }

    fun trackStorePackOpen(string: String?) {
        string?.let {
            MyTracker.trackEvent("store_pack_open", mapOf("name" to it))
        }
    }

    fun trackRewardedVideoForFilter(filter: Filter?) {
        // The pack lookup is null-safe at both levels. A filter with no pack still sends its name,
        // with pack set to "null".
        AnalyticsTracker.trackEvent(
            "10. rewarded [video for filter]",
            mutableMapOf(
                "name" to (filter?.name ?: "null"),
                "pack" to (filter?.pack?.name ?: "null")
            )
        )
    }

    fun trackRewardedVideoForMusic(entry: AudioEntry?) {
        AnalyticsTracker.trackEvent(
            "10. rewarded [video for music]",
            mutableMapOf("name" to (entry?.title ?: "null"))
        )
    }

    fun trackPackBuy(from: ScreenSource) {
        AnalyticsTracker.trackEvent(
            "01. pack [buy pack]",
            mutableMapOf("name" to from.label, "price_id" to App.pricing().priceId())
        )
    }

    fun trackPackBuyMultiscreen(source: Filter) {
        AnalyticsTracker.trackEvent(
            "02. pack [multiscreen buy pack]",
            mutableMapOf("name" to source.name, "price_id" to App.pricing().priceId())
        )
    }

    fun trackProBuy(proSource: PremiumSource) {
        // The name comes from PremiumSource.sourceName, and the price id is read at call time.
        AnalyticsTracker.trackEvent(
            "03. pro [buy pro]",
            mutableMapOf("name" to proSource.sourceName, "price_id" to App.pricing().priceId())
        )
    }

    fun trackProBuyPacksMain(packName: String) {
        AnalyticsTracker.trackEvent("04.1 pro [buy pro, packs, main",
            mutableMapOf("name" to packName, "type" to "default", "price_id" to App.pricing().priceId()))
    }

    fun trackProBuyPacksMultiscreenStore(packName: String) {
        AnalyticsTracker.trackEvent("04.2 pro [buy pro, packs, multiscreen]",
            mutableMapOf("name" to packName, "price_id" to App.pricing().priceId()))
    }

    fun trackProBuyPacks(packName: String) {
        AnalyticsTracker.trackEvent("04. pro [buy pro, packs]",
            mutableMapOf("name" to packName, "type" to "default", "price_id" to App.pricing().priceId()))
    }

    fun trackProBuyPacksMultiscreen(filter: Filter?) {
        Log.d("TRACKER", "05. pro [multiscreen buy packs], ${filter?.name ?: "null"}")
        AnalyticsTracker.trackEvent("05. pro [multiscreen buy packs]",
            mutableMapOf("name" to (filter?.name ?: "null"), "price_id" to App.pricing().priceId())
        )
    }

    fun trackLordevioProBuy(type: ProPlan) {
        AnalyticsTracker.trackEvent("06. pro [buy lordevio pro]",
            mutableMapOf("name" to type.label, "price_id" to App.pricing().priceId())
        )
    }

    fun trackWatermarkCloseBuy(button: WatermarkButton) {
        AnalyticsTracker.trackEvent("07. watermark [close wm tap, buy]",
            mutableMapOf("name" to button.label)
        )
    }

    fun trackWatermarkEvenBetterBuy(button: WatermarkButton) {
        AnalyticsTracker.trackEvent(" 08. watermark [even better without wm, buy]",
            mutableMapOf("name" to button.label))
    }

    fun trackWatermarkFromWhere(variant: WatermarkDialogVariant?) {
        // A null variant sends nothing.
        variant ?: return
        AnalyticsTracker.trackEvent("09. watermark [from where, buy]",
            mutableMapOf("name" to variant.label)
        )
    }

    fun trackCollageOptions(view: View) = when (view.id) {
        R.id.collageLayout -> {
            MyTracker.trackEvent("collage_options", mapOf("type" to "background"))
        }
        R.id.collageBackground -> {
            MyTracker.trackEvent("collage_options", mapOf("type" to "layout"))
        }
        R.id.collageFilters -> {
            MyTracker.trackEvent("collage_options", mapOf("type" to "filters"))
        }
        else -> {}
    }

    fun trackCollageApply(background: CollageBackground) {
        // Image backgrounds report their id(), while gradients report ordinal + 1, so the first
        // gradient is sent as index 1. A background of any other type sends no event.
        when (val bg = background.background) {
            is BackgroundImage -> MyTracker.trackEvent("collage_image_apply", mapOf("index" to bg.id().toString()))
            is BackgroundGradient -> MyTracker.trackEvent(
                "collage_gradient_apply",
                mapOf("index" to (bg.ordinal + 1).toString())
            )
        }
    }

    fun trackCollageBackgroundApply(option: CollageOption) {
        // The option name is lowercased with Locale.ENGLISH so the result does not depend on the
        // device language, and underscores become spaces. For example, SOME_OPTION is sent as
        // "some option".
        MyTracker.trackEvent(
            "collage_background_apply",
            mapOf(
                "type" to option.name.lowercase(Locale.ENGLISH).replace('_', ' ', true)
            )
        )
    }

    /**
     * Uses the same name conversion as trackCollageBackgroundApply, so tap and apply events for
     * one option carry an identical type string.
     */
    fun trackCollageBackgroundTap(option: CollageOption) {
        MyTracker.trackEvent(
            "collage_background_tap",
            mapOf(
                "type" to option.name.lowercase(Locale.ENGLISH).replace('_', ' ', true)
            )
        )
    }

    fun trackCollageDone() {
        MyTracker.trackEvent("collage_done")
    }

    fun trackCollageMedia(items: List<MediaItem>) {
        // Only Image and Video items are counted, and each branch sends two events. For example, 2
        // images and 1 video send count 3 with type "photo+video". An empty list, or one holding
        // only other types, sends nothing.
        val photos = items.count { it.type == MediaType.Image }
        val videos = items.count { it.type == MediaType.Video }
        if (photos > 0 && videos == 0) {
            MyTracker.trackEvent("collage_count_photo", mapOf("count" to photos.toString()))
            MyTracker.trackEvent("collage_type", mapOf("type" to "photo"))
        } else if (photos == 0 && videos > 0) {
            MyTracker.trackEvent("collage_count_video", mapOf("count" to videos.toString()))
            MyTracker.trackEvent("collage_type", mapOf("type" to "video"))
        } else if (photos > 0 && videos > 0) {
            MyTracker.trackEvent("collage_count_photo_video", mapOf("count" to (photos + videos).toString()))
            MyTracker.trackEvent("collage_type", mapOf("type" to "photo+video"))
        }
    }

    fun trackCollageMarketOpen() {
        MyTracker.trackEvent("collage_lordevio_market_open")
    }

    fun trackCollageImageTap(image: BackgroundImage) {
        MyTracker.trackEvent("collage_image_tap", mapOf("index" to image.id().toString()))
    }

    fun trackCollageGradientTap(gradient: BackgroundGradient) {
        MyTracker.trackEvent("collage_gradient_tap", mapOf("index" to (gradient.ordinal + 1).toString()))
    }

    fun trackUpdateConfirmed(type: Int) {
        // Maps 0 to FLEXIBLE and 1 to IMMEDIATE. Any other value returns without sending an event.
        when (type) {
            0 -> MyTracker.trackEvent("user_confirmed_update", mapOf("type_name" to "FLEXIBLE"))
            1 -> MyTracker.trackEvent("user_confirmed_update", mapOf("type_name" to "IMMEDIATE"))
            else -> return
        }
    }

    fun trackInAppUpdateShowed() {
        MyTracker.trackEvent("in-app_update_showed")
    }

    fun trackInAppUpdateFinished() {
        MyTracker.trackEvent("in-app_update_finished")
    }

    fun trackTrim(apply: Boolean) {
        MyTracker.trackEvent("trim", mapOf("apply" to if (!apply) "yes" else "no"))
    }

    fun trackMultiscreenApply(data: ToolsProcessingData) {
        // Sends one event per item rather than a summary. For example, 2 filters, 1 sticker and 3
        // texts produce 2 + 1 + 3 events, plus the final sound event. Music events are sent only
        // for tracks that pass isUserTrack.
        data.filters.forEach {
            MyTracker.trackEvent("multiscreen filters apply", mapOf("name" to it.value.name))
        }
        data.stickers.forEach {
            MyTracker.trackEvent("multiscreen stickers apply", mapOf("name" to it.sticker.displayName))
        }
        data.tracks.forEach {
            if (it.isUserTrack) {
                MyTracker.trackEvent("multiscreen music apply", mapOf("track" to it.name))
            }
        }
        data.texts.size.also { size ->
            repeat(size) {
                MyTracker.trackEvent("multiscreen text apply")
            }
        }
        // Always sent last, whatever the lists held: "off" when data.mute is true, otherwise "on".
        MyTracker.trackEvent("multiscreen sound", mapOf("sound" to if (data.mute) "off" else "on"))
    }

    fun trackMusicLibraryOpen(entry: AudioSelection) {
        // isAutoPlay selects the USER library label and any other case selects RECOMMENDED. A
        // non-null reward is also sent as the tab name.
        if (entry.isAutoPlay) {
            trackMusicGenre(LibraryType.USER)
        } else {
            trackMusicGenre(LibraryType.RECOMMENDED)
        }
        entry.reward?.let {
            trackMusicTab(it)
        }
    }

    fun trackMusicGenre(library: LibraryType) {
        MyTracker.trackEvent("multiscreen music packs genre",
            mapOf("name" to library.label))
    }

    fun trackMusicTab(collectionName: String) {
        MyTracker.trackEvent("multiscreen music tab",
            mapOf("name" to collectionName))
    }

    fun trackMultiscreenMusicTap() {
        MyTracker.trackEvent("multiscreen music tap")
    }

    fun trackMultiscreenItemTap(item: ProductItem) {
        // Filters report their name and stickers their displayName. Any other ProductItem sends
        // nothing.
        if (item is Filter)
            MyTracker.trackEvent("multiscreen filters tap", mapOf("name" to item.name))
        else if (item is Sticker)
            MyTracker.trackEvent("multiscreen stickers tap", mapOf("name" to item.displayName))
    }

    fun trackMultiscreenRecordTap() {
        MyTracker.trackEvent("multiscreen record tap")
    }

    fun trackMultiscreenTextTap() {
        MyTracker.trackEvent("multiscreen text tap")
    }

    fun trackNewVideo() {
        MyTracker.trackEvent("new video")
    }

    private fun trackSpeedEffect(property: SpeedProperty) {
        // Reported as "all video" only when start is exactly 0.0 and end exactly 1.0. For example,
        // start 0.0 and end 0.5 gives "partially". PlaybackSpeed.Slow picks the slow event name,
        // and every other value picks the fast one.
        val type = if (property.start == 0.0f && property.end == 1.0f) "all video" else "partially"
        val event = if (property.value == PlaybackSpeed.Slow)
            "effects slow fragment"
        else
            "effects fast fragment"
        MyTracker.trackEvent(event, mapOf("type" to type))
    }

    fun trackSlowSpeedEffects(list: List<SpeedProperty>?) {
        // A null list sends nothing. Otherwise each property sends one speed event.
        list ?: return
        list.forEach {
            MyTracker.trackEvent("effects slow speed", mapOf("speed" to it.speed.toString()))
        }
        // The fragment event is sent only for a single-entry list. For example, two properties
        // send two speed events and no fragment event.
        if (list.size == 1)
            trackSpeedEffect(list[0])
    }

    fun noOp() {}
    //endregion
}
