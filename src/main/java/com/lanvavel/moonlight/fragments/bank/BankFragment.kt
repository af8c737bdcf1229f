/*
 * Shows a bank popup with five product layouts, fills them from billing SKU details, and lets the
 * player either buy a product or claim a free level. Once the BillingManager reports a connection,
 * SKU details are queried and each one is matched by its id against the in_app_products array to
 * the layout with the same index. A click calls either MarketingViewModel.freeLevel or
 * BillingManager.purchase. A purchase callback sends TransactionDetails to
 * BankTransactionViewModel, and its success event consumes the purchase. The consume response then
 * opens the success screen. inAppProducts is loaded in onCreate, so it is ready before the view
 * code and observers read it.
 */
package com.lanvavel.moonlight.fragments.bank

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.Observer
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.lanvavel.moonlight.R
import com.lanvavel.moonlight.activities.ApplicationActivity
import com.lanvavel.moonlight.databinding.FragmentBankBinding
import com.lanvavel.moonlight.fragments.PopupFragment
import com.lanvavel.moonlight.fragments.alert.FinalizeRegistrationAlertFragment
import com.lanvavel.moonlight.managers.AnalyticsManager
import com.lanvavel.moonlight.managers.BillingManager
import com.lanvavel.moonlight.models.entities.PlayerData
import com.lanvavel.moonlight.models.entities.TransactionDetails
import com.lanvavel.moonlight.models.viewmodels.BankTransactionViewModel
import com.lanvavel.moonlight.models.viewmodels.MarketingViewModel
import com.lanvavel.moonlight.utils.EventWrapper
import com.lanvavel.moonlight.views.layouts.BankProductLayout
import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.sharedViewModel
import org.koin.android.viewmodel.ext.android.viewModel

class BankFragment : PopupFragment(false), View.OnClickListener, BillingManager.IBillingManager {

    /**
     * Created in onViewCreated and released in onDestroy.
     */
    private lateinit var mBillingManager: BillingManager

    private val mPlayerData by inject<PlayerData>()
    private val mBankTransactionViewModel by viewModel<BankTransactionViewModel>()
    private val mMarketingViewModel by sharedViewModel<MarketingViewModel>()

    private lateinit var mBinding: FragmentBankBinding
    /**
     * Product ids in display order: entry i maps to layout product_(i+1). The array needs at least
     * five entries, because indices 0 to 4 are read directly.
     */
    private lateinit var inAppProducts: Array<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Configure data
        inAppProducts = resources.getStringArray(R.array.in_app_products)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Setup binding and bind its root view in
        mBinding = FragmentBankBinding.inflate(LayoutInflater.from(activity), this.contentView, true)
        // Uses 2400 when the session has no marketing data.
        mBinding.freeAmount = mPlayerData.session.getMarketing()?.freeLevelAmount ?: 2400
        mBinding.marketing = mMarketingViewModel
        addView(mBinding.root)

        // Init
        mBillingManager = BillingManager(context!!)
        setupObservers()
        // The result arrives through the doubledLevels observer set up just above, which marks
        // promoted products.
        mMarketingViewModel.getDoubledLevels()

        // Loading observer
        (activity as? ApplicationActivity)?.loadingObserver(mBillingManager)
        // Routes purchase and consume callbacks to onPurchasesUpdated and onConsumeResponse.
        mBillingManager.setListener(this)

        // Setup navigation buttons
        this.setupNavigationButtons(PopupFragment.NavigationButtonsConfiguration.CLOSE_ONE)

    }

    override fun onDestroy() {
        // Release the connection
        mBillingManager.onDestroy()
        super.onDestroy()
    }

    /**
     * Fills the one layout whose index matches the SKU id and ignores ids not in the array. The
     * free-level flag is applied to product_5 on every call, whichever SKU was passed.
     */
    private fun configureView(sku: SkuDetails) {
        when (sku.sku) {
            inAppProducts[0] -> requireView().findViewById<BankProductLayout>(R.id.product_1).setData(sku, this)
            inAppProducts[1] -> requireView().findViewById<BankProductLayout>(R.id.product_2).setData(sku, this)
            inAppProducts[2] -> requireView().findViewById<BankProductLayout>(R.id.product_3).setData(sku, this)
            inAppProducts[3] -> requireView().findViewById<BankProductLayout>(R.id.product_4).setData(sku, this)
            inAppProducts[4] -> requireView().findViewById<BankProductLayout>(R.id.product_5).setData(sku, this)
        }

        // Set free level
        if(mPlayerData.session.getMarketing()?.freeLevel == true )
            requireView().findViewById<BankProductLayout>(R.id.product_5).isFreeLevel = true
    }

    private fun configureViews() {
        // Configure products
        mBillingManager.skuDetails.value?.forEach { sku ->
            configureView(sku)
        }
    }

    /**
     * Generate In App Product name by its level value
     */
    private fun getInAppProductsName(doubledLevelValue: Int): String {
        // The value is halved with integer division, so both 10 and 11 give
        // "refill_ml_pa_vladimir_5".
        return "refill_ml_pa_vladimir_" + (doubledLevelValue/2)
    }

    private fun setupObservers() {
        mMarketingViewModel.doubledLevels.observe(this.viewLifecycleOwner, Observer<List<Int>> { levels ->
            levels.forEach { doubledLevelValue ->
                val inAppProductName = getInAppProductsName(doubledLevelValue)

                // Names that match no entry in inAppProducts are skipped, so no layout is promoted
                // for them.
                when (inAppProductName) {
                    inAppProducts[0] -> requireView().findViewById<BankProductLayout>(R.id.product_1)
                        .activatePromotion()
                    inAppProducts[1] -> requireView().findViewById<BankProductLayout>(R.id.product_2)
                        .activatePromotion()
                    inAppProducts[2] -> requireView().findViewById<BankProductLayout>(R.id.product_3)
                        .activatePromotion()
                    inAppProducts[3] -> requireView().findViewById<BankProductLayout>(R.id.product_4)
                        .activatePromotion()
                    inAppProducts[4] -> requireView().findViewById<BankProductLayout>(R.id.product_5)
                        .activatePromotion()
                }
            }
        })
        // Clearing freeLevel in the session and on product_5 makes the next click on that layout
        // start a normal purchase. Registered players go straight to the success screen, while
        // others are asked to finish registration.
        mMarketingViewModel.freeLevelSuccess.observe(this.viewLifecycleOwner, Observer<Boolean> {
            if (it == true) {
                mPlayerData.session.getMarketing()?.freeLevel = false

                requireView().findViewById<BankProductLayout>(R.id.product_5).isFreeLevel = false

                // Send analytics
                AnalyticsManager.trackBankReward(context!!)

                if (mPlayerData.isRegistered) {
                    appActivity.showFragment(BankTransactionSuccessFragment.newInstance(true))
                } else {
                    appActivity.showFragment(FinalizeRegistrationAlertFragment.newInstance(false, isBuying = true))
                }
            }
        })
        mBankTransactionViewModel.transactionSuccess.observe(
            this.viewLifecycleOwner,
            Observer<EventWrapper<Pair<Boolean, TransactionDetails?>>> { token ->
                val (isSuccess, transactionDetails) = token.getContentIfNotHandled() ?: return@Observer

                // Consuming the purchase leads BillingManager to call onConsumeResponse, which
                // shows the success screen. Refreshing doubled levels updates the promotion
                // markers after the purchase.
                if (isSuccess && transactionDetails != null) {
                    // Consume product
                    mBillingManager.consumeAsync(transactionDetails.token!!)

                    // Refresh promotions
                    mMarketingViewModel.getDoubledLevels()

                    // Try to show the rating
                    appActivity.mRatingManager.tryToShowRating()

                    // Send analytics
                    AnalyticsManager.trackInAppPurchase(
                        context!!,
                        transactionDetails.currency!!,
                        transactionDetails.amount!!
                    )
                }
            })
        // Runs on each connection value. If products are not yet retrieved, it starts the SKU
        // query and configures views whenever skuDetails emits. Otherwise it configures views from
        // the SKU details already loaded.
        mBillingManager.isConnectionEstablished.observe(
            this.viewLifecycleOwner,
            Observer<Boolean> { connection ->
                // Set on retrieve products callback if products not already retrieved
                if (!mBillingManager.productRetrieved) {
                    mBillingManager.querySkuDetailsAsync()

                    mBillingManager.skuDetails.observe(
                        this.viewLifecycleOwner,
                        Observer<List<SkuDetails>> {
                            this.configureViews()
                        })
                } else {
                    this.configureViews()
                }
            })
    }

    /**
     * On View clicked handler
     * @param v
     */
    override fun onClick(v: View) {
        // We are in a purchase process, stop here
        if (mBillingManager.isPurchasing) {
            // Clicks are ignored while a purchase flow is running, so a second purchase cannot
            // start.
            return
        }

        // Get clicked layout
        when (v) {
            is BankProductLayout -> {
                // The free-level flag takes precedence: a product_5 layout marked free claims the
                // reward instead of starting billing.
                if(v.isFreeLevel) {
                    mMarketingViewModel.freeLevel()
                } else {
                    mBillingManager.purchase(activity!!, v.skuDetails!!)
                }
            }
        }
    }

    /**
     * Without SKU details, the price and currency are unknown, so nothing is reported.
     */
    override fun onPurchasesUpdated(purchase: Purchase, skuDetail: SkuDetails?) {
        if(skuDetail == null){
            return
        }

        // The price is priceAmountMicros divided by one million as a float, for example 1990000
        // becomes "1.99".
        mBankTransactionViewModel.notifyTransaction(
            TransactionDetails(
                mPlayerData.session.user.id,
                purchase.sku,
                getString(R.string.country),
                (skuDetail.priceAmountMicros / 1000000F).toString(),
                skuDetail.priceCurrencyCode,
                purchase.orderId,
                purchase.originalJson,
                purchase.signature
            )
        )
    }

    /**
     * Passes false, where the free-level path passes true, so the success screen can tell a paid
     * purchase from a reward.
     */
    override fun onConsumeResponse() {
        appActivity.showFragment(BankTransactionSuccessFragment.newInstance(false))
    }
}
