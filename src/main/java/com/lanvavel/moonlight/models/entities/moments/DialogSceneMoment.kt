/*
 * Holds a scene with its dialogs, an optional last place and an optional Lom, and serializes them
 * in this order: scene, dialog count, each dialog, place flag and place, then Lom flag and Lom.
 * The Parcel constructor reads the same sequence, so writeToParcel and the constructor must be
 * edited together.
 */
package com.lanvavel.moonlight.models.entities.moments

import android.os.Parcel
import android.os.Parcelable
import com.lanvavel.moonlight.models.entities.Dialog
import com.lanvavel.moonlight.models.entities.Lom
import com.lanvavel.moonlight.models.entities.Place
import com.lanvavel.moonlight.models.entities.Scene

/**
 * Data class containing a scene, a list of dialogs, the last place and sometimes the LOM.
 */
data class DialogSceneMoment(
    val scene: Scene,
    val dialogs: List<Dialog> = emptyList(),
    val lastPlace: Place? = null,
    val lom: Lom? = null
) : Moment(), Parcelable {
    /**
     * The Lom is read with readParcelable and its class loader, to match writeParcelable below,
     * while the other nested values call their CREATOR directly.
     */
    constructor(parcel: Parcel) : this(
        Scene.CREATOR.createFromParcel(parcel),
        mutableListOf<Dialog>().apply {
            // The count is read once to build the range, and a count of 0 gives the empty range
            // 1..0 and an empty list.
            for (i in 1..parcel.readInt())
                add(Dialog.CREATOR.createFromParcel(parcel))
        },
        parcel.readInt().takeIf { it != 0 }?.let { Place.CREATOR.createFromParcel(parcel) },
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readParcelable<Lom>(Lom::class.java.classLoader) }
    ) {}

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        scene.writeToParcel(parcel, 0)
        parcel.writeInt(dialogs.size)
        dialogs.forEach {
            it.writeToParcel(parcel, 0)
        }
        if (lastPlace != null) {
            parcel.writeInt(1)
            lastPlace.writeToParcel(parcel, 0)
        } else
            parcel.writeInt(0)
        if (lom != null) {
            parcel.writeInt(1)
            // writeParcelable puts the class name ahead of the Lom's data, which readParcelable
            // uses to find the creator; the 1 before it is a separate presence flag.
            parcel.writeParcelable(lom, 0)
        } else
            parcel.writeInt(0)
    }

    companion object CREATOR : Parcelable.Creator<DialogSceneMoment> {
        override fun createFromParcel(parcel: Parcel): DialogSceneMoment {
            return readFromParcel(parcel)
        }

        override fun newArray(size: Int): Array<DialogSceneMoment?> {
            return arrayOfNulls(size)
        }

        internal fun readFromParcel(parcel: Parcel): DialogSceneMoment {
            return DialogSceneMoment(parcel)
        }
    }
}
