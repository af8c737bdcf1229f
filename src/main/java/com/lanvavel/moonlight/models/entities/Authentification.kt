/*
 * Models an email address and whether it has been checked. Gson maps both from JSON through the
 * SerializedName keys, and they are also passed through a Parcel. Both fields are nullable, so
 * each needs a null-preserving encoding.
 */
package com.lanvavel.moonlight.models.entities

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Authentification(
        @SerializedName("email")
        val email: String? = null,
        @SerializedName("emailChecked")
        val emailChecked: Boolean? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeString accepts null and readString returns it as null, so email needs no separate
        // flag.
        parcel.writeString(email)
        // presence flag, then the value
        emailChecked?.let {
            parcel.writeInt(1)
            parcel.writeInt(if(it) 1 else 0)
        } ?: parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Authentification> {
        override fun createFromParcel(parcel: Parcel): Authentification {
            // Example: true writes 1, 1; false writes 1, 0; null writes only 0, and the reader
            // rebuilds each case from those ints.
            return Authentification(
                    parcel.readString(),
                    if(parcel.readInt() != 0)
                        parcel.readInt() != 0
                    else
                        null
            )
        }

        override fun newArray(size: Int): Array<Authentification?> {
            return arrayOfNulls(size)
        }
    }
}
