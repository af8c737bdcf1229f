/*
 * Retrofit calls that change the signed-in player's account: deletion, avatar, email, password and
 * identity details. Each answers a ResponseEmpty, so callers learn only success or the envelope's
 * error. Calls with fields send them form-encoded; deleteAccount has none and skips
 * @FormUrlEncoded.
 */
package com.lanvavel.moonlight.models.endpoints

import com.lanvavel.moonlight.models.entities.ResponseEmpty
import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface Profile {
    @POST("profile/delete")
    fun deleteAccount(): Single<ResponseEmpty>

    /**
     * The avatar goes as its integer id, written as decimal text in the form.
     */
    @POST("profile/avatar")
    @FormUrlEncoded
    fun editAvatar(@Field("avatar") avatar: Int): Single<ResponseEmpty>

    /**
     * Null fields are left out of the form: a password user sends password, a Facebook user
     * accessToken.
     */
    @POST("profile/email")
    @FormUrlEncoded
    fun editEmail(
            @Field("newEmail") newEmail: String,
            @Field("password") password: String?,
            @Field("accessToken") accessToken: String?
    ): Single<ResponseEmpty>

    /**
     * As with editEmail, either oldPassword or accessToken may be null, so the caller passes the
     * one that matches how the account signs in.
     */
    @POST("profile/password")
    @FormUrlEncoded
    fun editPassword(
            @Field("newPassword") newPassword: String,
            @Field("oldPassword") oldPassword: String?,
            @Field("accessToken") accessToken: String?
    ): Single<ResponseEmpty>

    @POST("profile/account")
    @FormUrlEncoded
    fun account(
            @Field("firstname") firstname: String,
            @Field("birthday") birthday: String,
            @Field("countryId") countryId: Int,
            @Field("gender") gender: String
    ): Single<ResponseEmpty>
}
