/*
 * Keeps one child view per MoveProperty, found by matching each child's PropertyHolder.name
 * against propertyId. setProperties brings the children in line with a list: it updates matched
 * views, removes unlisted ones and creates centered TextView or StickerView children for new
 * entries. Each new child gets a TouchListener built from this layout's current listeners and
 * delete views. Remove and change events forward the child's property to the owner's callbacks.
 * setVisibilityAtTime and cacheViewBitmaps walk the same children to show them by time or render
 * them into App.bitmapCache.
 */
package com.lordevio.ui.tools.editor

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.view.children
import com.lordevio.ui.App
import com.lordevio.ui.edit.player.property.MoveProperty
import com.lordevio.ui.edit.player.property.Property
import com.lordevio.ui.edit.player.property.StickerProperty
import com.lordevio.ui.edit.player.property.TextProperty
import com.lordevio.ui.tools.editor.widget.StickerView
import com.lordevio.ui.tools.editor.widget.TextView
import editor.video.motion.fast.slow.R
import kb.BackgroundExecutor
import kb.ItemRemoveListener
import kb.OnItemClickListener
import kb.TouchListener
import ui.font.PropertyHolder
import app.util.fadeIn
import app.util.screenRect
import app.util.updateVisibility
import com.lordevio.core.extensions.withView

/**
 * Holds one child per property, matched by PropertyHolder.name against propertyId. Every
 * child is cast to PropertyHolder in several methods, so adding any other kind of child throws
 * ClassCastException.
 */
class EditorView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null,
        defStyle: Int = 0) :
        RelativeLayout(context, attrs, defStyle),
        ItemRemoveListener, BackgroundExecutor {

    /**
     * Read only when a child is added, and only text children use it, because stickers are passed
     * in as their own listener.
     */
    var onItemClickListener: OnItemClickListener? = null
    var onRemoveListener: ((Property<*>) -> Unit)? = null
    var onChangeListener: ((Property<*>) -> Unit)? = null
    /**
     * deleteButton and deleteBackground are handed to each TouchListener as it is created, so they
     * must be set before children are added; later changes reach only children added afterward.
     */
    var deleteButton: View? = null
    var deleteBackground: View? = null

    private fun centerView(view: View) {
        // View.inflate with a null root leaves the text view without layout params, so it gets
        // wrap-content ones; the sticker is inflated against this layout and already carries
        // RelativeLayout params.
        val lp = if (view is TextView) LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        else view.layoutParams as LayoutParams
        // -1 is RelativeLayout.TRUE, which turns the centering rule on.
        lp.addRule(CENTER_IN_PARENT, -1)
        addView(view, lp)
    }

    private fun createTouchListener(
            view: View,
            listener: OnItemClickListener? = null): TouchListener {
        // A listener passed in explicitly takes precedence over onItemClickListener.
        return TouchListener(context, this, view,
                deleteButton, deleteBackground,
                true,
                this,
                listener ?: onItemClickListener,
                this)
    }

    private fun findViewForProperty(property: MoveProperty<*>): View? {
        return children.find {
            it is PropertyHolder && it.name == property.propertyId
        }
    }

    private fun createViewForType(type: ViewType): View {
        return when (type) {
            ViewType.TEXT -> View.inflate(context, R.layout.v2_layout_editor_text, null)
            ViewType.IMAGE -> {
                LayoutInflater.from(context).inflate(
                        R.layout.v2_layout_editor_sticker_wrapper, this, false)
            }
            else -> throw IllegalArgumentException()
        }
    }

    /**
     * A child with no property is dropped at once. Otherwise its property goes to onRemoveListener
     * and the child stays until the owner removes it, for instance by calling setProperties
     * without that property. With no listener set, nothing happens.
     */
    override fun onItemRemove(view: View) {
        val property = (view as PropertyHolder).property
        if (property == null) {
            removeView(view)
        } else {
            val l = onRemoveListener
            l?.invoke(property)
        }
    }

    override fun onItemChange(view: View) {
        val property = (view as PropertyHolder).property
        if (property == null) {
            removeView(view)
        } else {
            val l = onChangeListener
            l?.invoke(property)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    fun addStickerView(stickerProperty: StickerProperty) {
        val sticker = createViewForType(ViewType.IMAGE) as StickerView
        sticker.property = stickerProperty
        // The sticker is its own click listener, so a tap reaches StickerView.onClick and toggles
        // its mirroring.
        sticker.setOnTouchListener(createTouchListener(sticker, sticker))
        centerView(sticker)
    }

    @SuppressLint("ClickableViewAccessibility")
    fun addTextView(textProperty: TextProperty) {
        val textView = createViewForType(ViewType.TEXT) as TextView
        textView.property = textProperty
        textView.setOnTouchListener(createTouchListener(textView))
        centerView(textView)
    }

    fun setVisibilityAtTime(time: Float) {
        children.forEach {
            val property = (it as PropertyHolder).property
            // Children without a property stay hidden at every time.
            updateVisibility(it, property != null && property.containsTime(time))
        }
    }

    fun cacheViewBitmaps(screenRect: Rect?) {
        // These checks return before the cache is cleared, so with no children or no region the
        // previous entries stay.
        if (childCount == 0) return
        if (screenRect == null) return
        refreshStickers()
        App.bitmapCache.clear()

        children.forEach {
            val property = (it as PropertyHolder).property
            if (property == null) return@forEach
            // Each child gets a full region-sized ARGB_8888 bitmap at four bytes per pixel, so a
            // 1080x1920 region costs about 8.3 MB per child.
            val bmp = Bitmap.createBitmap(screenRect.width(),
                    screenRect.height(), Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bmp)
            canvas.scale(1f, 1f, bmp.width / 2f, bmp.height / 2f)
            val rect = RectF(it.screenRect)
            // The offset is the child's screen position relative to the region: a child whose left
            // edge is at 300, in a region starting at 100, is placed 200 pixels in.
            canvas.withView(rect.left - screenRect.left, rect.top - screenRect.top, it) {
                it.draw(canvas)
            }
            App.bitmapCache.put(property.propertyId, bmp)
        }
    }

    fun refreshStickers() {
        children.forEach {
            if (it is StickerView) {
                it.property
            }
        }
    }

    fun setProperties(list: List<MoveProperty<*>>) {
        val checked = mutableListOf<View>()
        val toAdd = mutableListOf<MoveProperty<*>>()
        for (it in list) {
            val view = findViewForProperty(it)
            if (view != null) {
                (view as PropertyHolder).property = it
                if (view.alpha == 0f) view.fadeIn()
                checked.add(view)
            } else {
                toAdd.add(it)
            }
        }
        // Iterates over a copy because removeView changes children during the loop. Views for new
        // properties are added only after this loop, so they are never removed here.
        for (view in children.toList()) {
            if (!checked.contains(view)) removeView(view)
        }
        for (property in toAdd) {
            // Properties that are neither TextProperty nor StickerProperty get no view.
            if (property is TextProperty) addTextView(property)
            else if (property is StickerProperty) addStickerView(property)
        }
    }

}

/**
 * The kinds of child EditorView creates: TEXT for TextProperty, IMAGE for StickerProperty.
 */
enum class ViewType {
    TEXT, IMAGE
}
