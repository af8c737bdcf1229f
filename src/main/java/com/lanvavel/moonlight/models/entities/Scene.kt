/*
 * Holds one scene with an id, an optional place and npc, and lists of actors and bubbles, and
 * moves it through an Android Parcel. The writer and Creator must agree on order: id, then the
 * place flag and body, the actor count and actors, the bubble count and bubbles, and the npc flag
 * and body.
 */
package com.lanvavel.moonlight.models.entities

import android.os.Parcel
import android.os.Parcelable

data class Scene(
    val id: Int = 0,
    val place: Place? = null,
    val actors: List<Actor> = emptyList(),
    val bubbles: List<Bubble> = emptyList(),
    val npc: Npc? = null,
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Scene> = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        if (place != null) {
            dest.writeInt(1)
            place.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        // Lists are written as a count followed by that many records. Two actors write 2 and then
        // two actor records, while an empty list writes only 0.
        dest.writeInt(actors.size)
        actors.forEach { it.writeToParcel(dest, 0) }
        dest.writeInt(bubbles.size)
        bubbles.forEach { it.writeToParcel(dest, 0) }
        if (npc != null) {
            dest.writeInt(1)
            npc.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
    }

    class Creator : Parcelable.Creator<Scene> {
        override fun createFromParcel(source: Parcel): Scene {
            return Scene(
                id = source.readInt(),
                place = if (source.readInt() != 0) Place.CREATOR.createFromParcel(source) else null,
                actors = List(source.readInt()) { Actor.CREATOR.createFromParcel(source) },
                bubbles = List(source.readInt()) { Bubble.CREATOR.createFromParcel(source) },
                npc = if (source.readInt() != 0) Npc.CREATOR.createFromParcel(source) else null
            )
        }

        override fun newArray(size: Int): Array<Scene?> {
            return arrayOfNulls(size)
        }
    }
}
