/*
 * Wraps an optional meta, an optional error and a nullable Parcelable payload so a response can
 * travel in a Parcel. writeToParcel and CREATOR.createFromParcel share one layout: a presence int
 * then meta, a presence int then error, then the payload.
 */
package com.lanvavel.moonlight.models.entities

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Response<T : Parcelable>(
    @SerializedName("meta") @Expose
    override val meta: Meta? = null,

    @SerializedName("error") @Expose
    override val error: Error? = null,

    @SerializedName("data") @Expose
    override val data: T? = null
) : AbstractResponse<T?>(), Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A 1 marker comes before a present meta and a lone 0 stands for null, which tells the
        // reader whether to call Meta.createFromParcel.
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
        // writeParcelable records the payload's class name, so the reader can rebuild it with
        // Response's class loader without knowing T.
        dest.writeParcelable(data, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR: Parcelable.Creator<Response<Parcelable>> {
        override fun createFromParcel(source: Parcel): Response<Parcelable> {
            return Response(
                if (source.readInt() != 0) Meta.createFromParcel(source) else null,
                if (source.readInt() != 0) Error.createFromParcel(source) else null,
                source.readParcelable(Response::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<Response<Parcelable>?> {
            return arrayOfNulls(size)
        }
    }
}
