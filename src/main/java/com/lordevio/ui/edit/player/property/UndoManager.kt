/*
 * Keeps a linear undo history as a list of property-list snapshots, with an index pointing at the
 * current one. Each editing call drops any redo steps past the index, appends a new snapshot and
 * moves the index to it, while undo and redo only move the index. After a change the current list
 * and the can-undo and can-redo flags are pushed into BehaviorSubjects, which replay the latest
 * value to new subscribers. The history and index survive a Parcel round trip, and the restored
 * object republishes its state on creation.
 */
package com.lordevio.ui.edit.player.property

import android.os.Parcel
import android.os.Parcelable
import app.player.render.mapProperties
import app.player.render.readHistory
import app.player.render.writeHistory
import io.reactivex.subjects.BehaviorSubject

/**
 * UndoManager for undo/redo functionality
 */
class UndoManager(
    steps: List<List<Property<*>>>,
    index: Int
) : Parcelable {

    /**
     * Starts with one empty snapshot at index 0, so neither undo nor redo is possible.
     */
    constructor() : this(listOf(listOf()), 0)

    var steps: List<List<Property<*>>> = steps
        private set

    var index: Int = index
        private set

    /**
     * These relays must be declared before the init block, because initializers run in text order
     * and publishState needs them created.
     */
    val propertiesRelay = BehaviorSubject.create<List<Property<*>>>()
    val canUndoRelay = BehaviorSubject.create<Boolean>()
    val canRedoRelay = BehaviorSubject.create<Boolean>()

    val current: List<Property<*>>
        get() = steps[index]

    init {
        publishState()
    }

    /**
     * Keeps steps 0 through index, so five steps at index 2 leave three; a new edit after undo
     * therefore discards the undone branch.
     */
    private fun trimFuture() {
        if (canRedo()) steps = steps.filterIndexed { filteredIndex, _ ->
            filteredIndex <= index
        }
    }

    private fun publishState() {
        publishCurrent()
        publishFlags()
    }

    private fun publishFlags() {
        canRedoRelay.onNext(canRedo())
        canUndoRelay.onNext(canUndo())
    }

    private fun publishCurrent() {
        propertiesRelay.onNext(current)
    }

    /**
     * Callers trim first, so the index is at the last step: three steps at index 2 become four
     * steps at index 3.
     */
    private fun pushStep(newList: List<Property<*>>) {
        steps = steps.plusElement(newList)
        index++
    }

    fun addProperty(
        properties: List<Property<*>>,
        new: Property<*>
    ) {

        trimFuture()

        // Store a copy of properties, so later changes have no effect on the history
        pushStep((properties + new).mapProperties())

        publishState()
    }

    /**
     * Redo exists only while the index is below the last snapshot.
     */
    fun canRedo(): Boolean = index < steps.size - 1

    fun canUndo(): Boolean = index > 0

    /**
     * Pushes an empty snapshot instead of erasing steps, so clearing can itself be undone.
     */
    fun clearHistory() {

        trimFuture()

        pushStep(emptyList())

        publishState()
    }

    fun redo() {

        if (canRedo()) {
            index++
            publishState()
        }
    }

    fun removeProperty(
        properties: List<Property<*>>,
        remove: Property<*>
    ) {

        trimFuture()

        // Matches by propertyId rather than identity; with no match, nothing is pushed or
        // published.
        properties.find { it.propertyId == remove.propertyId }?.let {
            pushStep((properties - it).mapProperties())
            publishState()
        }
    }

    /**
     * Adds properties as a new step, publishing only the undo and redo flags
     */
    fun applyProperties(properties: List<Property<*>>) {

        trimFuture()

        pushStep(properties.mapProperties())
        publishFlags()
    }

    fun undo() {

        if (canUndo()) {
            index--
            publishState()
        }
    }

    fun replaceProperty(
        properties: List<Property<*>>,
        new: Property<*>
    ) {

        trimFuture()

        val old = properties.find {
            it.propertyId == new.propertyId
        }

        // The matched item is removed and the new one appended, so it moves to the end of the
        // list; without a match the new item is simply added.
        val newList =
            old?.let { properties - it + new } ?: (properties + new)
        pushStep(newList.mapProperties())
        publishState()
    }

    override fun describeContents(): Int = 0

    /**
     * The Parcel constructor reads the history and then the index, in this order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeHistory(steps)
        dest.writeInt(index)
    }

    /**
     * Goes through the primary constructor, so init republishes the restored current step and
     * flags.
     */
    constructor(source: Parcel) : this(
        source.readHistory(),
        source.readInt()
    )

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UndoManager> = object : Parcelable.Creator<UndoManager> {
            override fun createFromParcel(source: Parcel): UndoManager = UndoManager(source)
            override fun newArray(size: Int): Array<UndoManager?> = arrayOfNulls(size)
        }
    }
}
