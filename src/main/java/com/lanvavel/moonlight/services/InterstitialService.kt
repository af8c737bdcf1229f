/*
 * Holds an optional interstitial ad: preload requests an ad that is not yet loaded, and show
 * displays it only after loading.
 */
package com.lanvavel.moonlight.services

import android.content.Context
import com.lanvavel.moonlight.models.entities.PlayerData
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd

/**
 * Represents an interstitial service
 */
class InterstitialService(context: Context, player: PlayerData) {

  /** The interstitial ad */
  private var mInterstitialAd: InterstitialAd? = null

  /**
   * Does nothing when no ad is held.
   */
  fun preload() {
    mInterstitialAd?.let { ad ->
      if(!ad.isLoaded) ad.loadAd(AdRequest.Builder().build())
    }
  }

  /**
   * An ad that is not loaded is skipped, and no load is started.
   */
  fun show() {
    mInterstitialAd?.let { ad ->
      if(ad.isLoaded) ad.show()
    }
  }

}
