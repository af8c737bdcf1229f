/*
 * Copies a story moment into one set of mutable fields when the object is built. The moment's type
 * is recorded first. A dialog-scene moment then fills place, npc, actors, bubbles and dialogs. A
 * place moment instead fills place, quest items and moves, and empties dialogs, actors and
 * bubbles.
 */
package com.lanvavel.moonlight.utils

import com.lanvavel.moonlight.models.entities.Actor
import com.lanvavel.moonlight.models.entities.Bubble
import com.lanvavel.moonlight.models.entities.Dialog
import com.lanvavel.moonlight.models.entities.Move
import com.lanvavel.moonlight.models.entities.Music
import com.lanvavel.moonlight.models.entities.Npc
import com.lanvavel.moonlight.models.entities.Place
import com.lanvavel.moonlight.models.entities.QuestItemData
import com.lanvavel.moonlight.models.entities.Sound
import com.lanvavel.moonlight.models.entities.moments.DialogSceneMoment
import com.lanvavel.moonlight.models.entities.moments.Moment
import com.lanvavel.moonlight.models.entities.moments.MomentEnum
import com.lanvavel.moonlight.models.entities.moments.PlaceMoment

open class StoryDatas(
    moment: Moment = Moment(),
    music: Music? = null,
    sound: Sound? = null
) {
    var momentType: MomentEnum = MomentEnum.NULL
    var npc: Npc? = null
    var place: Place? = null
    var actors: List<Actor> = listOf()
    var music: Music? = null
    var bubbles: MutableList<Bubble> = mutableListOf()
    var questItems: List<QuestItemData> = listOf()
    var moves: List<Move> = listOf()
    var dialogs: List<Dialog> = listOf()
    var sound: Sound? = null

    var loading: Boolean = false

    init {
        setMoment(moment)

        // These run after setMoment. A null argument leaves the field at its null default.
        if (music != null)
            this.music = music

        if (sound != null)
            this.sound = sound
    }

    private fun setMoment(moment: Moment) {
        this.setMomentType(moment)

        // A moment of neither subtype only sets momentType, and every other field keeps its empty
        // default.
        when (moment) {
            is DialogSceneMoment -> this.setDialogMoment(moment)
            is PlaceMoment -> this.setPlaceMoment(moment)
        }
    }

    private fun setDialogMoment(moment: DialogSceneMoment) {
        // When the scene has no place, the moment's lastPlace is used instead.
        this.place = moment.scene.place ?: moment.lastPlace
        this.questItems = listOf()
        this.moves = listOf()
        this.dialogs = moment.dialogs
        this.npc = moment.scene.npc
        this.actors = moment.scene.actors
        // Copies the scene's bubbles into a new list, so adding to or removing from this.bubbles
        // leaves the scene's own list unchanged.
        this.bubbles = mutableListOf<Bubble>().apply {
            this.addAll(moment.scene.bubbles)
        }
    }

    private fun setMomentType(moment: Moment?) {
        this.momentType =
            if (moment == null) MomentEnum.NULL
            else MomentEnum.fromType(moment::class.java)
    }

    private fun setPlaceMoment(moment: PlaceMoment) {
        this.place = moment.place
        this.questItems = moment.questItems
        this.moves = moment.moves
        this.dialogs = listOf()
        this.actors = listOf()
        this.bubbles = mutableListOf()
    }
}
