/*
 * Carries two boolean flags through an Android Parcel. Each flag is written as an int, 1 for true
 * and 0 for false, with success first and isIntro second.
 */
package com.lanvavel.moonlight.models.entities

import android.os.Parcel
import android.os.Parcelable

data class ReplayResponse(var success: Boolean = false, var isIntro: Boolean = false) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (success) 1 else 0)
        dest.writeInt(if (isIntro) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<ReplayResponse> {
        override fun createFromParcel(source: Parcel): ReplayResponse {
            // Reads the two ints in the order writeToParcel wrote them, and any nonzero value
            // counts as true.
            return ReplayResponse(source.readInt() != 0, source.readInt() != 0)
        }

        override fun newArray(size: Int): Array<ReplayResponse?> {
            return arrayOfNulls(size)
        }
    }
}
