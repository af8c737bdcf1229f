package com.lanvavel.moonlight.models.endpoints

import com.lanvavel.moonlight.models.entities.Response
import com.lanvavel.moonlight.models.entities.Session
import io.reactivex.Single
import retrofit2.http.GET

interface User {
    /**
     * The current user comes back inside a Session.
     */
    @GET("user")
    fun getUser(): Single<Response<Session>>
}
