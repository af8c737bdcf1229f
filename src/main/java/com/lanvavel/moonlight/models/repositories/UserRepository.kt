/*
 * Fetches the user through the User endpoint. The result comes back as a Response of Session, the
 * same type that SessionRepository's login calls return.
 */
package com.lanvavel.moonlight.models.repositories

import com.lanvavel.moonlight.models.endpoints.User
import com.lanvavel.moonlight.models.entities.Response
import com.lanvavel.moonlight.models.entities.Session
import io.reactivex.Single
import retrofit2.Retrofit

class UserRepository(apiService: Retrofit) {
    private val mUser: User

    init {
        this.mUser = apiService.create(User::class.java);
    }

    public fun getUser(): Single<Response<Session>> {
        return mUser.getUser();
    }
}
