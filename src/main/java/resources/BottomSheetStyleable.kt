package resources

import editor.video.motion.fast.slow.R

/** The one holder of the styleables that custom views read (every *.BottomSheetStyleable import points here): each value is the R.styleable of the same name. */
object BottomSheetStyleable {
    @JvmField val AspectRatioImageView: IntArray = R.styleable.AspectRatioImageView
    @JvmField val CircleActionButton: IntArray = R.styleable.CircleActionButton
    @JvmField val CollageTileCheckbox: IntArray = R.styleable.CollageTileCheckbox
    @JvmField val LazyToolbar: IntArray = R.styleable.LazyToolbar
    @JvmField val RangeView: IntArray = R.styleable.RangeView
    @JvmField val RecordButton: IntArray = R.styleable.RecordButton
    @JvmField val ScreenPercentConstraintView: IntArray = R.styleable.ScreenPercentConstraintView
    @JvmField val ValuesPickerView: IntArray = R.styleable.ValuesPickerView
    @JvmField val commonSeekView: IntArray = R.styleable.commonSeekView
    @JvmField val contrastSeekView: IntArray = R.styleable.contrastSeekView
    @JvmField val cutItemView: IntArray = R.styleable.cutItemView
    @JvmField val gridPreviewView: IntArray = R.styleable.gridPreviewView
    @JvmField val rateSeekView: IntArray = R.styleable.rateSeekView
}
