// Stand-in for DialogPlus (dialog library, not served by the registry): shows a holder's content in a dialog at the bottom of the screen; taps on its views with ids go to the click listener.
package com.orhanobut.dialogplus

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout

/** Supplies the dialog's content view. */
interface Holder {
    fun getView(inflater: LayoutInflater, parent: ViewGroup): View
}

/** Content inflated from the layout resource [layoutRes]. */
class ViewHolder(private val layoutRes: Int) : Holder {
    override fun getView(inflater: LayoutInflater, parent: ViewGroup): View = inflater.inflate(layoutRes, parent, false)
}

fun interface OnClickListener {
    fun onClick(dialog: DialogPlus, view: View)
}

class DialogPlusBuilder internal constructor(internal val context: Context) {
    internal var holder: Holder? = null
    internal var onClickListener: OnClickListener? = null
    internal val padding = IntArray(4)
    internal var contentWidth = ViewGroup.LayoutParams.MATCH_PARENT
    internal var contentHeight = ViewGroup.LayoutParams.WRAP_CONTENT
    internal var expanded = false

    fun setContentHolder(holder: Holder) = apply { this.holder = holder }

    /** [listener] hears taps on every view of the content that has an id. */
    fun setOnClickListener(listener: OnClickListener) = apply { onClickListener = listener }

    fun setPadding(left: Int, top: Int, right: Int, bottom: Int) = apply {
        padding[0] = left
        padding[1] = top
        padding[2] = right
        padding[3] = bottom
    }

    fun setContentWidth(width: Int) = apply { contentWidth = width }

    fun setContentHeight(height: Int) = apply { contentHeight = height }

    /** Expanded content opens at its full height; otherwise it wraps its content. */
    fun setExpanded(expanded: Boolean) = apply { this.expanded = expanded }

    fun create(): DialogPlus = DialogPlus(this)
}

class DialogPlus internal constructor(builder: DialogPlusBuilder) {
    private val dialog = Dialog(builder.context)

    init {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val container = FrameLayout(builder.context)
        container.setPadding(builder.padding[0], builder.padding[1], builder.padding[2], builder.padding[3])
        val holder = requireNotNull(builder.holder) { "DialogPlus needs a content holder" }
        val content = holder.getView(LayoutInflater.from(builder.context), container)
        container.addView(content, FrameLayout.LayoutParams(builder.contentWidth, builder.contentHeight))
        builder.onClickListener?.let { bindClicks(content, it) }
        dialog.setContentView(container)
        dialog.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.BOTTOM)
            setLayout(builder.contentWidth, if (builder.expanded) builder.contentHeight else ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    private fun bindClicks(view: View, listener: OnClickListener) {
        if (view.id != View.NO_ID) view.setOnClickListener { listener.onClick(this, it) }
        if (view is ViewGroup) for (i in 0 until view.childCount) bindClicks(view.getChildAt(i), listener)
    }

    fun show() = dialog.show()

    fun dismiss() = dialog.dismiss()

    companion object {
        @JvmStatic
        fun newDialog(context: Context?): DialogPlusBuilder =
            DialogPlusBuilder(requireNotNull(context) { "DialogPlus needs a context" })
    }
}
