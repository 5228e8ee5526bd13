package com.lordevio.ui.edit.player.property

/**
 * This adds mutable transform fields only. Each subclass must parcel and copy them itself.
 */
abstract class MoveProperty<out T>(
    value: T,
    start: Float,
    end: Float,
    id: String,
    translateX: Float,
    translateY: Float,
    rotation: Float,
    skew: Float,
    scaleX: Float,
    scaleY: Float,
    alpha: Float
) : BaseFilterProperty<T>(value, start, end, id) {

    var translateX: Float = translateX
    var translateY: Float = translateY
    var rotation: Float = rotation
    var skew: Float = skew
    var scaleX: Float = scaleX
    var scaleY: Float = scaleY
    var alpha: Float = alpha

}
