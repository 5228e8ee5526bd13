package app.billing2

class SlowmoProducts : BaseProducts() {
    /**
     * The pro id is "lordevio_pro", which also appears in LordevioProducts, not a slowmo-prefixed
     * id.
     */
    override val proIds: Array<out String> get() = arrayOf("lordevio_pro")
    override val monthlyIds: Array<out String> get() = arrayOf("slowmo_subscription_1month")
    override val yearlyIds: Array<out String> get() = arrayOf("slowmo_subscription_1year")
}
