/*
 * Passes 180 to HueRotateBase's constructor; nothing else is added.
 */
package filters

class HueRotate180 : HueRotateBase(180f)
