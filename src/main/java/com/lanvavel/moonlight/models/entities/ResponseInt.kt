/*
 * Parcels a response that holds an Int as data, plus an optional meta and an optional error.
 * Presence-flagged meta and error are written before the number and read back in that order.
 */
package com.lanvavel.moonlight.models.entities

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ResponseInt(
    @SerializedName("meta") @Expose
    override val meta: Meta? = null,

    @SerializedName("error") @Expose
    override val error: Error? = null,

    @SerializedName("data") @Expose
    override val data: Int = 0
) : AbstractResponse<Int>(), Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        meta?.let {
            dest.apply {
                writeInt(1)
                it.writeToParcel(this, 0)
            }
        } ?: dest.writeInt(0)
        error?.let {
            dest.apply {
                writeInt(1)
                it.writeToParcel(this, 0)
            }
        } ?: dest.writeInt(0)
        // data cannot be null and defaults to 0, so it is written as a plain int with no presence
        // marker.
        dest.writeInt(data)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR: Parcelable.Creator<ResponseInt> {
        override fun createFromParcel(source: Parcel): ResponseInt {
            // Arguments are evaluated left to right, so the reads happen in the same order
            // writeToParcel wrote meta, error and data.
            return ResponseInt(
                if (source.readInt() != 0) Meta.createFromParcel(source) else null,
                if (source.readInt() != 0) Error.createFromParcel(source) else null,
                source.readInt()
            )
        }

        override fun newArray(size: Int): Array<ResponseInt?> {
            return arrayOfNulls(size)
        }
    }
}
