/*
 * Passes blue = 0.7 to ColorPresetBase, other parameters at defaults.
 */
package filters

class ColorPresetBlue : ColorPresetBase(blue = 0.7f)
