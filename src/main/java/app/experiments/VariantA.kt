package app.experiments

/**
 * A remote on/off flag, read as "true" or "false"; off until the remote config says otherwise.
 */
object VariantA : SettingVariants("flag_a", listOf("false", "true"))
