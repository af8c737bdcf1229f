package com.lanvavel.moonlight.models.entities

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * One news entry of HomeData.
 */
@Parcelize
data class New(
    val title: String = ""
) : Parcelable
