/*
 * Sends app events to Firebase Analytics and AppsFlyer through one set of public track calls. Each
 * event is a map from tracking type to that backend's event name. Each parameter is a pair of such
 * a key map and a value, so one call yields one event per backend, each with its own names and
 * keys. trackEvent walks the event map, keeps only the parameters whose key map has an entry for
 * the current backend, and dispatches to the matching sender. init must run first, because
 * Firebase sends use the lateinit firebaseAnalytics.
 */
package com.lanvavel.moonlight.managers

import android.app.Application
import android.content.Context
import android.os.Bundle
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.google.firebase.analytics.FirebaseAnalytics
import java.util.HashMap

object AnalyticsManager {
    /**
     * Marks Int values that identify a backend; its two constants are the keys of every event and
     * parameter map below.
     */
    @Target(AnnotationTarget.TYPE)
    @Retention(AnnotationRetention.RUNTIME)
    annotation class TrackingType {
        companion object {
            const val FIREBASE = 0
            const val APPS_FLYER = 1
        }
    }

    private lateinit var firebaseAnalytics: FirebaseAnalytics

    private val REGISTRATION_EVENT = mapOf<Int, String>(
        Pair(TrackingType.FIREBASE, "registration"),
        Pair(TrackingType.APPS_FLYER, "registration")
    )

    private val SIGN_UP_EVENT = mapOf<Int, String>(
        Pair(TrackingType.FIREBASE, "sign_up"),
        Pair(TrackingType.APPS_FLYER, "af_complete_registration")
    )

    private val END_INTRO_EVENT = mapOf<Int, String>(
        Pair(TrackingType.FIREBASE, "tutorial_complete"),
        Pair(TrackingType.APPS_FLYER, "af_tutorial_completion")
    )

    private val START_CHAPTER_EVENT = mapOf<Int, String>(
        Pair(TrackingType.FIREBASE, "level_up"),
        Pair(TrackingType.APPS_FLYER, "af_level_achieved")
    )

    private val START_CHAPTER_PARAMS = mapOf<Int, String>(
        Pair(TrackingType.FIREBASE, "LEVEL"),
        Pair(TrackingType.APPS_FLYER, "af_level")
    )

    private val CLAIM_BANK_REWARD_EVENT = mapOf<Int, String>(
        Pair(TrackingType.FIREBASE, "recup_bank_PA"),
        Pair(TrackingType.APPS_FLYER, "bonus_claimed")
    )

    /**
     * These maps hold only an AppsFlyer key, so purchases, with their currency and revenue, reach
     * AppsFlyer alone.
     */
    private val IN_APP_PURCHASE_EVENT = mapOf<Int, String>(
        Pair(TrackingType.APPS_FLYER, "af_purchase")
    )
    private val IN_APP_PURCHASE_CURRENCY_PARAM = mapOf<Int, String>(
        Pair(TrackingType.APPS_FLYER, "af_currency")
    )
    private val IN_APP_PURCHASE_REVENUE_PARAM = mapOf<Int, String>(
        Pair(TrackingType.APPS_FLYER, "af_revenue")
    )

    private val DOWNLOAD_ENDED_EVENT =  mapOf<Int, String>(
        Pair(TrackingType.FIREBASE, "download_end"),
        Pair(TrackingType.APPS_FLYER, "download_end")
    )

    private val TUTORIAL_START_EVENT  = mapOf<Int, String>(
        Pair(TrackingType.FIREBASE, "tutorial_start"),
        Pair(TrackingType.APPS_FLYER, "tutorial_start"),
    )

    /**
     * params is null when no parameter applies to AppsFlyer.
     */
    private fun sendAppsFlyerEvent(c: Context, eventKey: String, params: HashMap<String, Any?>?) {
        AppsFlyerLib.getInstance().trackEvent(c, eventKey, params)
    }

    private fun sendFirebaseAnalyticsEvent(eventKey: String, params: HashMap<String, Any?>?) {
        val bundle = Bundle()
        // Every value is stored as a string via toString, so chapter 3 arrives as "3" and a null
        // value as "null".
        params?.forEach { (k, v) ->
            bundle.putString(k, v.toString())
        }
        firebaseAnalytics.logEvent(eventKey, bundle)
    }

    private fun trackEvent(c: Context, keyMap: Map<@TrackingType Int, String>) {
        trackEvent(c, keyMap, null)
    }

    /**
     * Example: trackInAppPurchase(c, "EUR", "4.99") has only an APPS_FLYER event key, and both
     * parameter maps have APPS_FLYER entries, so AppsFlyer gets af_purchase with {af_currency=EUR,
     * af_revenue=4.99}.
     */
    private fun trackEvent(c: Context, keyMap: Map<@TrackingType Int, String>, vararg params: Pair<Map<@TrackingType Int, String>, Any>?) {
        keyMap.forEach {
            // Rebuilt for each backend so it holds only that backend's keys; it stays null when
            // none apply, so no empty map is sent.
            var hashMap: HashMap<String, Any?>? = null
            params.forEach { p ->
                p?.let { pair ->
                    val key = pair.first[it.key]
                    if (key != null) {
                        if (hashMap == null)
                            hashMap = HashMap()
                        hashMap!![key] = pair.second
                    }
                }
            }
            // Keys other than FIREBASE and APPS_FLYER are ignored.
            when (it.key) {
                TrackingType.FIREBASE -> sendFirebaseAnalyticsEvent(it.value, hashMap)
                TrackingType.APPS_FLYER -> {
                    sendAppsFlyerEvent(c, it.value, hashMap)
                }
            }
        }
    }

    private lateinit var AF_DEV_KEY: String
    /**
     * Must precede every track call; it starts AppsFlyer and then fetches the FirebaseAnalytics
     * instance.
     */
    fun init(app: Application) {
        AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY"
        AppsFlyerLib.getInstance()
            .init(
                AF_DEV_KEY,
                object : AppsFlyerConversionListener {
                    // Conversion and attribution callbacks are left empty, so their data is not
                    // used.
                    override fun onInstallConversionDataLoaded(
                        conversionData: MutableMap<String, String>?
                    ) {
                    }

                    override fun onInstallConversionFailure(errorMessage: String?) {}
                    override fun onAppOpenAttribution(attributionData: MutableMap<String, String>?) {}
                    override fun onAttributionFailure(errorMessage: String?) {}
                }
            )
        AppsFlyerLib.getInstance().startTracking(app)

        firebaseAnalytics = FirebaseAnalytics.getInstance(app)
    }


    fun trackRegisterWithoutAccount(c: Context) {
        trackEvent(c, REGISTRATION_EVENT)
    }

    fun trackRegisterWithAccount(c: Context) {
        trackEvent(c, SIGN_UP_EVENT)
    }

    fun trackTutoEnd(c: Context) {
        trackEvent(c, END_INTRO_EVENT)
    }

    fun trackChapterStart(c: Context, chapterValue: Int) {
        // Firebase gets level_up with LEVEL, and AppsFlyer gets af_level_achieved with af_level,
        // both carrying chapterValue.
        trackEvent(c, START_CHAPTER_EVENT, Pair(START_CHAPTER_PARAMS, chapterValue), Pair(START_CHAPTER_PARAMS, chapterValue))
    }

    fun trackChapterEnd(c: Context, chapterValue: Int) {
        // The event name is built per chapter with two-digit padding, so chapter 3 gives "fin_c03"
        // and chapter 12 gives "fin_c12", the same on both backends.
        trackEvent(c, mapOf(
            Pair(TrackingType.FIREBASE, "fin_c" + String.format("%02d", chapterValue)),
            Pair(TrackingType.APPS_FLYER, "fin_c" + String.format("%02d", chapterValue)),
        ))
    }

    fun trackBankReward(c: Context) {
        trackEvent(c, CLAIM_BANK_REWARD_EVENT)
    }

    fun trackInAppPurchase(c: Context, currency: String, revenue: String) {
        trackEvent(c, IN_APP_PURCHASE_EVENT, Pair(IN_APP_PURCHASE_CURRENCY_PARAM, currency), Pair(IN_APP_PURCHASE_REVENUE_PARAM, revenue))
    }

    fun trackEndDownload(c: Context) {
        trackEvent(c, DOWNLOAD_ENDED_EVENT)
    }

    fun trackTutorialStart(c: Context) {
        trackEvent(c, TUTORIAL_START_EVENT)
    }
}
