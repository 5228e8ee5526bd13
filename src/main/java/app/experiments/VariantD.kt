package app.experiments

/**
 * A remote on/off flag, read as "true" or "false"; off until the remote config says otherwise.
 */
object VariantD : SettingVariants("flag_d", listOf("false", "true"))
