/*
 * Four item kinds used by VideoTemplateItem, which parcels them by constant name.
 */
package com.lordevio.ui.video.template.domain

enum class TemplateItemType {
    Video,
    Image,
    Any,
    Undefined
}
