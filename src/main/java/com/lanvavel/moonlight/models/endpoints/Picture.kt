/*
 * Retrofit reads of the player's pictures: getPictures answers one Pictures object in the
 * single-value envelope, getAlbum a list of AlbumPicture in the array envelope.
 */
package com.lanvavel.moonlight.models.endpoints

import com.lanvavel.moonlight.models.entities.AlbumPicture
import com.lanvavel.moonlight.models.entities.Pictures
import com.lanvavel.moonlight.models.entities.Response
import com.lanvavel.moonlight.models.entities.ResponseArray
import io.reactivex.Single
import retrofit2.http.GET

interface Picture {
    @GET("picture")
    fun getPictures(): Single<Response<Pictures>>

    @GET("picture/album")
    fun getAlbum(): Single<ResponseArray<AlbumPicture>>
}
