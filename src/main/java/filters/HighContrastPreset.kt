/*
 * Passes 0 and 0.5 positionally to ContrastBase; nothing else is added.
 */
package filters

class HighContrastPreset : ContrastBase(0f, 0.5f)
