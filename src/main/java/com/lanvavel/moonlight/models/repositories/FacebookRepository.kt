/*
 * Links and unlinks a Facebook account through the FacebookApi endpoint. Each call returns the
 * resulting Session wrapped in a Response.
 */
package com.lanvavel.moonlight.models.repositories

import com.lanvavel.moonlight.models.endpoints.FacebookApi
import com.lanvavel.moonlight.models.entities.Response
import com.lanvavel.moonlight.models.entities.Session
import io.reactivex.Single
import retrofit2.Retrofit

class FacebookRepository(apiService: Retrofit) {
    private val facebookApi: FacebookApi

    init {
        this.facebookApi = apiService.create(FacebookApi::class.java)
    }

    public fun link(facebookId: String, accessToken: String): Single<Response<Session>> {
        return facebookApi.link(facebookId, accessToken);
    }

    /**
     * Sends no identifiers from this side, unlike link, which needs the Facebook id and its access
     * token.
     */
    public fun unlink(): Single<Response<Session>> {
        return facebookApi.unlink();
    }
}
