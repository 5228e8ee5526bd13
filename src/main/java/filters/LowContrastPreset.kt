/*
 * Passes -0.5 and 0 positionally to ContrastBase; nothing else is added.
 */
package filters

class LowContrastPreset : ContrastBase(-0.5f, 0f)
