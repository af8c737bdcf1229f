package com.lanvavel.moonlight.managers

import android.app.Activity
import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.lanvavel.moonlight.R
import com.lanvavel.moonlight.models.viewmodels.ApplicationViewModel

/**
 * BillingManager : used for in-app purchase
 * @property mContext
 * @property params SkuDetailsParams.Builder
 * @property mListener BillingManager.IBillingManager
 * @see BillingManager.IBillingManager
 * @property billingClient BillingClient
 * @property isConnectionEstablished MutableLiveData<Boolean>
 * @property skuDetails MutableLiveData<List<SkuDetails>>
 * @property productRetrieved Boolean
 * @property isPurchasing Boolean
 * @property isConsuming Boolean
 * @constructor
 */
class BillingManager(val mContext: Context):
  ApplicationViewModel(), PurchasesUpdatedListener, ConsumeResponseListener {

  private var mListener: IBillingManager? = null

  private val billingClient: BillingClient = BillingClient
    .newBuilder(mContext)
    .setListener(this)
    .build()

  internal var isConnectionEstablished = MutableLiveData<Boolean>()
  val skuDetails = MutableLiveData<List<SkuDetails>>()
  internal var isBillingSupported = false

  internal var productRetrieved: Boolean = false
  internal var isPurchasing: Boolean = false
  private var isConsuming: Boolean = false

  private val params: SkuDetailsParams.Builder = SkuDetailsParams.newBuilder()

  init {
    val products = mContext.resources.getStringArray(R.array.in_app_products).asList()
    this.params.setSkusList(products).setType(BillingClient.SkuType.INAPP)
    startConnection()
  }

  /**
   * Link purchase to sku product
   * @param purchase Purchase
   * @return sku corresponding to the purchase, null while the details are not retrieved yet
   */
  private fun getSkuFromPurchase(purchase: Purchase): SkuDetails? {
    for (sku in this.skuDetails.value.orEmpty()) {
      if (sku.sku == purchase.sku) return sku
    }
    return null
  }

  /**
   * Start connection between application and Billing Platform
   */
  private fun startConnection() {
    this.loading.postValue(true)
    billingClient.startConnection(object : BillingClientStateListener {
      override fun onBillingSetupFinished(billingResponseCode: Int) {
        when(billingResponseCode) {
          BillingClient.BillingResponse.OK -> {
            isConnectionEstablished.postValue(true)
            isBillingSupported = true
          }
          BillingClient.BillingResponse.BILLING_UNAVAILABLE -> {
            isBillingSupported = false
          }
        }
        loading.postValue(false)
      }

      override fun onBillingServiceDisconnected() {
        isConnectionEstablished.postValue(false)
        loading.postValue(false)
      }
    })
  }

  fun consumeAsync(purchaseToken: String) {
    this.isConsuming = true
    billingClient.consumeAsync(purchaseToken, this)
  }

  override fun onConsumeResponse(billingResponseCode: Int, purchaseToken: String?) {
    if (billingResponseCode == BillingClient.BillingResponse.OK) {
      mListener?.onConsumeResponse()
    }
    this.isConsuming = false
  }

  /**
   * Abandon the connection with the Billing Platform
   */
  fun onDestroy() {
    billingClient.endConnection()
  }

  /**
   * When purchase has been successful and already owned
   * @param billingResponseCode Int : billing result
   * @param purchases List<Purchase>? purchase object
   */
  override fun onPurchasesUpdated(billingResponseCode: Int, purchases: List<Purchase>?) {
    if (billingResponseCode == BillingClient.BillingResponse.OK && purchases != null) {
      for (purchase in purchases) {
        val sku = getSkuFromPurchase(purchase)
        mListener?.onPurchasesUpdated(purchase, sku)
        this@BillingManager.isPurchasing = false
      }
    } else if (billingResponseCode == BillingClient.BillingResponse.ITEM_ALREADY_OWNED) {
        val queryResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP)
        if (queryResult.responseCode == BillingClient.BillingResponse.OK) {
          for (purchase in queryResult.purchasesList) {
            val sku = getSkuFromPurchase(purchase)
            mListener?.onPurchasesUpdated(purchase, sku)
          }
          this@BillingManager.isPurchasing = false
        }
    } else {
      this@BillingManager.isPurchasing = false
    }
  }

  fun purchase(activity: Activity, skuDetails: SkuDetails) {
    if (!this.isBillingSupported) return
    this.isPurchasing = true
    val billingFlowParams = BillingFlowParams.newBuilder()
      .setSkuDetails(skuDetails)
      .build()
    this.billingClient.launchBillingFlow(activity, billingFlowParams)
  }

  fun querySkuDetailsAsync() {
    if (!this.isBillingSupported) return
    this.loading.postValue(true)
    billingClient.querySkuDetailsAsync(params.build(), object: SkuDetailsResponseListener{
      override fun onSkuDetailsResponse(responseCode: Int, packProducts: MutableList<SkuDetails>?) {
        skuDetails.postValue(packProducts)
        productRetrieved = true
        loading.postValue(false)
      }
    })
  }

  fun setListener(listener: IBillingManager) {
    this.mListener = listener
  }

  /**
   * Interface implemented by activity needed to observe when purchase has been completed
   */
  interface IBillingManager {
    /**
     * throw when purchases has been made with success
     * @param purchase Purchase object containing information about the purchase
     * @param skuDetail Sku corresponding to bought the good
     */
    fun onPurchasesUpdated(purchase: Purchase, skuDetail: SkuDetails?)

    /**
     * Send when a purchase is consumed
     */
    fun onConsumeResponse()
  }
}
