/*
 * Selection styles passed with each holder to the select manager.
 */
package com.lordevio.ui.gallery.adapter

enum class Mode {
    Single,
    MultiCheckBox,
    MultiCheckNum;
}
