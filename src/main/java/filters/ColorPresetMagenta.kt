/*
 * Passes red and blue of 0.7 each to ColorPresetBase.
 */
package filters

class ColorPresetMagenta : ColorPresetBase(red = 0.7f, blue = 0.7f)
