/*
 * Passes green and blue of 0.5 each to ColorPresetBase.
 */
package filters

class ColorPresetCyan : ColorPresetBase(green = 0.5f, blue = 0.5f)
