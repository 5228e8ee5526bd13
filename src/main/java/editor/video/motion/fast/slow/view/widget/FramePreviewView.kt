/*
 * Shows a frame overlay image picked to match a video's shape. Setting frame or uri re-runs
 * refreshPreview, but only when the value really changes. refreshPreview reads rotation, width and
 * height through VideoMetadata and picks the square, landscape or portrait variant of frame.
 * SavedState carries both values across an instance-state save and restore.
 */
package editor.video.motion.fast.slow.view.widget

import android.content.Context
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import editor.video.motion.fast.slow.core.media.VideoMetadata
import editor.video.motion.fast.slow.ffmpeg.model.FrameType

class FramePreviewView @JvmOverloads constructor(
	context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

	var frame: FrameType = FrameType.NONE
		set(value) {
			if (field != value) {
				field = value
				refreshPreview()
			}
		}

	var uri: Uri? = null
		set(value) {
			if (field != value) {
				field = value
				refreshPreview()
			}
		}

	private fun refreshPreview() {
		val uri = uri
		if (uri == null) {
			setImageResource(0)
		} else {
			var rotation = VideoMetadata.rotation(context, uri)
			val width = VideoMetadata.width(context, uri)
			val height = VideoMetadata.height(context, uri)
			// A rotation of 0 with a taller-than-wide size is treated as a quarter turn. For
			// example, 1080x1920 at 0 becomes 90, so the portrait frame is chosen and the view is
			// left unrotated.
			if (rotation == 0 && height > width) {
				rotation = 90
			}
			// Replaces any existing layout params with match-parent FrameLayout params, so the
			// view fills its parent.
			layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
			// A square size wins before rotation is looked at. A 1920x1080 video gets the
			// landscape frame at rotation 0, and also at 180, where the view rotation below turns
			// it upside down.
			setImageResource(
				when {
					width == height -> frame.square()
					rotation == 0 || rotation == 180 -> frame.landscape()
					else -> frame.portrait()
				}
			)
			// Quarter turns use the portrait frame unrotated
			when (rotation) {
				0, 180 -> this.rotation = rotation.toFloat()
				90, 270 -> this.rotation = 0f
			}
		}
	}

	override fun onRestoreInstanceState(state: Parcelable) {
		// State that this class's onSaveInstanceState did not produce goes to the superclass
		// untouched.
		if (state !is SavedState) {
			super.onRestoreInstanceState(state)
			return
		}
		// These setters refresh only when a value differs from the current one, so the explicit
		// refreshPreview after the super restore redraws in every case.
		uri = state.uri
		frame = state.frame
		super.onRestoreInstanceState(state.superState)
		refreshPreview()
	}

	override fun onSaveInstanceState(): Parcelable {
		with(SavedState(super.onSaveInstanceState())) {
			uri = this@FramePreviewView.uri
			frame = this@FramePreviewView.frame
			return this
		}
	}

	class SavedState : View.BaseSavedState {

		var uri: Uri? = null
		var frame = FrameType.NONE

		constructor(superState: Parcelable) : super(superState)

		constructor(source: Parcel) : super(source) {
			uri = source.readParcelable(Uri::class.java.classLoader)
			// frame is stored by ordinal, so reordering the FrameType entries changes which frame
			// a saved state restores to.
			frame = FrameType.values()[source.readInt()]
		}

		override fun writeToParcel(out: Parcel, flags: Int) {
			super.writeToParcel(out, flags)
			out.writeParcelable(uri, 0)
			out.writeInt(frame.ordinal)
		}

		companion object {

			@JvmField
			val CREATOR: Parcelable.Creator<FramePreviewView.SavedState> = object : Parcelable.Creator<FramePreviewView.SavedState> {

				override fun createFromParcel(source: Parcel): FramePreviewView.SavedState {
					return FramePreviewView.SavedState(source)
				}

				override fun newArray(size: Int): Array<FramePreviewView.SavedState?> {
					return Array(size) { null }
				}
			}
		}
	}
}
