/*
 * Writes a list of property lists to a Parcel and reads it back in the same order. First comes the
 * outer count. Then, for each inner list, its count followed by each property as its simple class
 * name and the Parcelable. readHistory must consume fields in exactly the order writeHistory emits
 * them.
 */
package app.player.render

import android.os.Parcel
import android.os.Parcelable
import com.lordevio.ui.edit.player.property.FilterProperty
import com.lordevio.ui.edit.player.property.Property
import com.lordevio.ui.edit.player.property.SpeedProperty
import com.lordevio.ui.edit.player.property.StickerProperty
import com.lordevio.ui.edit.player.property.TextProperty
import com.lordevio.ui.edit.player.property.TrackProperty

fun Parcel.readHistory(): List<List<Property<*>>> {
    val list = mutableListOf<List<Property<*>>>()
    // Outer count, then each inner list is rebuilt and stored as a read-only copy.
    repeat(readInt()) {
        list += mutableListOf<Property<*>>().apply {
            repeat(readInt()) {
                // The class name tag picks the class loader used to unparcel the property; a name
                // matching none of the five types throws IllegalStateException.
                val className = readString()
                add(when (className) {
                    FilterProperty::class.java.simpleName -> {
                        readParcelable<Parcelable>(FilterProperty::class.java.classLoader) as Property<*>
                    }
                    SpeedProperty::class.java.simpleName -> {
                        readParcelable<Parcelable>(SpeedProperty::class.java.classLoader) as Property<*>
                    }
                    StickerProperty::class.java.simpleName -> {
                        readParcelable<Parcelable>(StickerProperty::class.java.classLoader) as Property<*>
                    }
                    TextProperty::class.java.simpleName -> {
                        readParcelable<Parcelable>(TextProperty::class.java.classLoader) as Property<*>
                    }
                    TrackProperty::class.java.simpleName -> {
                        readParcelable<Parcelable>(TrackProperty::class.java.classLoader) as Property<*>
                    }
                    else -> throw IllegalStateException()
                })
            }
        }.toList()
    }
    // Returns a read-only copy of the assembled history.
    return list.toList()
}

fun Parcel.writeHistory(history: List<List<Property<*>>>) {
    writeInt(history.size)
    history.forEach { list ->
        writeInt(list.size)
        list.forEach { property ->
            writeString(property.javaClass.simpleName)
            // Flags are 0, meaning no special write options.
            writeParcelable(property, 0)
        }
    }
}
