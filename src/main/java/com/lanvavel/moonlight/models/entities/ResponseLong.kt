/*
 * Parcels a response that holds a Long as data, plus an optional meta and an optional error. It
 * uses the same presence-flagged layout as the other response types, with the value written last.
 */
package com.lanvavel.moonlight.models.entities

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ResponseLong(
    @SerializedName("meta") @Expose
    override val meta: Meta? = null,

    @SerializedName("error") @Expose
    override val error: Error? = null,

    @SerializedName("data") @Expose
    override val data: Long = 0
) : AbstractResponse<Long>(), Parcelable {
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
        // writeLong is paired with readLong in createFromParcel, and reading the value as an int
        // instead would misread the 64-bit value.
        dest.writeLong(data)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR: Parcelable.Creator<ResponseLong> {
        override fun createFromParcel(source: Parcel): ResponseLong {
            // Each readInt check consumes the marker written for meta or error before the matching
            // createFromParcel call, so a 0 marker yields null without reading anything more.
            return ResponseLong(
                if (source.readInt() != 0) Meta.createFromParcel(source) else null,
                if (source.readInt() != 0) Error.createFromParcel(source) else null,
                source.readLong()
            )
        }

        override fun newArray(size: Int): Array<ResponseLong?> {
            return arrayOfNulls(size)
        }
    }
}
