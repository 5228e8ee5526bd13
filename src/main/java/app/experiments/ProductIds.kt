package app.experiments

/**
 * The subscription buttons experiment; PremiumConfigView lays out one group per variant and the
 * first is the default group.
 */
object ProductIds : SettingVariants("subscription_buttons", listOf("default", "year_forever", "year_month_1")) {
    val configKey: String get() = key
    val variant: SettingVariants get() = this
}
