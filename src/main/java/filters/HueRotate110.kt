/*
 * Passes 110 to HueRotateBase's constructor; nothing else is added.
 */
package filters

class HueRotate110 : HueRotateBase(110f)
