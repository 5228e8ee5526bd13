/*
 * Passes 210 to HueRotateBase's constructor; nothing else is added.
 */
package filters

class HueRotate210 : HueRotateBase(210f)
