/*
 * Lists fonts, each tying a display title to a font resource, two script flags and, for some, the
 * name of a FontPack and a license URL string. A font with a pack name looks that pack up by name
 * on its first read and caches it. Its in-app product is the pack's, and its availability is asked
 * of the app's purchase repository. Fonts without a pack name have no pack and no in-app product.
 * Pack names here and the font names in FontPack's item lists refer to each other only as strings,
 * so both sides must be edited together.
 */
package com.lordevio.core.items

import androidx.annotation.Keep
import app.billing.SkuGroup
import com.lordevio.ui.App
import editor.video.motion.fast.slow.R

@Keep
enum class Font constructor(
    override val title: String,
    val font: Int,
    val isCyrillic: Boolean,
    val isLatin: Boolean,
    private val packName: String? = null,
    val license_url: String? = null
) : ProductItem {


    /**
     * Constants from here through Znikomitno24 pass no pack name, so their pack and in-app product
     * are null. Whether they count as available depends on what the purchase repository returns
     * for a null product.
     */
    Original("Original", R.font.roboto, true, true),
    Zizheba("Зижёба", R.font.zizheba, true, false),
    AnsleyDisplay("Ansley Display", R.font.ansley_display, false, true),
    Antre("antre", R.font.antre, false, true),
    Audrey("Audrey", R.font.audrey, false, true),
    Bandycyr("BandyCyr", R.font.bandy_cyr, true, true),
    BloggerSans("Blogger Sans", R.font.blogger_sans, true, true),
    BryndanHandwriting("Bryndan Handwriting", R.font.bryndan_handwriting, true, true),
    BryndanWrite("Bryndan Write", R.font.bryndan_write, true, true),
    ComicAndy("comic andy", R.font.comic_andy, false, true),
    Cornerstone("Cornerstone", R.font.cornerstone, false, true),
    Decorlz("Decorlz", R.font.decorlz, true, true),
    EarwigFactory("Earwig Factory", R.font.earwig_factory, false, true),
    FakeReceipt("Fake Receipt", R.font.fake_receipt, false, true),
    Foglihtenbps01("FoglihtenBPS01", R.font.foglihten_bps_01, true, true),
    Glametrix("Glametrix", R.font.glametrix, true, true),
    HamurzFreeVersion("Hamurz Free Version", R.font.hamurz_free_version, false, true),
    Hetarosia("hetarosia", R.font.hetarosia, false, true),
    IntruderAlert("Intruder Alert", R.font.intruder_alert, true, true),
    Library3Am("LIBRARY 3 AM", R.font.library_3_am, true, true),
    Manjiroscript("ManjiroScript", R.font.manjiro_script, true, true),
    MaquinadaSerif("Maquinada Serif ", R.font.maquinada_serif, false, true),
    MetalMacabre("Metal Macabre", R.font.metal_macabre, false, true),
    Miludaland("Miludaland", R.font.miludaland, false, true),
    NinjaNaruto("Ninja Naruto", R.font.ninja_naruto, false, true),
    Pixograd("Pixograd", R.font.pixograd, false, true),
    Precious("Precious", R.font.precious, false, true),
    RmAlbion("RM Albion", R.font.rm_albion, false, true),
    RuslanDisplay("Ruslan Display", R.font.ruslan_display, true, true),
    Selima("Selima", R.font.selima, false, true),
    ShellaheraScriptDemo("Shellahera Script Demo", R.font.shellahera_script_demo, false, true),
    Simplifica("Simplifica", R.font.simplifica, false, true),
    Sophia("Sophia", R.font.sophia, false, true),
    StillTime("Still Time", R.font.still_time, false, true),
    SwistblnkDuwhoersBrush("Swistblnk Duwhoers Brush", R.font.swistblnk_duwhoers_brush, false, true),
    SwistblnkNeaments("Swistblnk Neaments", R.font.swistblnk_neaments, false, true),
    Tahu("Tahu!", R.font.tahu, false, true),
    TruetypewriterPolyglott("Truetypewriter PolyglOTT", R.font.truetypewriter_polygl_ott, true, true),
    VarianeScript("Variane Script", R.font.variane_script, false, true),
    Znikomitno24("ZnikomitNo24", R.font.znikomit_no_24, true, true),


    /**
     * Each packed constant's fifth argument must exactly match a FontPack constant name, or the
     * first read of pack throws from valueOf. For example, LobsterTwo gives "Casual", so its pack
     * is FontPack.Casual and its in-app product is Casual's sku group for "font_pack_casual". The
     * constant's own name must also appear in that pack's item list for it to be among that pack's
     * items.
     */
    LobsterTwo("Lobster Two", R.font.lobster_two, false, true, "Casual", "https://scripts.sil.org/cms/scripts/page.php?item_id=OFL_web"),
    Blackchancery("BlackChancery", R.font.black_chancery, false, true, "Casual", "https://www.1001fonts.com/blackchancery-font.html#license"),
    Pacifico("Pacifico", R.font.pacifico, false, true, "Casual", "https://scripts.sil.org/cms/scripts/page.php?item_id=OFL_web"),
    DeftoneStylus("Deftone Stylus", R.font.deftone_stylus, false, true, "Casual", "https://www.1001fonts.com/deftone-stylus-font.html#license"),

    EutemiaI("Eutemia I", R.font.eutemia_i, false, true, "Handwritten", "https://www.1001fonts.com/eutemia-i-font.html#license"),
    Scriptina("Scriptina", R.font.scriptina, false, true, "Handwritten", "https://www.1001fonts.com/scriptina-font.html#license"),
    Pecita("Pecita", R.font.pecita, false, true, "Handwritten", "https://www.1001fonts.com/pecita-font.html#license"),
    Brownbaglunch("BrownBagLunch", R.font.brown_bag_lunch, false, true, "Handwritten", "https://www.1001fonts.com/brownbaglunch-font.html#license"),

    Blowbrush("BlowBrush", R.font.blow_brush, false, true, "Brushed", "https://www.1001fonts.com/blowbrush-font.html#license"),
    Paintypaint("PaintyPaint", R.font.painty_paint, false, true, "Brushed", "https://www.1001fonts.com/paintypaint-font.html#license"),
    Serpico("Serpico", R.font.serpico, false, true, "Brushed", "https://www.1001fonts.com/serpico-font.html#license"),
    CevicheOne("Ceviche One", R.font.ceviche_one, false, true, "Brushed", "https://www.1001fonts.com/ceviche-one-font.html#license"),

    Antsypants("AntsyPants", R.font.antsy_pants, false, true, "Vintage", "https://www.1001fonts.com/antsypants-font.html#license"),
    AirstreamNf("Airstream NF", R.font.airstream_nf, false, true, "Vintage", "https://www.1001fonts.com/airstream-font.html#license"),
    Anakronism("AnAkronism", R.font.an_akronism, false, true, "Vintage", "https://www.1001fonts.com/anakronism-font.html#license"),

    BradleyGratis("Bradley Gratis", R.font.bradley_gratis, false, true, "Gothic", "https://www.1001fonts.com/bradley-gratis-font.html#license"),
    GotischWeissUnz1a("Gotisch Weiss UNZ1A", R.font.gotisch_weiss_unz1a, false, true, "Gothic", "https://www.1001fonts.com/gotisch-weiss-unz1a-font.html#license"),
    CaslonAntique("Caslon Antique", R.font.caslon_antique, false, true, "Gothic", "https://www.1001fonts.com/caslon-antique-font.html#license"),
    AlmendraSc("Almendra SC", R.font.almendra_sc, false, true, "Gothic", "https://www.1001fonts.com/almendra-sc-font.html#license"),

    NautilusPompilius("Nautilus Pompilius", R.font.nautilus_pompilius, true, true, "Cyrillic", "https://www.1001fonts.com/nautilus-pompilius-font.html#license"),
    Beograd("Beograd", R.font.beograd, true, true, "Cyrillic", "https://www.1001fonts.com/beograd-font.html#license"),
    Molot("Molot", R.font.molot, true, true, "Cyrillic", "https://www.1001fonts.com/molot-font.html#license"),

    HighSummit("High Summit", R.font.high_summit, false, true, "Elegant", "https://www.1001fonts.com/high-summit-font.html#license"),
    Lalytta("Lalytta", R.font.lalytta, false, true, "Elegant", "https://www.1001fonts.com/lalytta-font.html#license");


    /**
     * Per-constant cache of the resolved pack; since each enum constant is a single instance, once
     * filled it stays filled for as long as that constant exists.
     */
    private var _pack: FontPack? = null

    override val pack: FontPack?
        get() {
            // Returns early without touching the cache, so a font without a pack gets null on
            // every read.
            if (packName == null) return null
            // The lookup is deferred to the first read instead of the constructor, so building
            // Font's constants never requires FontPack's constants to exist yet.
            if (_pack == null) _pack = FontPack.valueOf(packName)
            return _pack!!
        }

    override val inApp: SkuGroup?
        get() = pack?.inApp

    /**
     * Asked of the repository on every read rather than stored, so the result follows whatever the
     * repository reports at that moment.
     */
    override val isAvailable: Boolean
        get() = App.purchaseRepository.isPurchased(inApp)

}
