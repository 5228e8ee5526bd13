package app.experiments

/**
 * A remote on/off flag, read as "true" or "false"; off until the remote config says otherwise.
 */
object VariantE : SettingVariants("flag_e", listOf("false", "true"))
