/*
 * Passes 0.25, 0.45 and 0.35 to ColorPresetBase's first three parameters.
 */
package filters

class ColorPresetWarm : ColorPresetBase(0.25f, 0.45f, 0.35f)
