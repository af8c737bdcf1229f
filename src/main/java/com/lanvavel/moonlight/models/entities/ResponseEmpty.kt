/*
 * Parcels a response whose data is an optional string, along with an optional meta and an optional
 * error. writeToParcel emits a presence int and meta, a presence int and error, then the string,
 * and CREATOR reads them back in the same order.
 */
package com.lanvavel.moonlight.models.entities

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ResponseEmpty(
    @SerializedName("meta") @Expose
    override val meta: Meta? = null,

    @SerializedName("error") @Expose
    override val error: Error? = null,

    @SerializedName("data") @Expose
    override val data: String? = null
) : AbstractResponse<String?>(), Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // meta is written after a 1 marker when present and as a single 0 when null, and error
        // follows the same scheme.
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
        // writeString accepts null and readString returns it as null, so an absent data value
        // survives the round trip.
        dest.writeString(data)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR: Parcelable.Creator<ResponseEmpty> {
        override fun createFromParcel(source: Parcel): ResponseEmpty {
            return ResponseEmpty(
                if (source.readInt() != 0) Meta.createFromParcel(source) else null,
                if (source.readInt() != 0) Error.createFromParcel(source) else null,
                source.readString()
            )
        }

        override fun newArray(size: Int): Array<ResponseEmpty?> {
            return arrayOfNulls(size)
        }
    }
}
