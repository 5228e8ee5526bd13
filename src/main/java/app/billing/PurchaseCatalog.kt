/*
 * Builds the app's lists of purchasable SKU strings. The sources are the base, discount, premium
 * and premium-discount groups from ProductCatalog, plus the in-app entries of filters, filter
 * packs and font packs. The four groups are read once in init. Each list is then built lazily on
 * first access through an ordered set, so a SKU found in several sources is kept once, at its
 * first position. skuGroup builds a group from the caller's SKUs unless the flavor limits
 * purchases to the base group.
 */
package app.billing

import app.editor.util.AppFlavor
import app.product.ProductCatalog
import com.lordevio.core.items.Filter
import com.lordevio.core.items.FilterPack
import com.lordevio.core.items.FontPack
import com.lordevio.core.items.ItemPack
import com.lordevio.core.items.ProductItem

object PurchaseCatalog {

    private val baseProducts = ProductCatalog.instance()
    val baseSku: SkuGroup

    val discountSku: SkuGroup
    val premiumSku: SkuGroup
    val premiumDiscountSku: SkuGroup

    /**
     * The groups must be set here before any lazy list runs, because every list builder reads
     * these properties.
     */
    init {
        val products = ProductCatalog.instance()
        baseSku = products.baseSku()
        discountSku = products.discountSku()
        premiumSku = products.premiumSku()
        premiumDiscountSku = products.premiumDiscountSku()
    }

    private val allSkusList = lazy {
        LinkedHashSet<String>().apply {
            addItemsInApp(Filter.values())
            addPackInApp(FilterPack.values())
            addPackInApp(FontPack.values())

            addGroupSkus(baseSku)
            addGroupSkus(discountSku)
        }.toList()
    }

    /**
     * Same sources as allSkusList except the base group.
     */
    private val filterSkusList = lazy {
        LinkedHashSet<String>().apply {
            addItemsInApp(Filter.values())
            addPackInApp(FilterPack.values())
            addPackInApp(FontPack.values())

            addGroupSkus(discountSku)
        }.toList()
    }

    private val premiumSkusList = lazy {
        LinkedHashSet<String>().apply {
            addGroupSkus(premiumSku)
            addGroupSkus(premiumDiscountSku)
            // The base group is added after both premium groups, so its SKUs come last unless one
            // of them already holds them.
            addGroupSkus(baseSku)
        }.toList()
    }

    private val premiumDiscountSkusList = lazy {
        LinkedHashSet<String>().apply {
            addGroupSkus(premiumSku)
            addGroupSkus(premiumDiscountSku)
        }.toList()
    }

    fun skuGroup(vararg skus: String): SkuGroup {
        // In base-only flavors the passed SKUs are ignored and the shared baseSku instance is
        // returned, which SkuGroup.resolveSku maps to the offer's forever SKU.
        return if (AppFlavor.useBaseSkuOnly()) {
            baseSku
        } else {
            SkuGroup(*skus)
        }
    }

    val allSkus: List<String> get() = allSkusList.value
    val filterSkus: List<String> get() = filterSkusList.value
    val premiumSkus: List<String> get() = premiumSkusList.value
    val premiumDiscountSkus: List<String> get() = premiumDiscountSkusList.value

    private fun MutableSet<String>.addGroupSkus(group: SkuGroup) {
        addAll(group.skus)
    }

    /**
     * Items without an in-app entry add nothing.
     */
    private fun <T : ProductItem> MutableSet<String>.addItemsInApp(items: Array<T>) {
        items.forEach { product ->
            product.inApp?.let { inApp ->
                addAll(inApp.skus)
            }
        }
    }

    private fun <T : ItemPack<*>> MutableSet<String>.addPackInApp(packs: Array<T>) {
        packs.forEach { pack ->
            pack.inApp?.let { inApp ->
                addAll(inApp.skus)
            }
        }
    }
}
