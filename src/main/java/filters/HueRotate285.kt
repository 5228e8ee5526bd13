/*
 * Passes 285 to HueRotateBase's constructor; nothing else is added.
 */
package filters

class HueRotate285 : HueRotateBase(285f)
