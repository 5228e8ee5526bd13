package app.experiments

/**
 * One remote-config setting: its key, the values it may take and the value used until the remote
 * config has been fetched.
 */
abstract class SettingVariants(val key: String, val variants: List<String>) {
    open val defaultValue: String get() = variants.first()
}
