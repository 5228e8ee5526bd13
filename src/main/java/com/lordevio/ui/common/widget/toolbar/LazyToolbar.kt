/*
 * Builds a toolbar from the toolbar layout. XML attributes configure the title, the search hint,
 * touch handling, an optional actions layout and system inset fitting. The search field sits in a
 * ViewStub that is inflated on first use by showSearch, startSearch or searchEdit. Those methods
 * then swap visibility between the title and actions on one side and the search field on the
 * other. Search events go to searchListener. The back button first tells backListener, then either
 * closes the search or passes back to the hosting activity.
 */
package com.lordevio.ui.common.widget.toolbar

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewStub
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.use
import androidx.fragment.app.Fragment
import androidx.fragment.app.findFragment
import com.google.android.material.button.MaterialButton
import app.debug.DebugSnackbar
import editor.video.motion.fast.slow.R
import insets.InsetsHelper
import androidx.core.view.isVisible
import com.lordevio.core.extensions.hide
import com.lordevio.core.extensions.hideKeyboard
import com.lordevio.core.extensions.show

class LazyToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var touchDisabled = false
    var searchListener: SearchListener? = null
    var backListener: BackListener? = null
    private var title = ""
    private var hint = ""
    private var inset = false
    private var actionsLayoutId = 0
    private val hasActions get() = actionsLayoutId != 0
    private val hasTitle get() = title.isNotBlank()

    init {
        val edge = context.resources.getDimensionPixelOffset(R.dimen.toolbar_padding_horizontal)
        setPadding(edge, 0, edge, 0)
        readAttributes(context, attrs, defStyleAttr)
        setupViews()
    }

    private fun inflateSearchField() {
        // After its first inflate the stub is gone from the hierarchy, so this check makes later
        // calls a no-op and the key and clear listeners are attached only once.
        if (findViewById<ViewStub>(R.id.searchStub) != null) {
            findViewById<ViewStub>(R.id.searchStub)?.inflate()
            findViewById<AppCompatEditText>(R.id.searchEdit).hint = hint
            findViewById<AppCompatEditText>(R.id.searchEdit)
                .setOnKeyListener { v, keyCode, event -> onSearchKey(v, keyCode, event) }
            findViewById<ImageView>(R.id.clearButton).setOnClickListener { onClearClick(it) }
        }
    }

    private fun onSearchKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                startSearch(findViewById<AppCompatEditText>(R.id.searchEdit).text)
            }
        }
        // Returning false lets the EditText still handle the key itself, and the search is
        // submitted only on the Enter key-down event.
        return false
    }

    private fun onClearClick(v: View) {
        findViewById<AppCompatEditText>(R.id.searchEdit).setText("")
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        if (attrs == null) return
        context.theme.obtainStyledAttributes(attrs, R.styleable.LazyToolbar, defStyleAttr, 0).use {
            title = it.getString(R.styleable.LazyToolbar_ltTitle) ?: title
            hint = it.getString(R.styleable.LazyToolbar_ltHint) ?: hint
            touchDisabled = it.getBoolean(R.styleable.LazyToolbar_ltDisabledTouch, touchDisabled)
            actionsLayoutId = it.getResourceId(R.styleable.LazyToolbar_ltActionsLayout, actionsLayoutId)
            inset = it.getBoolean(R.styleable.LazyToolbar_ltFitInset, inset)
        }
    }

    private fun setupViews() {
        // Insets are applied before the toolbar layout is inflated, and the layout is inflated
        // before setTitle and the actions lookup, which both need its views.
        if (inset) InsetsHelper.applyInsets(this)
        View.inflate(context, R.layout.toolbar, this)
        if (hasTitle) setTitle(title)
        if (hasActions) {
            val actionsContainer = findViewById<LinearLayout>(R.id.actions)
            View.inflate(context, actionsLayoutId, actionsContainer)
        }
        DebugSnackbar.addDebugButton(findViewById<LinearLayout>(R.id.actions))
        findViewById<CircleActionButton>(R.id.backButton).setOnClickListener { onBackClick(it) }
    }

    private fun onBackClick(v: View) {
        // The listener runs on every back click, before the search is closed or the screen is
        // left. With the search open, the field is closed through startSearch with null text,
        // which also reports null to searchListener.
        backListener?.onBack()
        if (isSearchFieldShown()) {
            startSearch()
        } else {
            // findFragment throws if this toolbar is not inside a fragment's view, so this
            // fallback back navigation needs a fragment host.
            findFragment<Fragment>().requireActivity().onBackPressed()
        }
    }

    private fun isSearchFieldShown() = findViewById<ConstraintLayout>(R.id.searchField).isVisible

    fun startSearch(text: CharSequence? = null) {
        inflateSearchField()
        hideKeyboard()
        // Called before the field is cleared below, so the listener is handed the text that was
        // submitted.
        searchListener?.onSearchSubmitted(text)
        findViewById<AppCompatEditText>(R.id.searchEdit).setText("")
        findViewById<LinearLayout>(R.id.actions).show()
        findViewById<TextView>(R.id.title).show()
        findViewById<ConstraintLayout>(R.id.searchField).hide()
    }

    fun showSearch() {
        inflateSearchField()
        searchListener?.onSearchShown()
        findViewById<TextView>(R.id.title).hide()
        findViewById<LinearLayout>(R.id.actions).hide()
        findViewById<ConstraintLayout>(R.id.searchField).show()
        findViewById<AppCompatEditText>(R.id.searchEdit).setSelection(0)
        findViewById<AppCompatEditText>(R.id.searchEdit).requestFocus()
    }

    fun hideKeyboard() {
        // The safe call lets this run before the search field has been inflated.
        findViewById<AppCompatEditText>(R.id.searchEdit)?.hideKeyboard()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Only this layout's own touch handling is turned off; child views such as the back button
        // still receive touches through normal dispatch.
        if (touchDisabled) return false
        return super.onTouchEvent(event)
    }

    val actionRecordView: MaterialButton
        get() = findViewById<MaterialButton>(R.id.actionRecord)!!

    val searchEdit: EditText
        get() {
            // Reading this property inflates the search field if needed, whereas
            // isSearchFieldInflated checks without inflating.
            inflateSearchField()
            return findViewById<AppCompatEditText>(R.id.searchEdit)
        }

    val isSearchFieldInflated: Boolean
        get() = findViewById<AppCompatEditText>(R.id.searchEdit) != null

    /**
     * Stores the flag; setting it applies the system bar insets, as the ltFitInset attribute does
     * during construction.
     */
    fun setInset(inset: Boolean) {
        this.inset = inset
        if (inset) InsetsHelper.applyInsets(this)
    }

    fun isInset(): Boolean = inset

    fun setTextSize(size: Float) {
        findViewById<TextView>(R.id.title).textSize = size
    }

    fun setTitle(title: String) {
        findViewById<TextView>(R.id.title).text = title
    }

    interface BackListener {
        fun onBack()
    }

    interface SearchListener {
        fun onSearchShown()
        /**
         * Has an empty default, so implementers only need to provide onSearchShown.
         */
        fun onSearchSubmitted(text: CharSequence?) {}
    }
}
