/*
 * Carries a response of integers together with optional Meta and Error parts, bound by Gson to the
 * JSON fields meta, error and data, through a Parcel. Meta and Error each get a 1/0 presence
 * marker. The list is written as its size followed by each element, and createFromParcel reads in
 * that same sequence.
 */
package com.lanvavel.moonlight.models.entities

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DoubledLevel(
    @SerializedName("meta") @Expose override val meta: Meta? = null,
    @SerializedName("error") @Expose override val error: Error? = null,
    @SerializedName("data") @Expose override val data: List<Int>
) : AbstractResponse<List<Int>>(), Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        meta?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)

        error?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)

        // For example, data [4, 9] writes 2, 4, 9, and an empty list writes only 0.
        data.size.let {
            parcel.writeInt(it)
            data.forEach {
                parcel.writeInt(it)
            }
        }
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<DoubledLevel> {

        /**
         * A size of 0 falls through to a new empty list. For size 2, the next two ints are read in
         * order, so [4, 9] comes back unchanged.
         */
        override fun createFromParcel(parcel: Parcel) = DoubledLevel(
            if (parcel.readInt() != 0) Meta.CREATOR.createFromParcel(parcel) else null,
            if (parcel.readInt() != 0) Error.CREATOR.createFromParcel(parcel) else null,
            parcel.readInt().takeIf { it != 0 }?.let { size ->
                val list = mutableListOf<Int>()
                repeat(size) {
                    list.add(parcel.readInt())
                }
                list
            } ?: mutableListOf()
        )

        override fun newArray(size: Int) = arrayOfNulls<DoubledLevel>(size)
    }
}
