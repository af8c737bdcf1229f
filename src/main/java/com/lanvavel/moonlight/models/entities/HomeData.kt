/*
 * Bundles a sign, news, progressions and release text into one Parcelable; the defaults let
 * HomeData() build an empty instance.
 */
package com.lanvavel.moonlight.models.entities

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class HomeData(
    val signOfTheDay: AstrologicalSign = AstrologicalSign(),
    val news: List<New> = listOf(),
    val progressions: List<Progression?> = listOf(),
    val nextRelease: String = ""
) : Parcelable
