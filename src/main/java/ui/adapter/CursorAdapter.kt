/*
 * Shows the rows of a database cursor in a RecyclerView, and subclasses fill each holder through
 * bindCursor. A DataSetObserver is registered on the cursor at construction. It sets the dataValid
 * flag and redraws the list whenever the cursor changes or is invalidated. While the flag is false
 * the list reports zero rows and skips binding. Row ids are read from the cursor's "_id" column.
 */
package ui.adapter

import android.database.Cursor
import android.database.DataSetObserver
import androidx.recyclerview.widget.RecyclerView
import app.editor.util.CrashReporter

abstract class CursorAdapter<VH : RecyclerView.ViewHolder>(private val cursor: Cursor?) :
    RecyclerView.Adapter<VH>() {

    private var dataValid: Boolean = cursor != null
    /**
     * Looked up once at construction, and -1 when there is no cursor.
     */
    private var idColumn: Int = if (dataValid) cursor!!.getColumnIndex("_id") else -1
    private val observer = ChangeObserver()

    abstract fun bindCursor(holder: VH, cursor: Cursor)

    init {
        cursor?.run { registerDataSetObserver(observer) }
    }

    protected fun setDataValid(valid: Boolean) {
        dataValid = valid
    }

    override fun getItemCount(): Int {
        return if (dataValid && cursor != null) cursor.getCount() else 0
    }

    override fun getItemId(position: Int): Long {
        // A position outside the cursor, or a cursor marked invalid, gives id 0.
        return if (dataValid && cursor != null && cursor.moveToPosition(position)) {
            cursor.getLong(idColumn)
        } else 0
    }

    override fun onBindViewHolder(viewHolder: VH, position: Int) {
        if (!moveCursorTo(position)) return
        bindCursor(viewHolder, cursor!!)
    }

    // Item ids come from the cursor's "_id" column, so stable ids are always on.
    override fun setHasStableIds(hasStableIds: Boolean) {
        super.setHasStableIds(true)
    }

    /**
     * Logs and returns false instead of throwing, so onBindViewHolder leaves the holder unbound.
     */
    protected fun moveCursorTo(position: Int): Boolean {
        if (!dataValid) {
            CrashReporter.log("this should only be called when the cursor is valid")
            return false
        }
        if (!cursor!!.moveToPosition(position)) {
            CrashReporter.log("couldn't move cursor to position $position")
            return false
        }
        return true
    }

    private inner class ChangeObserver : DataSetObserver() {
        override fun onChanged() {
            super.onChanged()
            setDataValid(true)
            notifyDataSetChanged()
        }

        override fun onInvalidated() {
            super.onInvalidated()
            setDataValid(false)
            notifyDataSetChanged()
        }
    }
}
