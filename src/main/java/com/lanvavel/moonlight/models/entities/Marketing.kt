/*
 * Writes marketing state into an Android Parcel and reads it back: storyline, the free-level flag
 * and amount, the next ad-reward time, an optional ad-reward view, and the used new-buyer packs.
 * The Parcel constructor reads these in the same order. Each nullable object is preceded by a 1/0
 * presence flag. The pack list is stored as a count followed by each element.
 */
package com.lanvavel.moonlight.models.entities

import android.os.Parcel
import android.os.Parcelable
import android.os.Parcelable.Creator

data class Marketing(
    var storyline: Storyline? = null,
    var freeLevel: Boolean = false,
    var freeLevelAmount: Int = 0,
    var nextAdReward: Long = 0,
    var adRewardView: AdRewardView? = null,
    var usedNewBuyerPacks: List<UsedNewBuyerPack> = emptyList()
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt().let { if (it != 0) Storyline.CREATOR.createFromParcel(parcel) else null },
        parcel.readInt() != 0,
        parcel.readInt(),
        parcel.readLong(),
        parcel.readInt().let { if (it != 0) AdRewardView.CREATOR.createFromParcel(parcel) else null },
        ArrayList<UsedNewBuyerPack>().apply {
            // The count read first decides how many packs follow. For a count of 2, two
            // UsedNewBuyerPack records are read and nothing more of this object is read after
            // them.
            val size = parcel.readInt()
            repeat(size) {
                add(UsedNewBuyerPack.CREATOR.createFromParcel(parcel))
            }
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        storyline.let {
            if (it != null) {
                parcel.writeInt(1)
                it.writeToParcel(parcel, 0)
            } else {
                parcel.writeInt(0)
            }
        }
        // The boolean is sent as an int, 1 for true and 0 for false. The reader treats any nonzero
        // value as true.
        parcel.writeInt(if (freeLevel) 1 else 0)
        parcel.writeInt(freeLevelAmount)
        parcel.writeLong(nextAdReward)
        adRewardView.let {
            if (it != null) {
                parcel.writeInt(1)
                it.writeToParcel(parcel, 0)
            } else {
                parcel.writeInt(0)
            }
        }
        // The size must come before the elements, because the reader has no other way to know
        // where the list ends.
        parcel.writeInt(usedNewBuyerPacks.size)
        usedNewBuyerPacks.forEach {
            it.writeToParcel(parcel, 0)
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Creator<Marketing> {
        override fun createFromParcel(parcel: Parcel): Marketing = Marketing(parcel)
        override fun newArray(size: Int): Array<Marketing?> = arrayOfNulls(size)
    }
}
