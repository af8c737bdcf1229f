/*
 * Builds the Home endpoint proxy from the injected Retrofit instance and keeps it private, with no
 * public methods.
 */
package com.lanvavel.moonlight.models.repositories

import com.lanvavel.moonlight.models.endpoints.Home
import retrofit2.Retrofit

class HomeRepository(mApiService: Retrofit) {
    private val mHome: Home

    init {
        this.mHome = mApiService.create(Home::class.java);
    }

}
