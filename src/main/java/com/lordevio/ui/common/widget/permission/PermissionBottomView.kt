/*
 * Shows a permission request as a lazily inflated bottom sheet in one of two modes. In rationale
 * mode the button passes the current request to the permission callback, and in permanent-denied
 * mode it calls the settings callback. Both entry points store the mode and callback, then
 * setupRequest records the request, sets or clears the dismiss listener from the request's
 * closability, queues the message and button texts and expands the sheet, which inflates the
 * layout on first use. The button's click listener is queued in init, so it is wired when the
 * layout is inflated.
 */
package com.lordevio.ui.common.widget.permission

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.annotation.StringRes
import app.permissions.PermissionRequest
import app.permissions.PermissionView
import com.lordevio.ui.common.widget.bottom.LazyBottomSheetView
import editor.video.motion.fast.slow.R

class PermissionBottomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LazyBottomSheetView(context, attrs, defStyle), PermissionView {

    //Request
    var request: PermissionRequest? = null

    /**Layout for inflate when expand sheet*/
    private var layoutRes = R.layout.permission_bottom_view_layout
    /**
     * Backs the parent's lazy layout id with layoutRes; the parent writes zero here after
     * inflating, so later expands do not inflate again.
     */
    override var inflateViewLayout: Int
        get() = layoutRes
        set(value) {
            layoutRes = value
        }

    //Permission mode or settings mode
    private var permissionMode = true
    //Click callbacks
    private var permissionCallback: ((PermissionRequest) -> Unit)? = null
    private var settingsCallback: (() -> Unit)? = null

    /**Show [PermissionBottomView] with permission button*/
    override fun showRationale(
        request: PermissionRequest,
        permissionCallback: (PermissionRequest) -> Unit,
        dismissCallback: (PermissionRequest) -> Unit
    ) {
        permissionMode = true
        this.permissionCallback = permissionCallback
        setupRequest(request, dismissCallback)
    }

    /**Show [PermissionBottomView] with settings button*/
    override fun showPermanentDenied(
        request: PermissionRequest,
        settingsCallback: () -> Unit,
        dismissCallback: (PermissionRequest) -> Unit
    ) {
        permissionMode = false
        this.settingsCallback = settingsCallback
        setupRequest(request, dismissCallback)
    }

    override fun setDismissListener(dismissCallback: ((PermissionRequest) -> Unit)?) {
        // Collapsing or hiding fires closeListener, which passes the current request to the
        // dismiss callback; with a null callback it does nothing.
        closeListener = {
            request?.let { dismissCallback?.invoke(it) }
        }
        // Dragging is enabled only when a dismiss callback exists; while detached the behavior is
        // null and this has no effect, and onAttachedToWindow turns dragging off again.
        setClosable(dismissCallback != null)
    }

    private fun setupRequest(request: PermissionRequest, dismissCallback: (PermissionRequest) -> Unit) {
        this.request = request
        if (request.isClosable) {
            setDismissListener { dismissCallback(request) }
        } else setDismissListener(null)
        updateTexts()
        expand()
    }

    private fun updateTexts() {
        if (permissionMode) {
            bindPermissionTexts()
        } else bindSettingsTexts()
    }

    private fun bindSettingsTexts() {
        val type = request?.type ?: return
        bindTexts(type.rationaleRes, type.settingsButtonRes)
    }

    private fun bindPermissionTexts() {
        val type = request?.type ?: return
        bindTexts(type.titleRes, type.buttonRes)
    }

    private fun bindTexts(@StringRes messageRes: Int, @StringRes buttonRes: Int) {
        // Strings are resolved now but assigned only once the layout exists.
        val messageText = context.getString(messageRes)
        val buttonText = context.getString(buttonRes)
        runWhenInflated {
            findViewById<TextView>(R.id.message).text = messageText
            findViewById<TextView>(R.id.button).text = buttonText
        }
    }

    private fun setClosable(closable: Boolean) {
        bottomSheetBehavior?.isDraggable = closable
    }

    init {
        addPreparer {
            val button = findViewById<TextView>(R.id.button)
            button!!.setOnClickListener {
                if (permissionMode) request?.let { permissionCallback?.invoke(it) }
                else settingsCallback?.invoke()
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        bottomSheetBehavior?.isDraggable = false
    }

    /**
     * Rebinding here makes the texts match the latest request and mode each time the sheet
     * finishes expanding.
     */
    override fun onOpened() {
        updateTexts()
        super.onOpened()
    }

    override fun dismiss() {
        collapse()
    }
}
