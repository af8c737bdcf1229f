/*
 * Carries a response whose payload is a plain string, alongside optional meta and error parts, and
 * flattens it into an Android Parcel and back. writeToParcel and Creator.createFromParcel must
 * keep the same field order: a presence flag and body for meta, then the same for error, then the
 * data string.
 */
package com.lanvavel.moonlight.models.entities

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ResponseString(
    @Expose
    @SerializedName("meta")
    override val meta: Meta? = null,

    @Expose
    @SerializedName("error")
    override val error: Error? = null,

    @Expose
    @SerializedName("data")
    override val data: String = "",
) : AbstractResponse<String>(), Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ResponseString> = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each nullable part is written after an int flag, 1 when present and 0 when absent, so the
     * reader knows whether a body follows before it reads one.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (meta != null) {
            dest.writeInt(1)
            meta.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        if (error != null) {
            dest.writeInt(1)
            error.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        dest.writeString(data)
    }

    class Creator : Parcelable.Creator<ResponseString> {
        override fun createFromParcel(source: Parcel): ResponseString {
            // The non-null assertion on data holds because data is a non-null String, so
            // writeToParcel always writes a string there.
            return ResponseString(
                meta = if (source.readInt() != 0) Meta.CREATOR.createFromParcel(source) else null,
                error = if (source.readInt() != 0) Error.CREATOR.createFromParcel(source) else null,
                data = source.readString()!!
            )
        }

        override fun newArray(size: Int): Array<ResponseString?> {
            return arrayOfNulls(size)
        }
    }
}
