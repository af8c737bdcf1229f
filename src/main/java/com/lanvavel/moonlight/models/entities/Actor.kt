/*
 * Carries an actor's position, stacking order, emotion and optional scene, flattening them into a
 * Parcel field by field. Emotion and Scene write themselves into the same parcel, so reading must
 * replay the exact sequence: four primitives, the emotion, a presence flag, then the scene if
 * present.
 */
package com.lanvavel.moonlight.models.entities

import android.os.Parcel
import android.os.Parcelable

data class Actor(
        val id: Int = 0,
        val x: Float = 0F,
        val y: Float = 0F,
        val zIndex: Int = 0,
        val emotion: Emotion = Emotion(),
        val scene: Scene? = null
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeFloat(x)
        dest.writeFloat(y)
        dest.writeInt(zIndex)
        // Writes the emotion inline rather than as a Parcelable, so the reader calls
        // Emotion.CREATOR directly instead of readParcelable.
        emotion.writeToParcel(dest, 0)
        // presence flag, then the scene itself
        scene?.let {
            dest.writeInt(1)
            it.writeToParcel(dest, 0)
        } ?: dest.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Actor> {
        override fun createFromParcel(source: Parcel): Actor {
            // Arguments are evaluated left to right, matching the write order; a flag of 0 yields
            // a null scene and nothing more is read.
            return Actor(
                    source.readInt(),
                    source.readFloat(),
                    source.readFloat(),
                    source.readInt(),
                    Emotion.CREATOR.createFromParcel(source),
                    if (source.readInt() != 0)
                        Scene.CREATOR.createFromParcel(source)
                    else
                        null
            )
        }

        override fun newArray(size: Int): Array<Actor?> {
            return arrayOfNulls(size)
        }

    }
}
