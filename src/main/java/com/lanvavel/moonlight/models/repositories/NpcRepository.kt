/*
 * Serves NPC lists from the Npc endpoint. Intro and story NPCs are requested anew on each call,
 * while the public NPC Single is obtained once in init and reused.
 */
package com.lanvavel.moonlight.models.repositories

import com.lanvavel.moonlight.models.endpoints.Npc
import com.lanvavel.moonlight.models.entities.PublicNpc
import com.lanvavel.moonlight.models.entities.ResponseArray
import com.lanvavel.moonlight.models.entities.Npc as NpcEntity
import io.reactivex.Single
import retrofit2.Retrofit

class NpcRepository(apiService: Retrofit) {
    private val mNpc: Npc;
    /**
     * Shared by every getNpcs caller. Nothing here stores the emitted list.
     */
    private val npcs: Single<ResponseArray<PublicNpc>>;

    init {
        this.mNpc = apiService.create(Npc::class.java);
        this.npcs = this.mNpc.getNpcs();
    }

    public fun getIntroNpcs(): Single<ResponseArray<NpcEntity>> {
        return mNpc.getIntroNPCs();
    }

    public fun getNpcs(): Single<ResponseArray<PublicNpc>> {
        return npcs;
    }

    public fun getStoryNPCs(): Single<ResponseArray<NpcEntity>> {
        return mNpc.getStoryNPCs();
    }

}
