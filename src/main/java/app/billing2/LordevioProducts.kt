/*
 * Implements ProductCatalog directly rather than through BaseProducts, so it lists several ids per
 * group, including test variants. Each getter builds a new array on every read, so callers can
 * modify what they get without affecting later reads.
 */
package app.billing2

import app.product.ProductCatalog

class LordevioProducts : ProductCatalog {
    override val proIds: Array<out String>
        get() = arrayOf(
            "lordevio_pro_temporary",
            "lordevio_pro_set1_forever",
            "lordevio_pro_set2_forever",
            "lordevio_pro",
            "lordevio_pro_test_1",
            "lordevio_pro_test_2",
        )
    override val monthlyIds: Array<out String>
        get() = arrayOf(
            "lordevio_pro_subscription_1month",
            "lordevio_pro_set1_month",
            "lordevio_pro_set2_month",
        )

    override val yearlyIds: Array<out String>
        get() = arrayOf(
            "lordevio_pro_subscription_1year",
            "lordevio_pro_set1_year",
            "lordevio_pro_set2_year",
        )

    /**
     * Repeats the base "watermark" id and adds two test ids, because this class does not inherit
     * BaseProducts.
     */
    override val watermarkIds: Array<out String>
        get() = arrayOf(
            "watermark",
            "watermark_test_1",
            "watermark_test_2",
        )
}
