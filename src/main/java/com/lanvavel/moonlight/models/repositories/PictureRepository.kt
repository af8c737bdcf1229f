/*
 * Gives access to pictures and the album through the Picture endpoint. Both Singles are obtained
 * once in init and handed to every caller unchanged.
 */
package com.lanvavel.moonlight.models.repositories

import com.lanvavel.moonlight.models.endpoints.Picture
import com.lanvavel.moonlight.models.entities.AlbumPicture
import com.lanvavel.moonlight.models.entities.Pictures
import com.lanvavel.moonlight.models.entities.Response
import com.lanvavel.moonlight.models.entities.ResponseArray
import io.reactivex.Single
import retrofit2.Retrofit

class PictureRepository(mApiService: Retrofit) {
    private val mPictureApi: Picture
    private val pictures: Single<Response<Pictures>>
    private val album: Single<ResponseArray<AlbumPicture>>

    /**
     * mPictureApi has to be assigned first, because the next two lines call it to build the shared
     * Singles.
     */
    init {
        mPictureApi = mApiService.create(Picture::class.java)
        pictures = this.mPictureApi.getPictures()
        album = this.mPictureApi.getAlbum()
    }

    public fun getAlbum(): Single<ResponseArray<AlbumPicture>> {
        return album;
    }

    public fun getPictures(): Single<Response<Pictures>> {
        return pictures;
    }

}
