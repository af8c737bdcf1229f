/*
 * A Parcelable scene look whose fields are written by hand in declaration order and read back in
 * that same order.
 */
package com.lanvavel.moonlight.models.entities

import android.os.Parcel
import android.os.Parcelable

/**
 * The NPC's look in a scene: a static image (npc, security, version) or a Live2D model.
 */
data class Emotion(
    val id: Int = 0,
    val version: Int = 0,
    val security: String = "",
    val npc: Npc = Npc(),
    val live2d: Live2D? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(version)
        parcel.writeString(security)
        // The non-null Npc is written inline with no presence marker, so createFromParcel reads it
        // straight back through Npc.CREATOR.
        npc.writeToParcel(parcel, 0)
        // writeParcelable records the class name or a null marker, so readParcelable needs
        // Live2D's class loader and may give back null.
        parcel.writeParcelable(live2d, 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Emotion> {
        override fun createFromParcel(parcel: Parcel): Emotion = Emotion(
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString() ?: "",
            Npc.CREATOR.createFromParcel(parcel),
            parcel.readParcelable(Live2D::class.java.classLoader)
        )

        override fun newArray(size: Int): Array<Emotion?> = arrayOfNulls(size)
    }
}
