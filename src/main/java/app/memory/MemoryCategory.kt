/*
 * A memory category with an id, name, color and count that can be passed between Android
 * components as a Parcelable. It is written and read as four fields in a fixed order. sortOrder
 * lives only in memory and is left out of the parcel, equals and hashCode, so a restored copy
 * starts at 0.
 */
package app.memory

import android.os.Parcel
import android.os.Parcelable

class MemoryCategory(
    private var id: Int,
    private val name: String,
    private val color: Int,
    private var count: Int
) : Parcelable {
    private var sortOrder: Int = 0

    /**
     * Reads the fields in the same order that writeToParcel writes them; a null name throws
     * through !!.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt()
    )

    fun getColor() = color
    fun getName() = name
    fun getCount() = count
    fun getId() = id

    fun setId(id: Int) {
        this.id = id
    }

    fun setCount(count: Int) {
        this.count = count
    }

    fun setSortOrder(newSortOrder: Int) {
        sortOrder = newSortOrder
    }

    fun getSortOrder() = sortOrder

    /**
     * The order here must match the Parcel constructor: id, name, color, count.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeInt(color)
        parcel.writeInt(count)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MemoryCategory) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (color != other.color) return false
        if (count != other.count) return false

        return true
    }

    /**
     * For example, id 1, color 0 and count 2 give ((1*31 + name.hashCode())*31 + 0)*31 + 2.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + name.hashCode()
        result = 31 * result + color
        result = 31 * result + count
        return result
    }

    override fun toString(): String {
        return "MemoryCategory(categoryId=$id, categoryName=$name, categoryColorInt=$color, categoryCount=$count)"
    }

    /**
     * Named CREATOR so that Android's Parcelable machinery can find it to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<MemoryCategory> {
        override fun createFromParcel(parcel: Parcel): MemoryCategory {
            return MemoryCategory(parcel)
        }

        override fun newArray(size: Int): Array<MemoryCategory?> {
            return arrayOfNulls(size)
        }
    }
}
