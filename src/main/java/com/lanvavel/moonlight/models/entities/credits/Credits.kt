/*
 * Holds a named credits entry with optional contributor names and optional nested child entries,
 * and flattens that tree into a Parcel and back by writing and reading its fields in one fixed
 * order.
 */
package com.lanvavel.moonlight.models.entities.credits

import android.os.Parcel
import android.os.Parcelable

data class Credits(
    val name: String,
    val contributors: List<String>?,
    val children: List<Credits>?
) : Parcelable {
    /**
     * Reads fields in the same order writeToParcel wrote them, and rebuilds children recursively,
     * so each child's whole subtree is read before the next sibling.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.createStringArrayList(),
        parcel.readInt().takeIf { it != 0 }?.let {
            // presence flag is followed by the number of children
            val size = parcel.readInt()
            arrayListOf<Credits>().apply {
                // With size 0 the range 1..0 is empty, so a present but empty list comes back
                // empty rather than null.
                for (i in 1..size)
                    add(readFromParcel(parcel))
            }
        }
    ) {}

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeStringList(contributors)
        // The 1 or 0 flag keeps a null children list apart from an empty one, because the count is
        // read only after a nonzero flag.
        if (children != null) {
            parcel.writeInt(1)
            parcel.writeInt(children.size)
            children.forEach {
                it.writeToParcel(parcel, 0)
            }
        } else
            parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Credits> {
        override fun createFromParcel(parcel: Parcel): Credits {
            return readFromParcel(parcel)
        }

        override fun newArray(size: Int): Array<Credits?> {
            return arrayOfNulls(size)
        }

        private fun readFromParcel(parcel: Parcel): Credits {
            return Credits(parcel)
        }
    }
}
