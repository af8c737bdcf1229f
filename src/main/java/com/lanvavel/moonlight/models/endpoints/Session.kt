/*
 * Retrofit calls for authentication and account creation: e-mail check, password and Facebook
 * login, quick registration, account finalisation, password reset and logout. Calls that open or
 * change a session answer a Session entity inside the single-value envelope, while checkEmail,
 * forgottenPassword and logout answer only a ResponseEmpty. Every call except logout sends a
 * form-encoded body.
 */
package com.lanvavel.moonlight.models.endpoints

import com.lanvavel.moonlight.models.entities.Response
import com.lanvavel.moonlight.models.entities.ResponseEmpty
import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The entity type is fully qualified because this interface has the same simple name, Session.
 * Null fields are left out of the form.
 */
interface Session {
    @POST("session/check-email")
    @FormUrlEncoded
    fun checkEmail(@Field("email") email: String): Single<ResponseEmpty>

    /**
     * Only firstName, email and dialogPrice are nullable here; facebookId, accessToken and
     * playerGroup must always be given.
     */
    @POST("session/fast-register-facebook")
    @FormUrlEncoded
    fun fastRegisterFacebook(
            @Field("facebookId") facebookId: String,
            @Field("accessToken") accessToken: String,
            @Field("firstName") firstName: String?,
            @Field("email") email: String?,
            @Field("dialogPrice") dialogPrice: Int?,
            @Field("playerGroup") playerGroup: String
    ): Single<Response<com.lanvavel.moonlight.models.entities.Session>>

    /**
     * Unlike fastRegisterFacebook, firstName is required; only dialogPrice may be null.
     */
    @POST("session/fast-signin")
    @FormUrlEncoded
    fun fastSignin(
            @Field("firstName") firstName: String,
            @Field("dialogPrice") dialogPrice: Int?,
            @Field("playerGroup") playerGroup: String
    ): Single<Response<com.lanvavel.moonlight.models.entities.Session>>

    @POST("session/fast-signin-completed")
    @FormUrlEncoded
    fun fastSigninCompleted(
            @Field("email") email: String,
            @Field("password") password: String
    ): Single<Response<com.lanvavel.moonlight.models.entities.Session>>

    /**
     * Only email may be null; the Facebook id and access token are required.
     */
    @POST("session/finalize-facebook")
    @FormUrlEncoded
    fun finalizeAccountWithFacebook(
            @Field("email") email: String?,
            @Field("facebookId") facebookId: String,
            @Field("accessToken") accessToken: String
    ): Single<Response<com.lanvavel.moonlight.models.entities.Session>>

    @POST("session/forgotten-password")
    @FormUrlEncoded
    fun forgottenPassword(@Field("email") email: String): Single<ResponseEmpty>

    /**
     * Same fields as signin; the two differ only in the path they post to.
     */
    @POST("session/login")
    @FormUrlEncoded
    fun login(
            @Field("email") email: String,
            @Field("password") password: String
    ): Single<Response<com.lanvavel.moonlight.models.entities.Session>>

    @POST("session/login-facebook")
    @FormUrlEncoded
    fun loginFacebook(
            @Field("facebookId") facebookId: String,
            @Field("accessToken") accessToken: String
    ): Single<Response<com.lanvavel.moonlight.models.entities.Session>>

    @POST("session/logout")
    fun logout(): Single<ResponseEmpty>

    @POST("session/signin")
    @FormUrlEncoded
    fun signin(
            @Field("email") email: String,
            @Field("password") password: String
    ): Single<Response<com.lanvavel.moonlight.models.entities.Session>>
}
