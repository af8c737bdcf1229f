/*
 * Maps NPC ids to drawable resource ids. The two avatar maps are read directly by integer id. The
 * string-keyed maps take two steps: Config.NPC turns the id into a name, and that name must match
 * one of the lowercase keys to pick the drawable.
 */
package com.lanvavel.moonlight.utils

import com.lanvavel.moonlight.Config
import com.lanvavel.moonlight.R
import java.util.NoSuchElementException

object NpcResourceResolver {

    /**
     * Has the same keys 0 to 6 as profileAvatarMap, so an id found here is also found there. This
     * map holds the _xml drawables and the other holds the plain ones.
     */
    val avatarMap = mapOf(
        0 to R.drawable.img_avatar_perso_xml,
        1 to R.drawable.img_avatar_beliath_xml,
        2 to R.drawable.img_avatar_ivan_xml,
        3 to R.drawable.img_avatar_aaron_xml,
        4 to R.drawable.img_avatar_vladimir_xml,
        5 to R.drawable.img_avatar_raphael_xml,
        6 to R.drawable.img_avatar_ethan_xml
    )

    val profileAvatarMap = mapOf(
        0 to R.drawable.img_avatar_perso,
        1 to R.drawable.img_avatar_beliath,
        2 to R.drawable.img_avatar_ivan,
        3 to R.drawable.img_avatar_aaron,
        4 to R.drawable.img_avatar_vladimir,
        5 to R.drawable.img_avatar_raphael,
        6 to R.drawable.img_avatar_ethan
    )

    private val IC_DIALOG = hashMapOf(
        "vladimir" to R.drawable.ic_dialogue_vladimir,
        "beliath" to R.drawable.ic_dialogue_beliath,
        "raphael" to R.drawable.ic_dialogue_raphael,
        "ethan" to R.drawable.ic_dialogue_ethan,
        "aaron" to R.drawable.ic_dialogue_aaron,
        "ivan" to R.drawable.ic_dialogue_ivan,
    )

    val IC_MEDAILLON_LOCKED = mapOf(
        "vladimir" to R.drawable.ic_medallion_vladimir_locked,
        "beliath" to R.drawable.ic_medallion_beliath_locked,
        "raphael" to R.drawable.ic_medallion_raphael_locked,
        "ethan" to R.drawable.ic_medallion_ethan_locked,
        "aaron" to R.drawable.ic_medallion_aaron_locked,
        "ivan" to R.drawable.ic_medallion_ivan_locked
    )

    val IC_MEDAILLON_UNLOCKED = mapOf(
        "vladimir" to R.drawable.ic_medallion_vladimir,
        "beliath" to R.drawable.ic_medallion_beliath,
        "raphael" to R.drawable.ic_medallion_raphael,
        "ethan" to R.drawable.ic_medallion_ethan,
        "aaron" to R.drawable.ic_medallion_aaron,
        "ivan" to R.drawable.ic_medallion_ivan
    )

    val BTN_VAMPIRE = mapOf(
        "vladimir" to R.drawable.btn_vampire_vladimir,
        "beliath" to R.drawable.btn_vampire_beliath,
        "raphael" to R.drawable.btn_vampire_raphael,
        "ethan" to R.drawable.btn_vampire_ethan,
        "aaron" to R.drawable.btn_vampire_aaron,
        "ivan" to R.drawable.btn_vampire_ivan
    )

    /**
     * Returns null for a null id, for an id absent from Config.NPC, or for a name with no dialog
     * icon. Both getValue calls throw NoSuchElementException on a missing key, and the catch turns
     * either case into null.
     */
    fun getIcDialog(npcId: Int?): Int? {
        if (npcId == null) return null

        return try {
            IC_DIALOG.getValue(Config.NPC.getValue(npcId))
        } catch (e: NoSuchElementException) {
            null
        }
    }

    /**
     * Returns (medallion, button). The id must resolve to one of the six names, because otherwise
     * a !! throws NullPointerException. Locked NPCs all share btn_vampire_lock as their button.
     */
    fun getMenuVampireAssets(npcId: Int, isLocked: Boolean): Pair<Int, Int> {
        return if (isLocked) {
            Pair(
                IC_MEDAILLON_LOCKED[Config.NPC[npcId]]!!,
                R.drawable.btn_vampire_lock
            )
        } else {
            Pair(
                IC_MEDAILLON_UNLOCKED[Config.NPC[npcId]]!!,
                BTN_VAMPIRE[Config.NPC[npcId]]!!
            )
        }
    }
}
