/*
 * Retrofit endpoint that lists the storylines, each paired with its NPC, in the array envelope.
 */
package com.lanvavel.moonlight.models.endpoints

import com.lanvavel.moonlight.models.entities.ResponseArray
import com.lanvavel.moonlight.models.entities.StorylineWithNpc
import io.reactivex.Single
import retrofit2.http.GET

interface Storyline {
    @GET("storyline")
    fun getStorylines(): Single<ResponseArray<StorylineWithNpc>>
}
