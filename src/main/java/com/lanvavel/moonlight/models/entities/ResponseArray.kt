/*
 * Parcels a response whose data is a list of Parcelables, along with an optional meta and an
 * optional error. The layout is a presence int and meta, a presence int and error, then the list
 * size and each item in turn. createFromParcel reads exactly this sequence, so the two methods
 * must change together.
 */
package com.lanvavel.moonlight.models.entities

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ResponseArray<T : Parcelable>(
    @SerializedName("meta") @Expose
    override val meta: Meta? = null,

    @SerializedName("error") @Expose
    override val error: Error? = null,

    @SerializedName("data") @Expose
    override val data: List<T> = emptyList()
) : AbstractResponse<List<T>>(), Parcelable {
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
        dest.run {
            // The size goes first so the reader knows how many items follow, and an empty list
            // writes only 0.
            writeInt(data.size)
            data.forEach {
                dest.writeParcelable(it, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR: Parcelable.Creator<ResponseArray<Parcelable>> {
        override fun createFromParcel(source: Parcel): ResponseArray<Parcelable> {
            val meta = if (source.readInt() != 0) Meta.createFromParcel(source) else null
            val error = if (source.readInt() != 0) Error.createFromParcel(source) else null
            val dataSize = source.readInt()
            val data: MutableList<Parcelable> = mutableListOf()
            for (i in 0 until dataSize) {
                // Each item is read with this class's class loader. For a size of 3 the loop runs
                // for i = 0, 1 and 2, which restores the original order.
                data.add(source.readParcelable(ResponseArray::class.java.classLoader))
            }
            return ResponseArray(meta, error, data)
        }

        override fun newArray(size: Int): Array<ResponseArray<Parcelable>?> {
            return arrayOfNulls(size)
        }
    }
}
