/*
 * Keeps a linear edit history of source and playback position pairs with a cursor index,
 * publishing the current step and the undo and redo flags through BehaviorSubjects so new
 * subscribers get the latest values at once. append drops any steps after the cursor before
 * adding, while undo and redo only move the cursor; every change republishes. The whole history
 * and cursor can be written to and restored from a Parcel.
 */
package com.lordevio.ui.edit.player

import android.os.Parcel
import android.os.Parcelable
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * index must be a valid position in steps, since the init block reads steps[index] at once.
 */
class UndoManager(steps: List<Step>, index: Int) : Parcelable {

    constructor(sourceComposite: SourceComposite) : this(
        listOf(Step(sourceComposite, positionMs = 0L)),
        index = 0
    )

    private val currentSubject = BehaviorSubject.create<Step>()
    private val canUndoSubject = BehaviorSubject.create<Boolean>()
    private val canRedoSubject = BehaviorSubject.create<Boolean>()

    var steps: List<Step> = steps
        private set
    var index: Int = index
        private set
    val current: Step get() = steps[index]

    val currentObservable: Observable<Step> get() = currentSubject
    val canUndoObservable: Observable<Boolean> get() = canUndoSubject
    val canRedoObservable: Observable<Boolean> get() = canRedoSubject

    val canUndo: Boolean
        get() = index > 0

    val canRedo: Boolean
        get() = index < steps.lastIndex

    /**
     * Placed after the subjects and the steps and index properties, which Kotlin initializes in
     * declaration order; publishing earlier would touch uninitialized fields.
     */
    init {
        refreshState()
    }

    constructor(parcel: Parcel) : this(
        steps = parcel.createTypedArrayList(Step)!!,
        index = parcel.readInt()
    )

    private fun trimRedoHistory() {
        if (canRedo) {
            // Keeps positions 0 through index: with five steps and index 1, two remain and the
            // next append becomes index 2.
            steps = steps.filterIndexed { index, _ -> index < this.index + 1 }
        }
    }

    private fun refreshState() {
        publishCurrent()
        publishFlags()
    }

    private fun publishFlags() {
        canRedoSubject.onNext(canRedo)
        canUndoSubject.onNext(canUndo)
    }

    private fun publishCurrent() {
        currentSubject.onNext(current)
    }

    private fun appendStep(source: SourceComposite, position: Long) {
        // Because steps is a read-only List, += builds a new list rather than changing the old
        // one.
        steps += Step(source, position)
        index++
    }

    fun redo() {
        if (canRedo) {
            index++
            refreshState()
        }
    }

    fun append(source: SourceComposite, position: Long) {
        trimRedoHistory()
        appendStep(source, position)
        refreshState()
    }

    fun undo() {
        if (canUndo) {
            index--
            refreshState()
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Write order must match the parcel constructor, which reads the list via Step.CREATOR and
        // then the index.
        parcel.writeTypedList(steps)
        parcel.writeInt(index)
    }

    override fun describeContents(): Int {
        return 0
    }

    data class Step(
        val source: SourceComposite,
        val positionMs: Long
    ) : Parcelable {
        constructor(parcel: Parcel) : this(
            parcel.readParcelable(SourceComposite::class.java.classLoader)!!,
            parcel.readLong()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeParcelable(source, 0)
            parcel.writeLong(positionMs)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Step> {
            override fun createFromParcel(parcel: Parcel): Step {
                return Step(parcel)
            }

            override fun newArray(size: Int): Array<Step?> {
                return arrayOfNulls(size)
            }
        }

    }

    companion object CREATOR : Parcelable.Creator<UndoManager> {
        override fun createFromParcel(parcel: Parcel): UndoManager {
            return UndoManager(parcel)
        }

        override fun newArray(size: Int): Array<UndoManager?> {
            return arrayOfNulls(size)
        }
    }
}
