/*
 * Sends profile changes through the Profile endpoint: account deletion, avatar, email, password
 * and account details. Each call is answered by a ResponseEmpty.
 */
package com.lanvavel.moonlight.models.repositories

import com.lanvavel.moonlight.models.endpoints.Profile
import com.lanvavel.moonlight.models.entities.ResponseEmpty
import io.reactivex.Single
import retrofit2.Retrofit

class ProfileRepository(apiService: Retrofit) {
    private val mProfileApi: Profile

    init {
        this.mProfileApi = apiService.create(Profile::class.java);
    }

    public fun deleteAccount(): Single<ResponseEmpty> {
        return mProfileApi.deleteAccount();
    }

    public fun editAvatar(avatar: Int): Single<ResponseEmpty> {
        return mProfileApi.editAvatar(avatar);
    }

    /**
     * password and accessToken are nullable and are passed on as given, null included.
     */
    public fun editEmail(newEmail: String, password: String?, accessToken: String?): Single<ResponseEmpty> {
        return mProfileApi.editEmail(newEmail, password, accessToken);
    }

    /**
     * The argument order changes on the way out: the endpoint receives newPassword first, then
     * oldPassword, then accessToken.
     */
    public fun editPassword(oldPassword: String?, newPassword: String, accessToken: String?): Single<ResponseEmpty> {
        return mProfileApi.editPassword(newPassword, oldPassword, accessToken);
    }

    /**
     * Only firstname is required. Passing just a first name sends birthday 1970-01-01, countryId
     * 72 and gender m.
     */
    public fun putAccount(
        firstname: String,
        birthday: String = "1970-01-01",
        countryId: Int = 72,
        gender: String = "m"
    ): Single<ResponseEmpty> {
        return mProfileApi.account(firstname, birthday, countryId, gender);
    }

}
