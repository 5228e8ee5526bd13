/*
 * A checkable subscription row whose check state drives its radio icon and highlight view. Styled
 * attributes set the initial check state and whether the extra text line shows. setContent fills
 * the text and, when extra text is given, tints the main text by the remote trial color variant.
 */
package com.lordevio.ui.subscription.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.Checkable

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.lordevio.core.extensions.gone
import com.lordevio.core.extensions.hide
import com.lordevio.core.extensions.show
import com.lordevio.ui.App

import editor.video.motion.fast.slow.R

import kotlinx.android.synthetic.main.v2_layout_subscribe_item.view.*

class SubscribeItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), Checkable {

    // Every assignment, including toggle and the initial attribute read, goes through setChecked
    // so the icon and highlight follow the value.
    private var itemChecked: Boolean = false
        set(value) {
            field = value
            isChecked = value
        }
    private var itemAdditional: Boolean = false

    init {
        // Inflation must come first, since setting itemChecked below touches child views.
        inflate(context, R.layout.v2_layout_subscribe_item, this)

        attrs?.run {
            context.theme.obtainStyledAttributes(
                    this, R.styleable.SubscribeItemView, defStyleAttr, 0)
                    .apply {
                        try {
                            itemChecked = getBoolean(R.styleable.SubscribeItemView_itemChecked, false)
                            itemAdditional = getBoolean(R.styleable.SubscribeItemView_itemAdditional, false)
                            if (itemAdditional) additional?.show() else additional?.hide()
                        } finally {
                            recycle()
                        }
                    }
        }
    }

    // Initialized after the init block runs, so code in init cannot rely on it.
    var variant: String = App.component().remoteConfig().getTrialColorVariant()

    fun setContent(mainText: String, additionalText: String = "") {
        main?.text = mainText
        // With extra text, the line keeps the visibility set from the attribute; without it, the
        // extra line is removed from layout.
        if (additionalText.isNotEmpty()) {
            additional?.text = additionalText
            setTestColor()
        } else additional?.gone()
    }

    private fun setTestColor() {
        // Any other variant keeps the main text's existing color.
        when (variant) {
            "cyan" -> {
                main.setTextColor(ContextCompat.getColor(context, R.color.trial_color_cyan))
            }
            "green" -> {
                main.setTextColor(ContextCompat.getColor(context, R.color.trial_color_green))
            }
            "default" -> {
                main.setTextColor(ContextCompat.getColor(context, R.color.theme_accent))
            }
        }
    }

    override fun toggle() {
        itemChecked = !itemChecked
    }

    override fun isChecked() = itemChecked

    override fun setChecked(checked: Boolean) {
        if (checked) {
            imgRadio?.setImageResource(R.drawable.ic_subscribe_select)
            selectView?.show()
        } else {
            imgRadio?.setImageResource(R.drawable.ic_subscribe_unselect)
            selectView?.hide()
        }
    }
}
