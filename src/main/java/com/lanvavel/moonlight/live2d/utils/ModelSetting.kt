/*
 * Read access to a Live2D model description. Each Num getter bounds the index n of its matching ID
 * and value getters, which take n from 0 until that count. Motions are addressed by group name and
 * then by index within the group.
 */
package com.lanvavel.moonlight.live2d.utils

/**
 * A Live2D model description: the model file, textures, initial values, expressions, physics,
 * pose and motion groups.
 */
interface ModelSetting {
    fun getModelFile(): String
    fun getTextureFiles(): Array<String>

    fun getInitParamNum(): Int
    fun getInitParamID(n: Int): String
    fun getInitParamValue(n: Int): Float

    fun getInitPartsVisibleNum(): Int
    fun getInitPartsVisibleID(n: Int): String
    fun getInitPartsVisibleValue(n: Int): Float

    fun getExpressionNames(): Array<String>
    fun getExpressionFiles(): Array<String>

    /**
     * Returns null when the model has no physics file.
     */
    fun getPhysicsFile(): String?
    fun getPoseFile(): String?

    fun getMotionGroupNames(): Array<String>
    /**
     * Gives the bound for n in the four per-motion getters below.
     */
    fun getMotionNum(name: String): Int
    fun getMotionFile(name: String, n: Int): String
    fun getMotionSound(name: String, n: Int): String?
    fun getMotionFadeIn(name: String, n: Int): Int
    fun getMotionFadeOut(name: String, n: Int): Int
}
