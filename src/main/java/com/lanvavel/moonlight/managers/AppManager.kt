package com.lanvavel.moonlight.managers

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager

import androidx.lifecycle.MutableLiveData

import com.lanvavel.moonlight.Config

class AppManager(private val mContext: Context) {

  val prefChanged = MutableLiveData<String>()

  /**
   * Get public and private key either from shared preferences
   * or from intent provided by external source
   * @param intent Intent
   * @return Pair<String, String> with pair.first = public key and pair.second = private key
   */
  fun getApiKeys(intent: Intent): Pair<String, String> {
    var publicKey = getPref(Config.publicKey, "") as String
    var privateKey = getPref(Config.privateKey, "") as String
    if (publicKey.isEmpty()) {
      // Get public_key and private_key from external source
      if (intent.hasExtra("public_key") && intent.hasExtra("private_key")) {
        publicKey = intent.getStringExtra("public_key")!!
        privateKey = intent.getStringExtra("private_key")!!
      } else {
        val keys = getKeyForMoonlight()
        publicKey = keys.first
        privateKey = keys.second
      }
    }
    return Pair(publicKey, privateKey)
  }

  /**
   * Get public and private key from some Moonlight applications
   * @return Pair<String, String> with pair.first = public key and pair.second = private key
   */
  @Suppress("MemberVisibilityCanBePrivate")
  fun getKeyForMoonlight(): Pair<String, String> {
    var publicKey: String?
    var privateKey: String?

    val firstLaunch = getPref("first_launch", false) as Boolean
    if (!firstLaunch) {
      val npcMoonlights = Config.NPC.values.filter { it != "vladimirProduction" }
      for (npc in npcMoonlights) {
        val packageName = "com.lanvavel.moonlight.$npc"
        try {
          mContext.packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
          val moonlightPref = mContext
            .createPackageContext(packageName, 0)
            .getSharedPreferences("moonlight", Context.MODE_PRIVATE)
          publicKey = moonlightPref.getString("$npc-public_key", "")
          privateKey = moonlightPref.getString("$npc-private_key", "")

          if (!publicKey.isNullOrEmpty() && !privateKey.isNullOrEmpty()) {
            return Pair(publicKey, privateKey)
          }
        } catch (ignored: PackageManager.NameNotFoundException) {

        }
      }
    }
    publicKey = "anonymous"
    privateKey = "anonymous"
    return Pair(publicKey, privateKey)
  }

  fun getPref(): SharedPreferences {
    return mContext.getSharedPreferences("moonlight", Context.MODE_PRIVATE)
  }

  /**
   * Get data from preference
   * @param key String
   * @param defaultValue Any: Must be String be Boolean or Int
   * @return Any
   */
  fun getPref(key: String, defaultValue: Any): Any {
    return when (defaultValue) {
      is Int -> getPref().getInt(key, defaultValue)
      is String -> getPref().getString(key, defaultValue)!!
      is Boolean -> getPref().getBoolean(key, defaultValue)
      else -> throw Exception("No preference for key $key")
    }
  }

  /**
    * Remove keys from preference
    * @param keys VararArg<String>
   */
  fun removePref(vararg keys: String) {
    val editor = getPref().edit()
    for (key in keys) editor.remove(key)
    editor.apply()
  }

  /**
   * Set any preference for key
   * @param key String
   * @param value Any (Must be String, Int or Boolean)
   */
  fun setPref(key: String, value: Any) {
    when (value) {
      is Int -> getPref().edit().putInt(key, value).apply()
      is String -> getPref().edit().putString(key, value).apply()
      is Boolean -> getPref().edit().putBoolean(key, value).apply()
      else -> throw Exception("Undefined type for key $key")
    }
    this.prefChanged.postValue(key)
  }


}
