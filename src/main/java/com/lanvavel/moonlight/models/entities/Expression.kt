package com.lanvavel.moonlight.models.entities

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * name is the expression name in the Live2D model description.
 */
@Parcelize
data class Expression(
    val name: String = ""
) : Parcelable
