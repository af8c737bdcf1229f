/*
 * Wraps a nullable elapsed-seconds count and parcels it as an int presence flag, followed by the
 * long only when a value exists.
 */
package com.lanvavel.moonlight.models.entities

import android.os.Parcel
import android.os.Parcelable

data class AdRewardView(
        var elapsedSeconds: Long?
): Parcelable {

    /**
     * For example, 42 writes the int 1 then the long 42, while null writes only the int 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        elapsedSeconds?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AdRewardView> {
        override fun createFromParcel(parcel: Parcel): AdRewardView {
            // Reads the long only when the flag is non-zero, mirroring writeToParcel.
            return AdRewardView(
                    if(parcel.readInt() != 0)
                        parcel.readLong()
                    else
                        null
            )
        }

        override fun newArray(size: Int): Array<AdRewardView?> {
            return arrayOfNulls(size)
        }
    }
}
