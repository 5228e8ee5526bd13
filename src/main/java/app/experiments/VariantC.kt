package app.experiments

/**
 * A remote on/off flag, read as "true" or "false"; off until the remote config says otherwise.
 */
object VariantC : SettingVariants("flag_c", listOf("false", "true"))
