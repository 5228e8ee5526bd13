/*
 * Draws a horizontal timeline of properties whose start and end are fractions from 0 to 1 of a
 * scrollable content width, and lets the user select, resize, move, expand and remove them by
 * touch. onTouchEvent sends down, move and up events to handleDown, handleMove and handleUp, which
 * share dragMode, dragProperty and the fractional dragOffset, and also feeds the gesture detector
 * for taps and long presses. While a drag is active, a handler calls edgeCheck about every 16 ms
 * so the host can scroll when the finger nears an edge. The host then calls setOffsetScroll, which
 * replays the last touch point so the dragged edge follows the scroll. Changes are reported
 * through changeListener, and fractions map to pixels through bounds, offsetX and _contentWidth.
 */
package com.lordevio.ui.edit.widget.property

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.PointF
import android.graphics.RectF
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.core.animation.doOnEnd
import androidx.core.view.GestureDetectorCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.util.dpToPx
import app.ui.util.getScreenWidth
import com.lordevio.ui.edit.player.property.Property
import com.lordevio.ui.edit.player.property.TrackProperty
import edit.player.PropertyListener
import edit.player.PropertyRenderer
import editor.video.motion.fast.slow.R
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Properties are drawn in list order with the selected one last. Every pixel position is derived
 * from fractions at the time of the call, so changing the content width or scroll offset only
 * needs an invalidate.
 */
open class PropertiesView
@JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

	// Interpolates the drawn bounds of one property while its stored start and end already hold
	// the final values. getPropertyBounds reads currentStart and currentEnd instead of the
	// property's own values.
	inner class PropertyAnimator(var target: Property<*>) {
		var currentStart: Float = 0f
		var currentEnd: Float = 0f

		private var animator: ValueAnimator? = null

		/**
		 * start and end are the values to animate from. At animated value 0, currentStart equals
		 * start. At 1, it equals target.start, because start - (start - target.start) =
		 * target.start, and currentEnd reaches target.end the same way.
		 */
		fun animateTo(start: Float, end: Float) {
			cancelAnimation()
			val dStart = start - target.start
			val dEnd = target.end - end
			animator = ValueAnimator.ofFloat(0f, 1f).apply {
				addUpdateListener { anim ->
					val value = anim.animatedValue as Float
					currentStart = start - dStart * value
					currentEnd = end + dEnd * value
					this@PropertiesView.invalidate()
				}
				// Clears the view's animator reference, so drawing and hit-testing fall back to
				// the property's stored bounds. This also runs when the animation is cancelled.
				doOnEnd {
					this@PropertiesView.animator = null
					this@PropertiesView.invalidate()
				}
				this.start()
			}
		}

		fun cancelAnimation() {
			animator?.cancel()
		}
	}

	private val bounds = RectF() //content rect
	// Horizontal position of fraction 0 when the scroll offset is 0. For example, a 1080 px screen
	// gives 540.
	private val centerOffset = context.getScreenWidth() / 2
	private val callbackHandler = DelayedCallbackHandler()
	private val tempRect = RectF()
	// Must be set before the renderer below is built, which is why the attribute-reading init
	// block sits between this field and draw.
	private var trackHeight: Float = dpToPx(36f)
	private val downPoint = PointF()
	private val lastPoint = PointF()
	// Width of the band inside bounds where edge scrolling starts. edgeSpeed is the pixel step per
	// tick at full strength.
	private var edgeMargin = dpToPx(40f)
	private var edgeSpeed = dpToPx(6f)

	init {
		readAttributes(context, attrs, defStyleAttr, 0)
	}

	val draw = PropertyRenderer(context, trackHeight)

	init {
		draw.setInvalidateListener { invalidate() }
	}

	// Replacing the list re-matches the selection, drag target and animation target by propertyId
	// onto the new instances.
	var properties: List<Property<*>> = emptyList()
		set(value) {
			field = value
			refreshSelection(value)
			invalidate()
		}

	private var _contentWidth: Int = 0
		set(value) {
			if (field != value) {
				field = value
				invalidate()
			}
		}

	private var offsetX: Int = 0
		set(value) {
			if (field != value) {
				field = value
				invalidate()
			}
		}

	private var animator: PropertyAnimator? = null
	private var selectedProperty: Property<*>? = null
	private var dragProperty: Property<*>? = null
	private var dragMode: DragMode = DragMode.None
	private var originalStart: Float = 0f
	private var originalEnd: Float = 0f
	private var dragOffset = 0f

	// Counts as scrolling whenever the parent is not a RecyclerView, so taps and long presses are
	// then ignored.
	private val isScrolling
		get() = (parent as? RecyclerView)?.scrollState?.let {
			it == RecyclerView.SCROLL_STATE_DRAGGING || it == RecyclerView.SCROLL_STATE_SETTLING
		} ?: true


	var changeListener: PropertyListener? = null
	var edgeListener: EdgeListener? = null
	var tutorialArrowListener: ((Float, Float) -> Unit)? = null
		set(value) {
			field = value
			this.draw.setTutorialArrowListener(value)
		}

	open fun setContentWidth(width: Int) {
		_contentWidth = width
	}

	// offsetX is the on-screen x of fraction 0. With centerOffset 540 and offset 200, it is 340.
	// Replaying the last point keeps a dragged edge under the finger while the content scrolls.
	open fun setOffsetScroll(offset: Int) {
		offsetX = centerOffset - offset
		handleMove(lastPoint.x, lastPoint.y)
	}

	enum class DragMode {
		Start,
		End,
		Move,
		None
	}

	// Periodically invoked while dragging: scrolls the timeline when the touch is near an edge
	private var edgeCheck: () -> Unit = check@{
		val dragged = dragProperty
		if (dragMode != DragMode.None && dragged != null) {

			val x = lastPoint.x
			val left = bounds.left
			val right = bounds.right
			if (x <= right && left <= x) {
				val scrollValue = when {
					// Strength grows toward the edge. With bounds.left 0 and edgeMargin 40, x 10
					// gives -0.75 and x 0 gives -1, before multiplying by edgeSpeed.
					x < bounds.left + edgeMargin -> -((bounds.left - x) / edgeMargin + 1f)
					x > bounds.right - edgeMargin -> (x - (bounds.right - edgeMargin)) / edgeMargin
					else -> 0f
				} * edgeSpeed

				// minStart becomes the latest end of any other property ending before the dragged
				// one. maxEnd becomes the earliest start of any property starting after it. The
				// defaults 0 and 1 mean there is no neighbour.
				var minStart = 0f
				var maxEnd = 1f
				properties.forEach {
					if (it != dragged) {
						if (it.end < dragged.end && minStart < it.end) minStart = it.end
						if (it.start > dragged.start && maxEnd > it.start) maxEnd = it.start
					}
				}

				if (dragMode == DragMode.Start) {
					maxEnd = dragged.end
					// With no left neighbour, nothing limits a leftward scroll, so it scrolls and
					// skips the window check below.
					if (minStart == 0f && scrollValue < 0) {
						edgeListener?.onEdgeScroll(scrollValue)
						return@check
					}
				}
				if (dragMode == DragMode.End) {
					minStart = dragged.start
					if (maxEnd == 1f && scrollValue > 0) {
						edgeListener?.onEdgeScroll(scrollValue)
						return@check
					}
				}
				if (dragMode == DragMode.Move) {
					if (minStart == 0f && scrollValue < 0) {
						edgeListener?.onEdgeScroll(scrollValue)
						return@check
					}
					if (maxEnd == 1f && scrollValue > 0) {
						edgeListener?.onEdgeScroll(scrollValue)
						return@check
					}
				}
				// Scrolling continues only while the shifted touch stays within the free gap,
				// widened by the minimum item width on each side.
				val wStart = fractionToX(minStart) - draw.minPropertyWidth
				val wEnd = fractionToX(maxEnd) + draw.minPropertyWidth
				if (wStart <= x + scrollValue && x + scrollValue <= wEnd) {
					edgeListener?.onEdgeScroll(scrollValue)
				}
			}
		} else {
			stopEdgeScroll()
		}
	}
	private val gestureDetector = GestureDetectorCompat(context, object : GestureDetector.SimpleOnGestureListener() {
		override fun onDoubleTap(ev: MotionEvent) = true.also {
			onDoubleTapAt(ev.x, ev.y)
		}

		override fun onLongPress(ev: MotionEvent) {
			if (!isScrolling) onLongPressAt(ev.x, ev.y)
		}

		override fun onSingleTapConfirmed(ev: MotionEvent) = true.also {
			if (!isScrolling) onSingleTapAt(ev.x, ev.y)
		}
	})

	private fun readAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
		if (attrs != null) {
			val ta = context.theme.obtainStyledAttributes(attrs, R.styleable.PropertiesView, defStyleAttr, defStyleRes)
			try {
				// index 0: track height
				trackHeight = ta.getDimensionPixelSize(R.styleable.PropertiesView_propertiesTrackHeight, trackHeight.toInt()).toFloat()
			} finally {
				ta.recycle()
			}
		}
	}

	// Shifts p by offset while keeping its length, with the start clamped into [minStart, maxEnd -
	// length]. The upper clamp wins. For example, start .2, end .3, offset .5 and maxEnd .6 give
	// start .5 and end .6.
	fun move(p: Property<*>, offset: Float, minStart: Float, maxEnd: Float) {
		val length = p.end - p.start
		// Holds the new start despite its name.
		val dEnd = min(max(minStart, p.start + offset), maxEnd - length)
		val skrr = max(dEnd + length, 0f)
		p.start = dEnd
		p.end = skrr
	}

	private fun isPropertySelected(property: Property<*>?) = property != null && property == selectedProperty

	// Passing false stops the parent from intercepting the gesture while a drag runs. Passing true
	// lets it intercept again.
	private fun requestDisallowIntercept(allow: Boolean) {
		parent?.requestDisallowInterceptTouchEvent(!allow)
	}

	// A double tap grows the tapped property to fill the gap between its neighbours, unless an
	// expand animation is still running.
	fun onDoubleTapAt(x: Float, y: Float) {
		if (handleHandleTap(x, y)) return
		val property = findPropertyContaining(x, y) ?: return
		if (animator != null) return
		expandToNeighbors(property)
		changeListener?.onPropertyResized(property)
	}

	// A long press starts a whole-item move. dragOffset records the press position as a fraction
	// so handleMove can apply relative shifts.
	fun onLongPressAt(x: Float, y: Float) {
		if (handleHandleTap(x, y)) return
		val property = findPropertyContaining(x, y) ?: return
		requestDisallowIntercept(false)
		dragMode = DragMode.Move
		dragOffset = pixelToFraction(x)
		dragProperty = property
		originalStart = property.start
		originalEnd = property.end
		startEdgeScroll()
		selectProperty(property, true)
	}

	// Checks in order: the remove handles of the selected item, then the leading track item, then
	// a plain tap. A plain tap selects a different property, or clears the selection when tapping
	// empty space or the already selected one.
	fun onSingleTapAt(x: Float, y: Float) {
		if (!handleHandleTap(x, y))
			if (!handleTrackTap(x, y)) {
				val property = findPropertyContaining(x, y)
				if (property != selectedProperty && property != null) {
					selectProperty(property, true)
				} else {
					selectProperty(null, true)
				}
			}
	}

	// Returns true even when nothing is hit, so the view keeps receiving the rest of the gesture.
	// Edge resizing starts only on an unselected property, within edgeTouchWidth of either edge.
	// The side is chosen by which half of the item the touch falls in.
	private fun handleDown(x: Float, y: Float): Boolean {
		val property = findPropertyAt(x, y) ?: return true
		changeListener?.onPropertyStarted(property)
		val bounds = getPropertyBounds(property)
		val minPart = draw.edgeTouchWidth
		val minLeft = bounds.left - minPart
		val maxLeft = bounds.left + minPart
		val minRight = bounds.right - minPart
		val maxRight = bounds.right + minPart
		if (!isPropertySelected(property) && (x in minLeft..maxLeft || x in minRight..maxRight)) {
			requestDisallowIntercept(false)
			val ratio = x - bounds.centerX()
			dragMode = if (ratio > 0) DragMode.End else DragMode.Start
			originalStart = property.start
			originalEnd = property.end
			dragProperty = property
			startEdgeScroll()
		} else {
			dragMode = DragMode.None
			stopEdgeScroll()
			invalidate()
		}
		return true
	}

	private fun handleMove(x: Float, y: Float): Boolean {
		// Here dragOffset is the touch's current fraction. byOffset is its change since the stored
		// value, used only in move mode.
		val dragOffset = pixelToFraction(x)
		val property = dragProperty
		val byOffset = dragOffset - this.dragOffset
		// Stored before the null check so setOffsetScroll can replay the latest position even
		// between drags.
		lastPoint.set(x, y)
		if (property == null) return false
		var minStart = 0f
		var maxEnd = 1f
		properties.forEach {
			if (it != property) {
				if (it.end < property.end && minStart < it.end) minStart = it.end
				if (it.start > property.start && maxEnd > it.start) maxEnd = it.start
			}
		}
		val start = property.start
		val end = property.end
		// Never larger than the current length, so an item already narrower than the minimum is
		// not forced wider.
		val minWidth = min(scaleToFraction(draw.minPropertyWidth), end - start)
		// Caps the resulting length. For a track item, the cap also includes fadeIn * (1 -
		// fadeOut).
		val defaultScale = when (property) {
			is TrackProperty -> min(property.defaultScale, property.fadeIn * (1f - property.fadeOut))
			else -> property.defaultScale
		}
		when (dragMode) {
			DragMode.Start -> {
				// Keeps the length at or below defaultScale. With end .8 and defaultScale .3,
				// minStart rises to .5, so dragging to .4 leaves start at .5.
				val minDelta = end - defaultScale
				if (minStart < minDelta) minStart = max(0f, minDelta)
				property.start = min(end - minWidth, max(dragOffset, minStart))
			}
			DragMode.End -> {
				val maxDelta = start + defaultScale
				if (maxEnd > maxDelta) maxEnd = min(1f, maxDelta)
				property.end = max(start + minWidth, min(dragOffset, maxEnd))
			}
			// Moving applies only to the selected item. The stored offset advances by the shift
			// actually applied, so a clamped drag does not build up a hidden lead.
			DragMode.Move -> if (selectedProperty != null && property == selectedProperty) {
				val oldStart = property.start
				move(property, byOffset, minStart, maxEnd)
				this.dragOffset += property.start - oldStart
			}
			else -> Unit
		}
		invalidate()
		return true
	}

	private fun handleUp(): Boolean {
		if (dragMode != DragMode.None) {
			val property = dragProperty
			// The listener hears about a drag only when the start or end actually changed from the
			// values at drag start.
			if (property != null && (property.start != originalStart || property.end != originalEnd)) {
				changeListener?.onPropertyMoved(property)
			}
		}
		dragMode = DragMode.None
		dragProperty = null
		return true
	}

	override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
		super.onLayout(changed, left, top, right, bottom)
		bounds.left = paddingLeft.toFloat()
		bounds.top = paddingTop.toFloat()
		bounds.right = width.toFloat() - paddingRight
		bounds.bottom = height.toFloat() - paddingBottom
		// The track band's top and bottom are fixed here. getPropertyBounds and findPropertyAt
		// rely on them.
		tempRect.top = bounds.top
		tempRect.bottom = tempRect.top + trackHeight
		draw.setTrackRect(tempRect)
	}

	override fun onDraw(canvas: Canvas) {
		super.onDraw(canvas)
		properties
			.filter { it != selectedProperty }
			.forEach { drawProperty(canvas, it) }
		selectedProperty?.let { drawProperty(canvas, it) }
	}

	private fun drawProperty(canvas: Canvas, property: Property<*>) {
		val propertyBounds = getPropertyBounds(property)
		val isSelected = isPropertySelected(property)
		draw.draw(canvas, bounds, propertyBounds, property, isSelected)
	}

	// Stores the final bounds right away and animates only the drawn bounds, from the old values
	// to the new ones.
	fun animateToBounds(p: Property<*>, start: Float, end: Float) {
		val oldStart = p.start
		val oldEnd = p.end
		p.start = start
		p.end = end
		animator = PropertyAnimator(p).apply { animateTo(oldStart, oldEnd) }
	}

	override fun onDetachedFromWindow() {
		super.onDetachedFromWindow()
		stopEdgeScroll()
		animator?.cancelAnimation()
		animator = null
	}

	override fun onTouchEvent(event: MotionEvent): Boolean {
		val x = event.x
		val y = event.y
		// Actions other than down, up, cancel and move return false before the gesture detector
		// sees them.
		val gestureTouched = when (event.action) {
			MotionEvent.ACTION_DOWN -> {
				downPoint.set(x, y)
				lastPoint.set(x, y)
				handleDown(x, y)
			}
			MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
				stopEdgeScroll()
				requestDisallowIntercept(true)
				handleUp()
			}
			MotionEvent.ACTION_MOVE -> handleMove(x, y)
			else -> return false
		}
		gestureDetector.onTouchEvent(event)
		return gestureTouched
	}

	private fun pixelToFraction(x: Float): Float {
		// Inverse of fractionToX.
		return (x - bounds.left - offsetX) / _contentWidth
	}

	// Converts a pixel length to a fraction of the content width.
	private fun scaleToFraction(value: Float): Float {
		return value / (fractionToX(1f) - fractionToX(0f))
	}

	fun minWidthFraction(): Float {
		return scaleToFraction(draw.minPropertyWidth)
	}

	fun dpToFraction(dp: Float): Float {
		return scaleToFraction(trackHeight * dp)
	}

	private fun fractionToX(fraction: Float): Float {
		return bounds.left + fractionToWidth(fraction) + offsetX
	}

	private fun fractionToWidth(fraction: Float): Float {
		return _contentWidth * fraction
	}

	// edgeCheck is always the same lambda instance, so repeated calls neither restart the handler
	// nor repeat onEdgeScrollStart.
	private fun startEdgeScroll() {
		if (callbackHandler.callback != edgeCheck) {
			callbackHandler.callback = edgeCheck
			edgeListener?.onEdgeScrollStart()
		}
	}

	private fun stopEdgeScroll() {
		if (callbackHandler.callback != null) {
			callbackHandler.callback = null
			edgeListener?.onEdgeScrollStop()
		}
	}

	// A property not in the current list clears the selection. The force flag makes the listener
	// fire even when the selection did not change.
	fun selectProperty(property: Property<*>?, force: Boolean = false) {
		val prev = selectedProperty
		val properties = properties
		selectedProperty = if (property != null && properties.contains(property)) {
			invalidate()
			property
		} else {
			null
		}
		val difSelected = prev != selectedProperty
		if (difSelected) {
			invalidate()
		}
		if (difSelected || force) {
			// A cleared selection ends the property that was selected before.
			(selectedProperty ?: prev)?.let { changeListener?.onPropertyEnded(it) }
		}
	}

	// The selection is matched first, because reselectProperty may notify the listener before the
	// drag and animation targets are updated.
	private fun refreshSelection(list: List<Property<*>>) {
		reselectProperty(list)
		syncDragTarget(list)
		syncAnimatedProperty(list)
	}

	private fun syncDragTarget(list: List<Property<*>>) {
		val currentDrag = dragProperty
		dragProperty = currentDrag?.let { drag -> list.firstOrNull { it.propertyId == drag.propertyId } }
		// If the dragged property vanished from the new list, the drag ends.
		if (dragProperty == null) dragMode = DragMode.None
	}

	private fun syncAnimatedProperty(list: List<Property<*>>) {
		val currentAnimator = animator ?: return
		val currentTarget = list.firstOrNull { it.propertyId == currentAnimator.target.propertyId }
		currentTarget
			?.let { currentAnimator.target = it }
			?: run { animator = null }
	}

	private fun reselectProperty(list: List<Property<*>>) =
		selectProperty(list.firstOrNull { it.propertyId == selectedProperty?.propertyId }, true)


	// Reuses the neighbour search: the property animates to span from the previous item's end to
	// the next item's start, or to 0 and 1 without neighbours.
	private fun expandToNeighbors(property: Property<*>) {
		var minStart = 0f
		var maxEnd = 1f
		properties.forEach {
			if (it != property) {
				if (it.end < property.end && minStart < it.end) minStart = it.end
				if (it.start > property.start && maxEnd > it.start) maxEnd = it.start
			}
		}
		animateToBounds(property, minStart, maxEnd)
	}

	// Only touches inside the track band count. A property whose bounds contain the point wins at
	// once. Otherwise the property with an edge nearest the touch within edgeTouchWidth is picked,
	// so thin items can still be grabbed.
	private fun findPropertyAt(x: Float, y: Float): Property<*>? {
		if (y > tempRect.top && y < tempRect.bottom) {
			var closestDistance = 0f
			var closestProperty: Property<*>? = null
			properties.forEach { property ->
				val bounds = getPropertyBounds(property)
				if (bounds.contains(x, y)) return property
				if (x in bounds.left - draw.edgeTouchWidth..bounds.left + draw.edgeTouchWidth) {
					val distance = abs(bounds.left - x)
					if (closestProperty == null || distance < closestDistance) {
						closestProperty = property
						closestDistance = distance
					}
				}
				if (x in bounds.right - draw.edgeTouchWidth..bounds.right + draw.edgeTouchWidth) {
					val distance = abs(bounds.right - x)
					if (closestProperty == null || distance < closestDistance) {
						closestProperty = property
						closestDistance = distance
					}
				}
			}
			return closestProperty
		}
		return null
	}

	private fun findPropertyContaining(x: Float, y: Float) =
		properties.firstOrNull { getPropertyBounds(it).contains(x, y) }

	// Returns the shared tempRect, so each call overwrites the previous result. Only its left and
	// right are set here, while top and bottom stay at the band set in onLayout.
	private fun getPropertyBounds(property: Property<*>): RectF {
		val currentAnimator = animator
		if (currentAnimator != null && currentAnimator.target == property) {
			tempRect.left = fractionToX(currentAnimator.currentStart)
			tempRect.right = tempRect.left + fractionToWidth(currentAnimator.currentEnd - currentAnimator.currentStart)
		} else {
			tempRect.left = fractionToX(property.start)
			tempRect.right = tempRect.left + fractionToWidth(property.end - property.start)
		}
		return tempRect
	}

	// A square hit area of half the close icon plus padding around each handle point.
	private fun isNearHandle(x: Float, y: Float, handleX: Float, handleY: Float): Boolean {
		val touchRadius = draw.closeIconSize / 2 + draw.tinyPadding
		return handleX - touchRadius <= x && x <= handleX + touchRadius
				&& handleY - touchRadius <= y && y <= handleY + touchRadius
	}

	// Both top corners of the selected item act as remove handles.
	private fun handleHandleTap(x: Float, y: Float): Boolean {
		val property = selectedProperty ?: return false
		val propertyBounds = getPropertyBounds(property)
		if (isNearHandle(x, y, propertyBounds.left, propertyBounds.top) ||
				isNearHandle(x, y, propertyBounds.right, propertyBounds.top)) {
			changeListener?.onPropertyRemoved(property)
			return true
		}
		return false
	}

	// Only the first list entry is checked, and only when it is a track item. A tap inside it is
	// reported as a selection without changing selectedProperty.
	private fun handleTrackTap(x: Float, y: Float): Boolean {
		val firstProperty = properties.firstOrNull() ?: return false
		if (firstProperty is TrackProperty) {
			val propertyBounds = getPropertyBounds(firstProperty)
			if (x in propertyBounds.left..propertyBounds.right &&
					y in propertyBounds.top..propertyBounds.bottom) {
				changeListener?.onPropertySelected(firstProperty)
				return true
			}
		}
		return false
	}

	interface EdgeListener {
		fun onEdgeScrollStart()
		fun onEdgeScrollStop()
		fun onEdgeScroll(value: Float)

	}

	// Repeats callback every delayMillis on the looper of the thread that built it, for as long as
	// callback is non-null.
	class DelayedCallbackHandler(private val delayMillis: Long = 16L) : Handler() {
		companion object {
			private const val MESSAGE_WHAT = 1025
		}

		private fun hasCallback() = callback != null
		private fun cancelPending() = removeMessages(MESSAGE_WHAT)

		var callback: (() -> Unit)? = null
			set(value) {
				field = value
				reschedule()
			}

		/**
		 * Setting a callback schedules a tick, and clearing it drops any pending one.
		 */
		private fun reschedule() {
			if (hasCallback())
				scheduleMessage()
			else
				cancelPending()
		}

		private fun scheduleMessage() {
			// The hasMessages check stops setter calls and ticks from stacking up duplicate
			// messages.
			if (!hasMessages(MESSAGE_WHAT))
				sendMessageDelayed(obtainMessage(MESSAGE_WHAT), delayMillis)
		}

		override fun handleMessage(msg: Message) {
			if (msg.what == MESSAGE_WHAT) {
				// The callback runs before rescheduling. If it clears itself, reschedule cancels
				// instead of posting again.
				callback?.invoke()
				reschedule()
			}
		}
	}
}
