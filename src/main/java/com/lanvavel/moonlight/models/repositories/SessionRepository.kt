/*
 * Covers sign-in and registration flows on the Session endpoint: email checks, email/password and
 * Facebook logins, quick sign-in, account completion, password recovery and logout. Calls that
 * open or create a session return a Response of the Session entity. Checks and logout return
 * ResponseEmpty. Every method passes its arguments through unchanged, nullable ones included.
 */
package com.lanvavel.moonlight.models.repositories

import com.lanvavel.moonlight.models.endpoints.Session
import com.lanvavel.moonlight.models.entities.Response
import com.lanvavel.moonlight.models.entities.ResponseEmpty
import com.lanvavel.moonlight.models.entities.Session as SessionEntity
import io.reactivex.Single
import retrofit2.Retrofit

class SessionRepository(apiService: Retrofit) {
    private val mSession: Session

    init {
        this.mSession = apiService.create(Session::class.java);
    }

    public fun checkEmail(email: String): Single<ResponseEmpty> {
        return mSession.checkEmail(email);
    }

    /**
     * firstName, email and dialogPrice may be null and are sent as such. playerGroup is required.
     */
    public fun fastRegisterFacebook(
        facebookId: String, accessToken: String, firstName: String?,
        email: String?, dialogPrice: Int?, playerGroup: String
    ): Single<Response<SessionEntity>> {
        return mSession.fastRegisterFacebook(facebookId, accessToken, firstName, email, dialogPrice, playerGroup);
    }

    /**
     * Needs only a first name, with no email or password. fastSigninCompleted is the variant that
     * takes email and password.
     */
    public fun fastSignin(firstName: String, dialogPrice: Int?, playerGroup: String): Single<Response<SessionEntity>> {
        return mSession.fastSignin(firstName, dialogPrice, playerGroup);
    }

    public fun fastSigninCompleted(email: String, password: String): Single<Response<SessionEntity>> {
        return mSession.fastSigninCompleted(email, password);
    }

    /**
     * email is optional, while the Facebook id and access token are required.
     */
    public fun finalizeAccountWithFacebook(
        email: String?,
        facebookId: String,
        accessToken: String
    ): Single<Response<SessionEntity>> {
        return mSession.finalizeAccountWithFacebook(email, facebookId, accessToken);
    }

    public fun forgottenPassword(email: String): Single<ResponseEmpty> {
        return mSession.forgottenPassword(email);
    }

    public fun login(email: String, password: String): Single<Response<SessionEntity>> {
        return mSession.login(email, password);
    }

    public fun loginFacebook(facebookId: String, accessToken: String): Single<Response<SessionEntity>> {
        return mSession.loginFacebook(facebookId, accessToken);
    }

    public fun logout(): Single<ResponseEmpty> {
        return mSession.logout();
    }

    /**
     * Takes the same parameters as login but calls the signin endpoint instead.
     */
    public fun signin(email: String, password: String): Single<Response<SessionEntity>> {
        return mSession.signin(email, password);
    }

}
