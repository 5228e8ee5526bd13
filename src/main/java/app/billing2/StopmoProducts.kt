/*
 * One pro id plus monthly and yearly subscription ids; BaseProducts supplies the watermark id.
 */
package app.billing2

class StopmoProducts : BaseProducts() {
    override val proIds: Array<out String> get() = arrayOf("stopmo_pro")
    override val monthlyIds: Array<out String> get() = arrayOf("stopmo_subscription_1month")
    override val yearlyIds: Array<out String> get() = arrayOf("stopmo_subscription_1year")
}
