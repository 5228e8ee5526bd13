/*
 * A full-screen dialog fragment that edits the text and Style of a TextProperty passed in its
 * arguments. onViewCreated fills the EditTextView from saved state or from that property. It then
 * wires the alignment, fill, color and font controls, and each one replaces the view's Style with
 * a modified copy. updateIcons mirrors the style into the button images. Every way of closing the
 * dialog ends in onDismiss, which writes the current text and style into the property and hands it
 * to the listener found in onAttach or attachListener.
 */
package com.lordevio.ui.tools.editor

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.util.getDimensionCeil
import app.util.ViewUtils
import app.util.hideKeyboard
import com.lordevio.core.items.Font
import com.lordevio.core.items.FontPack
import com.lordevio.ui.App
import com.lordevio.ui.edit.player.property.TextProperty
import com.lordevio.ui.tools.editor.widget.ColorsView
import com.lordevio.ui.tools.editor.widget.EditTextView
import com.lordevio.ui.tools.editor.widget.text.Style
import editor.video.motion.fast.slow.R
import ui.decoration.FontHeaderDecoration
import ui.font.FontAdapter

/**
 * callbackStore is held by this instance only, not in the arguments. If the fragment is built
 * without it, the default empty lambda makes store requests do nothing.
 */
class DialogEditText(val callbackStore: (FontPack) -> Unit = {}) : DialogFragment() {

  interface TextEditorListener {
    fun onTextEdited(property: TextProperty)
  }

  private var listener: TextEditorListener? = null

  // Cycles the alignment: start -> center -> end -> start.
  private fun onAlignClick(view: View) {
    val editText = (requireView().findViewById<EditTextView>(R.id.input))
    // The when has no else branch, so an alignment outside these three values leaves the style
    // unchanged.
    when (editText.style.alignment) {
      View.TEXT_ALIGNMENT_TEXT_END -> {
        editText.style = editText.style.copy(alignment = View.TEXT_ALIGNMENT_TEXT_START)
      }

      View.TEXT_ALIGNMENT_CENTER -> {
        editText.style = editText.style.copy(alignment = View.TEXT_ALIGNMENT_TEXT_END)
      }

      View.TEXT_ALIGNMENT_TEXT_START -> {
        editText.style = editText.style.copy(alignment = View.TEXT_ALIGNMENT_CENTER)
      }
    }
    updateIcons()
  }

  // Flips isFill on a copy of the style, then refreshes the fill icon to match.
  private fun onFillClick(v: View) {
    val editText = (requireView().findViewById<EditTextView>(R.id.input))
    if (editText.style.isFill) {
      editText.style = editText.style.copy(isFill = false)
    } else {
      editText.style = editText.style.copy(isFill = true)
    }
    updateIcons()
  }

  private fun updateIcons() {
    // Keeps the alignment icon in step with the style. An unlisted alignment keeps whatever image
    // the button already shows.
    when ((requireView().findViewById<EditTextView>(R.id.input)).style.alignment) {
      View.TEXT_ALIGNMENT_TEXT_START -> {
        requireView().findViewById<ImageView>(R.id.alignmentButton).setImageResource(R.drawable.ic_edit_text_alignment_left)
      }
      View.TEXT_ALIGNMENT_TEXT_END -> {
        requireView().findViewById<ImageView>(R.id.alignmentButton).setImageResource(R.drawable.ic_edit_text_alignment_right)
      }
      View.TEXT_ALIGNMENT_CENTER -> {
        requireView().findViewById<ImageView>(R.id.alignmentButton).setImageResource(R.drawable.ic_edit_text_alignment_center)
      }
    }
    if ((requireView().findViewById<EditTextView>(R.id.input)).style.isFill) {
      requireView().findViewById<ImageView>(R.id.fillButton).setImageResource(R.drawable.ic_edit_text_fill_filled)
    } else {
      requireView().findViewById<ImageView>(R.id.fillButton).setImageResource(R.drawable.ic_edit_text_fill_none)
    }
  }

  companion object {
    /**
     * Stores the property under "text_model", which is the key getTextProperty reads.
     */
    fun newInstance(textProperty: TextProperty, callbackStore: (FontPack) -> Unit): DialogEditText {
      val args = Bundle()
      args.putParcelable("text_model", textProperty)
      val fragment = DialogEditText(callbackStore)
      fragment.arguments = args
      return fragment
    }
  }

  // The !! throws if the fragment has no arguments or no "text_model" entry, so instances must
  // come from newInstance.
  private fun getTextProperty() = arguments?.getParcelable<TextProperty>("text_model")!!

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
      inflater.inflate(R.layout.v2_fragment_edit_dialog_text, container, false)

  // Saves the live edits under "style" and "text" so that onViewCreated restores them instead of
  // the original property after recreation.
  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    outState.putParcelable("style", (requireView().findViewById<EditTextView>(R.id.input)).style)
    outState.putString("text", (requireView().findViewById<EditTextView>(R.id.input)).text?.toString() ?: "")
  }

  override fun onStart() {
    super.onStart()
    // Runs in onStart, when the dialog window exists. MATCH_PARENT and a transparent background
    // let the layout cover the screen with its own visuals.
    dialog?.window?.run {
      setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
      setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    attachListener()

    val property = getTextProperty()
    val editText = (requireView().findViewById<EditTextView>(R.id.input))

    // Saved state wins over the argument, so edits made before recreation survive.
    editText.style = savedInstanceState?.getParcelable<Style>("style") ?: property.style
    editText.setText(savedInstanceState?.getString("text") ?: property.text)
    // Calling dismiss here leads to onDismiss, so pressing back also delivers the edit rather than
    // discarding it.
    editText.onBackListener = {
      (requireView().findViewById<EditTextView>(R.id.input)!!).hideKeyboard()
      dismiss()
    }
    requireView().findViewById<ImageView>(R.id.doneButton).setOnClickListener(::onDoneClick)

    ViewUtils.showKeyboard((requireView().findViewById<EditTextView>(R.id.input)))

    setupFontList()

    (requireView().findViewById<ColorsView>(R.id.colorsView)).run {
      // The picker starts on the current color. Color changes do not call updateIcons because
      // neither icon depends on color.
      selectColor(editText.style.color)
      setListener { color ->
        editText.style = editText.style.copy(color = color)
      }
    }

    requireView().findViewById<ImageView>(R.id.alignmentButton).setOnClickListener(::onAlignClick)
    requireView().findViewById<ImageView>(R.id.fillButton).setOnClickListener(::onFillClick)
    updateIcons()
  }

  private fun setupFontList() {
    (requireView().findViewById<RecyclerView>(R.id.fontList)).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    (requireView().findViewById<RecyclerView>(R.id.fontList)).addItemDecoration(FontHeaderDecoration(
        Font.values().toList(), App.getInstance().getDimensionCeil(R.dimen.big)))

    (requireView().findViewById<RecyclerView>(R.id.fontList)).adapter = FontAdapter {
      // A locked font that has a pack only hides the keyboard and passes the pack to
      // callbackStore, and the style is not changed. A locked font without a pack falls through to
      // the else branch and is applied like an available one.
      if (!it.isAvailable && it.pack != null) {
        requireView().findViewById<EditTextView>(R.id.input)?.hideKeyboard()
        callbackStore(it.pack!!)
      } else {
        val editText = (requireView().findViewById<EditTextView>(R.id.input))
        editText.style = editText.style.copy(font = it.font)
      }
    }
  }

  private fun attachListener() {
    // onAttach runs before this, so when both the activity and the parent fragment implement the
    // interface, the parent fragment wins. A dialog shown by the activity reports to its target.
    val parent = parentFragment ?: targetFragment
    if (parent is TextEditorListener) {
      listener = parent
    }
  }

  private fun onDoneClick(v: View) {
    (requireView().findViewById<EditTextView>(R.id.input)!!).hideKeyboard()
    dismiss()
  }

  // Reached after done, back or any other dismissal. It copies the current text and style into the
  // TextProperty from the arguments before notifying. With no listener, the edits go nowhere.
  override fun onDismiss(dialog: DialogInterface) {
    super.onDismiss(dialog)
    (requireView().findViewById<EditTextView>(R.id.input)!!).hideKeyboard()
    val editText = (requireView().findViewById<EditTextView>(R.id.input))
    listener?.run {
      val textModel = getTextProperty()
      textModel.apply {
        text = editText.text.toString()
        style = editText.style
      }
      onTextEdited(textModel)
    }
  }

  // The activity becomes the listener by default. attachListener, which runs later in
  // onViewCreated, can replace it.
  override fun onAttach(context: Context) {
    super.onAttach(context)
    val host = activity
    if (host is TextEditorListener) {
      listener = host
    }
  }

}
