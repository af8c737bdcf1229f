/*
 * A Parcelable pairing of an integer value with an Npc, with its parcel code generated by
 * @Parcelize.
 */
package com.lanvavel.moonlight.models.entities

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Lom (
    val value: Int,
    val npc: Npc
): Parcelable
