/*
 * Packs two lists, Picture items and PlayerPicture items, into one Parcelable. Each list goes out
 * as an int count followed by its items serialized inline, first pictures and then
 * sucrettePictures. CREATOR reads each count back and decodes that many items with the matching
 * element CREATOR, so both sides must keep the same list order.
 */
package com.lanvavel.moonlight.models.entities

import android.os.Parcel
import android.os.Parcelable

data class Pictures(val pictures: List<Picture> = listOf(), val sucrettePictures: List<PlayerPicture> = listOf()) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The size prefix is the only record of where the first list ends, since the items carry
        // no delimiters.
        dest.writeInt(pictures.size)
        pictures.forEach {
            it.writeToParcel(dest, 0)
        }

        dest.writeInt(sucrettePictures.size)
        sucrettePictures.forEach {
            it.writeToParcel(dest, 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Pictures> {
            override fun createFromParcel(source: Parcel): Pictures {
                var picsQuantity = source.readInt()
                val pictures = mutableListOf<Picture>()
                // This counts down from the stored size: a count of 2 decodes two Picture entries,
                // and a count of 0 yields an empty list.
                while (picsQuantity != 0) {
                    pictures.add(Picture.CREATOR.createFromParcel(source))
                    picsQuantity--
                }

                // This second count is only reached after every Picture has been consumed, because
                // the items sit inline before it.
                var sucPicsQuantity = source.readInt()
                val sucrettePictures = mutableListOf<PlayerPicture>()
                while (sucPicsQuantity != 0) {
                    sucrettePictures.add(PlayerPicture.CREATOR.createFromParcel(source))
                    sucPicsQuantity--
                }

                return Pictures(pictures, sucrettePictures)
            }

            override fun newArray(size: Int): Array<Pictures?> {
                return arrayOfNulls(size)
            }
        }
    }
}
