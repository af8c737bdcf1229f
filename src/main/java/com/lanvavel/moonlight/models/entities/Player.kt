/*
 * Holds a player's id, name, avatar and a map of Currencies keyed by integer, and converts them to
 * and from an Android Parcel. createFromParcel reads the fields in the same order that
 * writeToParcel writes them.
 */
package com.lanvavel.moonlight.models.entities

import android.os.Parcel
import android.os.Parcelable

data class Player(val id: Int = 0,
                  val name: String? = "",
                  var avatar: Int = 0,
                  val storylinesCurrencies: MutableMap<Int, Currencies> = HashMap()) : Parcelable {
    companion object CREATOR : Parcelable.Creator<Player> {
        /**
         * The map is read as a count followed by that many int/Currencies pairs. For example, a
         * count of 2 reads int, Currencies, int, Currencies, while a count of 0 gives the empty
         * range 1..0 and an empty map.
         */
        override fun createFromParcel(parcel: Parcel): Player = Player(
                id = parcel.readInt(),
                name = parcel.readString(),
                avatar = parcel.readInt(),
                storylinesCurrencies = (1..parcel.readInt())
                    .map { parcel.readInt() to Currencies.CREATOR.createFromParcel(parcel) }
                    .toMap()
                    .toMutableMap()
        )
        override fun newArray(size: Int): Array<Player?> = arrayOfNulls(size)
    }
    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(name)
        dest.writeInt(avatar)
        // The size goes first so that the reader knows how many pairs follow.
        dest.writeInt(storylinesCurrencies.size)
        storylinesCurrencies.forEach { it ->
            dest.writeInt(it.key)
            it.value.writeToParcel(dest, 0)
        }
    }
    // The wallet is the currencies entry stored under key 2
    fun getWallet(): Currencies? {
        // An empty map returns null here, and a non-empty map without key 2 also yields null from
        // the lookup.
        return if (storylinesCurrencies.isNotEmpty()) {
            storylinesCurrencies[2]
        } else {
            null
        }
    }
}
