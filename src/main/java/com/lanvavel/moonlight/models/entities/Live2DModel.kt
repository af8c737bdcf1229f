/*
 * A Parcelable pairing of a model id and name, with its parcel code generated by @Parcelize.
 */
package com.lanvavel.moonlight.models.entities

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Live2DModel (
    val id: Int,
    val name: String
) : Parcelable
