package app.product

import app.billing.SkuGroup
import app.billing2.CollageProducts
import app.billing2.FastmoProducts
import app.billing2.LordevioProducts
import app.billing2.MusicProducts
import app.billing2.ReverseProducts
import app.billing2.SlowmoProducts
import app.billing2.StopmoProducts
import app.editor.util.AppFlavor

/**
 * The product ids of one app flavour: premium forever, monthly and yearly subscriptions, and the
 * watermark removal. The first id of each list is the default one.
 */
interface ProductCatalog {
    val proIds: Array<out String>
    val monthlyIds: Array<out String>
    val yearlyIds: Array<out String>
    val watermarkIds: Array<out String>

    fun baseSku() = SkuGroup(*proIds)
    fun discountSku() = SkuGroup(*watermarkIds)
    fun premiumSku() = SkuGroup(*monthlyIds)
    fun premiumDiscountSku() = SkuGroup(*yearlyIds)

    companion object {
        fun instance(): ProductCatalog = when (AppFlavor.flavor) {
            AppFlavor.FlavorType.World, AppFlavor.FlavorType.China -> LordevioProducts()
            AppFlavor.FlavorType.Slow -> SlowmoProducts()
            AppFlavor.FlavorType.Reverse -> ReverseProducts()
            AppFlavor.FlavorType.Fast -> FastmoProducts()
            AppFlavor.FlavorType.Stop -> StopmoProducts()
            AppFlavor.FlavorType.Music -> MusicProducts()
            AppFlavor.FlavorType.Collage -> CollageProducts()
        }
    }
}
