/*
 * Parses the whole stream once, in the constructor, into a Gson JsonObject, and each getter reads
 * from that object on every call. Missing optional keys give an empty array, null, 0 or a default.
 * Missing fields inside an indexed entry, or an index out of range, throw instead.
 */
package com.lanvavel.moonlight.live2d.utils

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.InputStream
import java.io.InputStreamReader

/**
 * Reads a <model>.model.json description: model, textures, init_param, init_parts_visible,
 * expressions, physics, pose and motions (groups of {file, sound, fade_in, fade_out}).
 */
class ModelSettingJson(stream: InputStream) : ModelSetting {
    /**
     * A malformed stream, or a root that is not an object, throws during construction. The stream
     * is read to the end but not closed here.
     */
    private val json: JsonObject = JsonParser.parseReader(InputStreamReader(stream, Charsets.UTF_8)).asJsonObject

    /**
     * A missing key acts as an empty array, so the matching Num is 0 and the matching lists are
     * empty.
     */
    private fun array(key: String): JsonArray = json.getAsJsonArray(key) ?: JsonArray()

    /**
     * A value that is an object or an array counts as absent and gives null.
     */
    private fun string(key: String): String? = json.get(key)?.takeIf { it.isJsonPrimitive }?.asString

    /**
     * Throws when "motions" or the group is missing or n is out of range, unlike getMotionNum,
     * which returns 0 in those cases.
     */
    private fun motion(name: String, n: Int): JsonObject = json.getAsJsonObject("motions").getAsJsonArray(name)[n].asJsonObject

    /**
     * A missing model key gives an empty string rather than null.
     */
    override fun getModelFile(): String = string("model") ?: ""

    override fun getTextureFiles(): Array<String> = array("textures").map { it.asString }.toTypedArray()

    override fun getInitParamNum(): Int = array("init_param").size()

    /**
     * n must be below getInitParamNum, and an entry without "id" throws.
     */
    override fun getInitParamID(n: Int): String = array("init_param")[n].asJsonObject["id"].asString

    override fun getInitParamValue(n: Int): Float = array("init_param")[n].asJsonObject["value"].asFloat

    override fun getInitPartsVisibleNum(): Int = array("init_parts_visible").size()

    override fun getInitPartsVisibleID(n: Int): String = array("init_parts_visible")[n].asJsonObject["id"].asString

    override fun getInitPartsVisibleValue(n: Int): Float = array("init_parts_visible")[n].asJsonObject["value"].asFloat

    /**
     * Names and files are read from the same entries in the same order, so index i of one array
     * pairs with index i of the other.
     */
    override fun getExpressionNames(): Array<String> = array("expressions").map { it.asJsonObject["name"].asString }.toTypedArray()

    override fun getExpressionFiles(): Array<String> = array("expressions").map { it.asJsonObject["file"].asString }.toTypedArray()

    override fun getPhysicsFile(): String? = string("physics")

    override fun getPoseFile(): String? = string("pose")

    /**
     * Group names come in the order the JSON object holds them. Without "motions", the result is
     * an empty array.
     */
    override fun getMotionGroupNames(): Array<String> = json.getAsJsonObject("motions")?.keySet()?.toTypedArray() ?: arrayOf()

    override fun getMotionNum(name: String): Int = json.getAsJsonObject("motions")?.getAsJsonArray(name)?.size() ?: 0

    override fun getMotionFile(name: String, n: Int): String = motion(name, n)["file"].asString

    /**
     * Returns null when the entry has no "sound".
     */
    override fun getMotionSound(name: String, n: Int): String? = motion(name, n)["sound"]?.asString

    /**
     * An entry such as {"file":"a.mtn"} gives 1000 here and from getMotionFadeOut.
     */
    override fun getMotionFadeIn(name: String, n: Int): Int = motion(name, n)["fade_in"]?.asInt ?: 1000

    override fun getMotionFadeOut(name: String, n: Int): Int = motion(name, n)["fade_out"]?.asInt ?: 1000
}
