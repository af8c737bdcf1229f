package com.lanvavel.moonlight.models.endpoints

import com.lanvavel.moonlight.models.entities.PublicNpc
import com.lanvavel.moonlight.models.entities.ResponseArray
import io.reactivex.Single
import retrofit2.http.GET

interface Npc {
    /**
     * The entity type is fully qualified because this interface has the same simple name, Npc.
     */
    @GET("npc")
    fun getNpcs(): Single<ResponseArray<PublicNpc>>

    @GET("npc/intro")
    fun getIntroNPCs(): Single<ResponseArray<com.lanvavel.moonlight.models.entities.Npc>>

    @GET("npc/story")
    fun getStoryNPCs(): Single<ResponseArray<com.lanvavel.moonlight.models.entities.Npc>>
}
