/*
 * Groups a model, an expression and motions into one Parcelable whose parcel code @Parcelize
 * generates.
 */
package com.lanvavel.moonlight.models.entities

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Live2D(
    val model: Live2DModel,
    val expression: Expression,
    val motions: List<Motion> = listOf()
) : Parcelable
