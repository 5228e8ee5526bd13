/*
 * Passes green = 0.7 to ColorPresetBase, other parameters at defaults.
 */
package filters

class ColorPresetGreen : ColorPresetBase(green = 0.7f)
