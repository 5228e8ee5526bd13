/*
 * Defines the purchasable filter packs, each tying a title, demo and store images, an ordered list
 * of filter names and a billing SKU group. Filters are looked up by constant name on first use and
 * cached per pack, while count reads the name list without resolving it. The title is read from
 * the app context when the enum initialises, and availability asks billing on each read.
 */
package com.lordevio.core.items

import androidx.annotation.Keep
import app.billing.PurchaseCatalog
import app.billing.SkuGroup
import com.lordevio.ui.App
import editor.video.motion.fast.slow.R

//@formatter:off
@Keep
enum class FilterPack(
	var titleRes: Int,
	val thumbDemoImage: Int,
	val demoImage: Int,
	override val storeImage: Int,
	override val storeImageWidth: Int = -1,
	override val storeImageHeight: Int = -1,
	private val itemNames: List<String>,
	override val inApp: SkuGroup
) : ItemPack<Filter> {
	/**
	 * Purchases match the string passed to skuGroup, not the entry name, so an entry can be
	 * renamed without losing purchases, though Feature refers to entries by name. No entry sets
	 * the store image size, so both stay -1.
	 */
	VanillaSky(
		titleRes = R.string.vanilla_sky,
		thumbDemoImage = R.drawable.demo_vanilla_sky_thumb,
		demoImage = R.drawable.demo_vanilla_sky,
		storeImage = R.drawable.preview_vanilla_sky,
		itemNames = listOf(
			"Filter7",
			"Filter6",
			"Filter5"
		),
		inApp = PurchaseCatalog.skuGroup("pack_vanilla_sky")
	),
	GoFreaky(
		titleRes = R.string.pseudo_collection,
		thumbDemoImage = R.drawable.demo_go_freaky_thumb,
		demoImage = R.drawable.demo_go_freaky,
		storeImage = R.drawable.preview_go_freaky,
		itemNames = listOf(
			"Anaglyph",
			"Psychedelic",
			"Plasma"
		),
		inApp = PurchaseCatalog.skuGroup("pack_pseudo_collection")
	),
	BlackAndWhite(
		titleRes = R.string.black_and_white,
		thumbDemoImage = R.drawable.demo_black_and_white_thumb,
		demoImage = R.drawable.demo_black_and_white,
		storeImage = R.drawable.preview_black_and_white,
		itemNames = listOf(
			"Grayscale",
			"OldMovie",
			"BwStrobe"
		),
		inApp = PurchaseCatalog.skuGroup("pack_black_and_white")
	),
	/**
	 * items keeps this list order, so reordering names reorders the pack's filters.
	 */
	Glitch(
		titleRes = R.string.glitch,
		thumbDemoImage = R.drawable.demo_glitch_thumb,
		demoImage = R.drawable.demo_glitch,
		storeImage = R.drawable.preview_glitch,
		itemNames = listOf(
			"Filter11",
			"Filter10",
			"LowQuality",
			"Glitch",
			"BinaryGlitch"
		),
		inApp = PurchaseCatalog.skuGroup("pack_glitch")
	),
	MysteriousJapan(
		titleRes = R.string.mysterious_japan,
		thumbDemoImage = R.drawable.demo_mysterious_japan_thumb,
		demoImage = R.drawable.demo_mysterious_japan,
		storeImage = R.drawable.preview_mysterious_japan,
		itemNames = listOf(
			"AnaglyphFuji",
			"AnaglyphKyoto",
			"AnaglyphTokyo",
			"AnaglyphNagano",
			"AnaglyphJapan"
		),
		inApp = PurchaseCatalog.skuGroup("pack_mysterious_japan")
	),
	North(
		titleRes = R.string.north,
		thumbDemoImage = R.drawable.demo_north_thumb,
		demoImage = R.drawable.demo_north,
		storeImage = R.drawable.preview_north,
		itemNames = listOf(
			"Reptile",
			"Bleach",
			"AnaglyphColdNight"
		),
		inApp = PurchaseCatalog.skuGroup("pack_north")
	),
	Dreamy(
		titleRes = R.string.drunk,
		thumbDemoImage = R.drawable.demo_dreamy_thumb,
		demoImage = R.drawable.demo_dreamy,
		storeImage = R.drawable.preview_dreamy,
		itemNames = listOf(
			"Drunk",
			"SplitColor",
			"Dispersion"
		),
		inApp = PurchaseCatalog.skuGroup("pack_drunk")
	),
	NeonJungle(
		titleRes = R.string.neon,
		thumbDemoImage = R.drawable.demo_neon_jungle_thumb,
		demoImage = R.drawable.demo_neon_jungle,
		storeImage = R.drawable.preview_neon_jungle,
		itemNames = listOf(
			"Thermal",
			"Ultraviolet",
			"Solarization"
		),
		inApp = PurchaseCatalog.skuGroup("pack_neon")
	),
	OnFire(
		titleRes = R.string.fire_baby,
		thumbDemoImage = R.drawable.demo_on_fire_thumb,
		demoImage = R.drawable.demo_on_fire,
		storeImage = R.drawable.preview_on_fire,
		itemNames = listOf(
			"FalseColor",
			"Fire"
		),
		inApp = PurchaseCatalog.skuGroup("pack_fire_baby")
	),
	/**
	 * A single-filter pack, so count is 1.
	 */
	Disco(
		titleRes = R.string.catch_the_rainbow,
		thumbDemoImage = R.drawable.demo_disco_thumb,
		demoImage = R.drawable.demo_disco,
		storeImage = R.drawable.preview_disco,
		itemNames = listOf(
			"Wisp"
		),
		inApp = PurchaseCatalog.skuGroup("pack_catch_the_rainbow")
	),
	Colors(
		titleRes = R.string.color_life,
		thumbDemoImage = R.drawable.demo_colors_thumb,
		demoImage = R.drawable.demo_colors,
		storeImage = R.drawable.preview_colors,
		itemNames = listOf(
			"ColorBalance",
			"Violet",
			"ColorWheel",
			"ColorPulse"
		),
		inApp = PurchaseCatalog.skuGroup("pack_color_life")
	),
	WhatsOnTv(
		titleRes = R.string.tv_cast,
		thumbDemoImage = R.drawable.demo_whats_on_tv_thumb,
		demoImage = R.drawable.demo_whats_on_tv,
		storeImage = R.drawable.preview_whats_on_tv,
		itemNames = listOf(
			"TvShop"
		),
		inApp = PurchaseCatalog.skuGroup("pack_whats_on_tv")
	),
	PixelMachine(
		titleRes = R.string.pixel_art,
		thumbDemoImage = R.drawable.demo_pixel_machine_thumb,
		demoImage = R.drawable.demo_pixel_machine,
		storeImage = R.drawable.preview_pixel_machine,
		itemNames = listOf(
			"Pixelation",
			"Polygons",
			"CGAColorSpace",
			"Rombus"
		),
		inApp = PurchaseCatalog.skuGroup("pack_pixel_art")
	),
	InTheGreentime(
		titleRes = R.string.green_world,
		thumbDemoImage = R.drawable.demo_in_the_greentime_thumb,
		demoImage = R.drawable.demo_in_the_greentime,
		storeImage = R.drawable.preview_in_the_greentime,
		itemNames = listOf("Matrix", "Verde", "Turquoise", "Hola"),
		inApp = PurchaseCatalog.skuGroup("pack_in_the_greentime")
	),
	FishEye(
		titleRes = R.string.crazy_guy,
		thumbDemoImage = R.drawable.demo_fish_eye_thumb,
		demoImage = R.drawable.demo_fish_eye,
		storeImage = R.drawable.preview_fish_eye,
		itemNames = listOf(
			"GoFast",
			"Warp",
			"NoisyMirror",
			"Wavy",
			"Spirals"
		),
		inApp = PurchaseCatalog.skuGroup("pack_crazy_guy")
	),
	Comics(
		titleRes = R.string.comics,
		thumbDemoImage = R.drawable.demo_comics_thumb,
		demoImage = R.drawable.demo_comics,
		storeImage = R.drawable.preview_comics,
		itemNames = listOf("Dawnbringer", "Crosshatching", "CrossStitching"),
		inApp = PurchaseCatalog.skuGroup("pack_comics")
	),
	Mirror(
		titleRes = R.string.mirror,
		thumbDemoImage = R.drawable.demo_mirror_thumb,
		demoImage = R.drawable.demo_mirror,
		storeImage = R.drawable.preview_mirror,
		itemNames = listOf("MirrorLTR", "MirrorTTB"),
		inApp = PurchaseCatalog.skuGroup("pack_mirror")
	);

	/**
	 * Cache for resolved filters; null until items is first read.
	 */
	private var _items: List<Filter>? = null

	/**
	 * Maps each name with Filter.valueOf, which throws IllegalArgumentException for a name
	 * matching no Filter constant, then stores the list so later reads reuse it. Two threads
	 * reading at first use may each build a list, but both hold the same constants.
	 */
	override val items: List<Filter>
		get() = _items
		?: itemNames.map { Filter.valueOf(it) }.also { _items = it }

	/**
	 * Price text comes from ItemPackDefaults for this pack rather than being stored per entry.
	 */
	override val price: String
		get() = ItemPack.ItemPackDefaults.getPriceText(this)

	/**
	 * Counts names, so no Filter lookup runs; Glitch gives 5.
	 */
	override val count get() = itemNames.count()

	/**
	 * Evaluated once per constant when the enum class initialises, so FilterPack must not be
	 * touched before App.context() can supply resources. The stored text does not follow later
	 * locale changes.
	 */
	override val title: String = App.context().getString(titleRes)

	/**
	 * Not cached: each read asks App.billing whether the SKU group is purchased, so it reflects
	 * purchases made after startup.
	 */
	override val isAvailable get() = App.billing.isPurchased(inApp)
}
