/*
 * Lists every video filter the editor offers as one enum constant. Each constant holds a display
 * title, an optional pack name and a factory for its rendering class. builder() returns a fresh
 * BaseFilter on each call. pack, inApp and isAvailable tie each constant to a FilterPack and to
 * the purchase state that App.purchases() reports. The pack is resolved by name on first read and
 * then cached per constant, so every pack string must match a FilterPack constant name exactly.
 * fromString turns a stored constant name back into a Filter and falls back to Original.
 */
package com.lordevio.core.items

import androidx.annotation.Keep
import app.billing.SkuGroup
import com.lordevio.ui.App
import editor.video.motion.fast.slow.R
import filters.AnaglyphColdNightFilter
import filters.AnaglyphFilter
import filters.AnaglyphFujiFilm
import filters.AnaglyphJapanFilm
import filters.AnaglyphKyotoFilm
import filters.AnaglyphNaganoFilm
import filters.AnaglyphTokyoFilm
import filters.BaseFilter
import filters.BeveledFilter
import filters.BinaryGlitchFilter
import filters.BleachFilter
import filters.BlurFilterReal
import filters.BwLightFilter
import filters.BwStrobeFilter
import filters.CmykPosterizeFilter
import filters.ColorBalanceFilter
import filters.ColorPulseFilter
import filters.ColorWheelFilter
import filters.CrossStitchingFilter
import filters.CrosshatchingFilter
import filters.CrtFilter
import filters.DawnbringerFilter
import filters.DiscoLightFilter
import filters.DispersionFilter
import filters.DrunkFilter
import filters.FalseColorFilter
import filters.FireFilter
import filters.FisheyeFilter
import filters.FixedToneFilter
import filters.FragmentFilter1
import filters.FragmentFilter10
import filters.FragmentFilter11
import filters.FragmentFilter12
import filters.FragmentFilter13
import filters.FragmentFilter14
import filters.FragmentFilter2
import filters.FragmentFilter3
import filters.FragmentFilter4
import filters.FragmentFilter5
import filters.FragmentFilter6
import filters.FragmentFilter7
import filters.FresnelFilter
import filters.FrostedGlassFilter
import filters.GameboyFilter
import filters.Glitch01
import filters.Glitch02
import filters.GlitchFilter
import filters.GloomyFilter
import filters.GoFastFilter
import filters.GrayscaleFilter
import filters.HalftoneFilter
import filters.HazeFilter
import filters.HueRotate150
import filters.HueRotate180
import filters.HueRotate285
import filters.ImageFilter8
import filters.ImageFilter9
import filters.InvertFilter
import filters.LaplaceFilter
import filters.LowQualityFilter
import filters.LsdFilter
import filters.MatrixFilter
import filters.MirrorLFilter
import filters.MirrorTplusFilter
import filters.NightVisionFilter01
import filters.NoisyMirroFilter
import filters.OldMovieFilter
import filters.OrangeTealFilter
import filters.OriginalFilter
import filters.PixelationFilter
import filters.PlasmaFilter
import filters.PolygonsFilter
import filters.PosterizationFilter
import filters.PsychelicFilter
import filters.RadialBlurFilter
import filters.RainFilter
import filters.ReptileFilter
import filters.RombusFilter
import filters.SepiaFilter
import filters.SeventyFilter
import filters.SharpenFilter
import filters.SmoothTone01
import filters.SnowFilter
import filters.SolarizationFilter
import filters.SpiralsFilter
import filters.SplitColorFilter
import filters.SpyGlassFilter
import filters.ThermalFilter
import filters.TilesFilter
import filters.TvShopFilter
import filters.UltravioletFilter
import filters.VignetteFilter
import filters.WarpFilter
import filters.WavyFilter

@Keep
enum class Filter(
    override val title: String,
    private val packName: String?,
    private val builder: () -> BaseFilter
) : ProductItem, Item {

    /**
     * values() returns constants in this declaration order, so fromString scans in this order.
     * Inserting a constant shifts the ordinal of every constant below it.
     */
    Original("ORIGINAL", null, { OriginalFilter() }),

    Filter1("NATURAL 01", null, { FragmentFilter1() }),
    Filter2("NATURAL 02", null, { FragmentFilter2() }),
    Filter3("NATURAL 03", null, { FragmentFilter3() }),
    Haze("NATURAL 04", null, { HazeFilter() }),
    Vignette("NATURAL 05", null, { VignetteFilter() }),
    Sharpen("NATURAL 06", null, { SharpenFilter() }),

    Filter12("LIGHT 01", null, { FragmentFilter12() }),
    Filter13("LIGHT 02", null, { FragmentFilter13() }),
    Filter14("LIGHT 03", null, { FragmentFilter14() }),
    Filter9("LIGHT 04", null, { ImageFilter9() }),

    Sepia("VINTAGE 01", null, { SepiaFilter() }),
    Filter8("VINTAGE 02", null, { ImageFilter8() }),

    Crt("LMP", null, { CrtFilter() }),
    Gloomy("COLD", null, { GloomyFilter() }),

    /**
     * A non-null second argument puts the filter in a pack. It must equal a FilterPack constant
     * name, or the pack getter throws.
     */
    Grayscale("BW 01", "BlackAndWhite", { GrayscaleFilter() }),
    OldMovie("BW 02", "BlackAndWhite", { OldMovieFilter() }),
    BwStrobe("BW 03", "BlackAndWhite", { BwStrobeFilter() }),

    Filter7("VS 01", "VanillaSky", { FragmentFilter7() }),
    Filter6("VS 02", "VanillaSky", { FragmentFilter6() }),
    Filter5("VS 03", "VanillaSky", { FragmentFilter5() }),

    AnaglyphFuji("RGB 01", "MysteriousJapan", { AnaglyphFujiFilm() }),
    AnaglyphKyoto("RGB 02", "MysteriousJapan", { AnaglyphKyotoFilm() }),
    AnaglyphTokyo("RGB 03", "MysteriousJapan", { AnaglyphTokyoFilm() }),
    AnaglyphNagano("RGB 04", "MysteriousJapan", { AnaglyphNaganoFilm() }),
    AnaglyphJapan("RGB 05", "MysteriousJapan", { AnaglyphJapanFilm() }),

    Filter11("GLT 01", "Glitch", { Glitch01() }),
    Filter10("GLT 02", "Glitch", { Glitch02() }),
    LowQuality("GLT 03", "Glitch", { LowQualityFilter() }),
    Glitch("GLT 04", "Glitch", { GlitchFilter() }),
    BinaryGlitch("GLT 05", "Glitch", { BinaryGlitchFilter() }),

    Reptile("NTH 01", "North", { ReptileFilter() }),
    Bleach("NTH 02", "North", { BleachFilter() }),
    AnaglyphColdNight("NTH 03", "North", { AnaglyphColdNightFilter() }),

    Pixelation("PM 01", "PixelMachine", { PixelationFilter() }),
    Polygons("PM 02", "PixelMachine", { PolygonsFilter() }),
    CGAColorSpace("PM 03", "PixelMachine", { CmykPosterizeFilter() }),
    Rombus("PM 04", "PixelMachine", { RombusFilter() }),

    TvShop("TV", "WhatsOnTv", { TvShopFilter() }),

    Matrix("GT 01", "InTheGreentime", { MatrixFilter() }),
    Verde("GT 02", "InTheGreentime", { HueRotate150() }),
    Turquoise("GT 03", "InTheGreentime", { HueRotate180() }),
    /**
     * Builds the same class as Filter1, so these two constants differ only in title and pack.
     */
    Hola("GT 04", "InTheGreentime", { FragmentFilter1() }),

    FalseColor("ONF 01", "OnFire", { FalseColorFilter() }),
    Fire("ONF 02", "OnFire", { FireFilter() }),

    Wisp("DISCO", "Disco", { DiscoLightFilter() }),

    Thermal("NJ 01", "NeonJungle", { ThermalFilter() }),
    Ultraviolet("NJ 02", "NeonJungle", { UltravioletFilter() }),
    Solarization("NJ 03", "NeonJungle", { SolarizationFilter() }),

    MirrorLTR("MIR 01", "Mirror", { MirrorLFilter() }),
    MirrorTTB("MIR 02", "Mirror", { MirrorTplusFilter() }),

    GoFast("FE 01", "FishEye", { GoFastFilter() }),
    Warp("FE 02", "FishEye", { WarpFilter() }),
    /**
     * Carries no pack name, so unlike the other FE titles its pack is null and its inApp comes
     * from FilterAccess.
     */
    Fisheye("FE 04", null, { FisheyeFilter() }),
    NoisyMirror("FE 03", "FishEye", { NoisyMirroFilter() }),
    Spirals("FE 05", "FishEye", { SpiralsFilter() }),

    Drunk("DRM 01", "Dreamy", { DrunkFilter() }),
    SplitColor("DRM 02", "Dreamy", { SplitColorFilter() }),
    Dispersion("DRM 03", "Dreamy", { DispersionFilter() }),

    ColorBalance("CLR 01", "Colors", { ColorBalanceFilter() }),
    Violet("CLR 02", "Colors", { HueRotate285() }),
    ColorWheel("CLR 03", "Colors", { ColorWheelFilter() }),
    ColorPulse("CLR 04", "Colors", { ColorPulseFilter() }),

    Dawnbringer("CMS 01", "Comics", { DawnbringerFilter() }),
    Crosshatching("CMS 02", "Comics", { CrosshatchingFilter() }),
    CrossStitching("CMS 03", "Comics", { CrossStitchingFilter() }),

    Anaglyph("GFR 01", "GoFreaky", { AnaglyphFilter() }),
    Psychedelic("GFR 02", "GoFreaky", { PsychelicFilter() }),
    Plasma("GRF 03", "GoFreaky", { PlasmaFilter() }),

    Azul("TINTED 01", null, { FragmentFilter10() }),
    BlackBody("TINTED 02", null, { FragmentFilter4() }),
    Filter4("TINTED 03", null, { FragmentFilter11() }),
    FixedTone("Pasa", null, { FixedToneFilter() }),

    NightVision("GRN 01", null, { NightVisionFilter01() }),
    Gameboy("GRN 02", null, { GameboyFilter() }),
    OrangeTeal("Sunset", null, { OrangeTealFilter() }),
    Seventy("Calderon", null, { SeventyFilter() }),

    SmoothTone("Smooth", null, { SmoothTone01() }),
    Beveled("Rupi", null, { BeveledFilter() }),

    /**
     * Joins the FishEye pack even though it is declared apart from the FE group. Pack membership
     * comes only from this string, not from position in the list.
     */
    Wavy("Wave 1", "FishEye", { WavyFilter() }),
    Lsd("DSL", null, { LsdFilter() }),
    Laplace("Grey B", null, { LaplaceFilter() }),
    RadialBlur("Blanco", null, { RadialBlurFilter() }),
    Fresnel("Fish Eye", null, { FresnelFilter() }),
    BwLight("Connect", null, { BwLightFilter() }),

    Posterization("NORD", null, { PosterizationFilter() }),
    FrostedGlass("Frosted", null, { FrostedGlassFilter() }),
    Tiles("TILES", null, { TilesFilter() }),
    SpyGlass("SPY", null, { SpyGlassFilter() }),
    Invert("INVERT", null, { InvertFilter() }),
    Snow("SNOW", null, { SnowFilter() }),
    Rain("RAIN", null, { RainFilter() }),
    Blur("BLUR", null, { BlurFilterReal() }),
    Halftone("WU", null, { HalftoneFilter() });


    /**
     * A null packName returns null at once and never touches the cache. Otherwise
     * FilterPack.valueOf runs on the first read and its result is stored in _pack for later reads.
     * A name with no matching constant makes valueOf throw IllegalArgumentException. Nothing is
     * cached in that case, so the throw repeats on every read.
     */
    override val pack: FilterPack?
        get() {
            packName ?: return null
            if (_pack == null) _pack = FilterPack.valueOf(packName)
            return _pack
        }

    /**
     * Invokes the stored lambda, so each call yields a new BaseFilter instance rather than a
     * shared one.
     */
    fun builder(): BaseFilter = builder.invoke()

    /**
     * Returns the display title, which differs from the constant name that key() gives. For
     * example, Filter1 shows "NATURAL 01" but its key is "Filter1".
     */
    override fun title(): String = title

    /** No background colour of its own. */
    override fun color(): Int = 0

    /** The constant name, as the store manifest lists it. */
    override fun key(): String = name

    /** The pack's thumbnail, or the plain filter icon for a filter outside any pack. */
    override fun preview(): Int = pack?.thumbDemoImage ?: R.drawable.ic_filter_icon_square

    /**
     * The pack's SkuGroup wins whenever one exists. FilterAccess.getInAppFor is asked only when
     * the filter has no pack or its pack's inApp is null. Fisheye, for instance, has no pack and
     * so always goes to FilterAccess.
     */
    override val inApp: SkuGroup?
        get() = pack?.inApp ?: FilterAccess.getInAppFor(this)


    /**
     * Nothing is cached here, so each read asks App.purchases() again and reflects the purchase
     * state it holds at that moment.
     */
    override val isAvailable: Boolean
        get() = App.purchases().isAvailable(this)

    /**
     * Cache behind the pack getter. It stays null for filters without a packName. Because each
     * enum constant is a single instance, a cached value lasts as long as the enum is loaded.
     */
    private var _pack: FilterPack? = null

    /**
     * fromString compares against the constant name exactly and case-sensitively. So "original",
     * or a title such as "BW 01", yields NONE, and a null name also matches nothing and yields
     * NONE.
     */
    companion object {
        /** No filter: the original picture. */
        val NONE: Filter get() = Original

        /** The constant named [name], as the store manifest lists them, or NONE when none matches. */
        fun fromString(name: String?): Filter = values().firstOrNull { it.name == name } ?: NONE
    }
}
