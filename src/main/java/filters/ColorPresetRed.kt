/*
 * Passes 0.7 as ColorPresetBase's first positional argument, others at defaults.
 */
package filters

class ColorPresetRed : ColorPresetBase(0.7f)
