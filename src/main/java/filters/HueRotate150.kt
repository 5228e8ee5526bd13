/*
 * Passes 150 to HueRotateBase's constructor; nothing else is added.
 */
package filters

class HueRotate150 : HueRotateBase(150f)
