/*
 * A ConstraintLayout that shows one purchasable product: a price, a credit label, a thumbnail and
 * a promotion badge inflated from layout_bank_item. Styled attributes read at construction supply
 * the normal thumbnail, its scale type, a free amount and a free-level image. setData fills the
 * texts from a SkuDetails and makes the view visible. isFreeLevel later switches between the
 * free-level texts and image and the stored SkuDetails texts and normal image, so setData should
 * come first.
 */
package com.lanvavel.moonlight.views.layouts

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import com.android.billingclient.api.SkuDetails
import com.lanvavel.moonlight.R
import org.koin.core.KoinComponent

class BankProductLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr), KoinComponent {
    var skuDetails: SkuDetails? = null

    var freeAmount = 0
    private var freeDrawable: Drawable? = null
    private var drawable: Drawable? = null

    /**
     * Every assignment rewrites all three views. Setting false before setData leaves the price and
     * credit texts null.
     */
    var isFreeLevel: Boolean = false
        set(value) {
            field = value

            if (value) {
                mProductPrice.text = context.getString(R.string.bank_free_level)
                // freeAmount fills the placeholder in the common_pa format string.
                mProductCredit.text = String.format(context.getString(R.string.common_pa),freeAmount)
                mProductThumbnail.setImageDrawable(freeDrawable)
            } else {
                mProductPrice.text = skuDetails?.price
                // Only the title text before the first "(" is kept; for example, "500 coins
                // (Game)" becomes "500 coins ".
                mProductCredit.text = skuDetails?.title?.split("(")?.get(0)
                mProductThumbnail.setImageDrawable(drawable)
            }
        }

    private var mProductCredit: TextView
    private var mProductPrice: TextView
    private var mProductThumbnail: ImageView
    private var mProductPromotion: ImageView

    init {
        // The inflated tree is added as a single child, and the findViewById calls below search
        // within it.
        addView(LayoutInflater.from(context).inflate(R.layout.layout_bank_item, this, false))

        mProductCredit = findViewById(R.id.product_credit)
        mProductPrice = findViewById(R.id.product_price)
        mProductThumbnail = findViewById(R.id.product_thumbnail)
        mProductPromotion = findViewById(R.id.product_promotion)

        // When the view is created without attributes, both drawables stay null and freeAmount
        // stays 0.
        attrs?.also {
            context.obtainStyledAttributes(it, R.styleable.BankProductLayout, 0, 0).apply {
                // The numeric indices are positions in the BankProductLayout styleable array; both
                // drawables fall back to img_banque_v1.
                drawable = AppCompatResources.getDrawable(
                    context, getResourceId(
                        3,
                        R.drawable.img_banque_v1
                    )
                )
                mProductThumbnail.setImageDrawable(drawable)

                val scale = getInt(2, 3)
                // The integer is used as an ImageView.ScaleType ordinal and must lie within that
                // enum's range. The default 3 selects FIT_CENTER.
                mProductThumbnail.scaleType = ImageView.ScaleType.values()[scale]

                freeAmount = getInt(0, 0)
                freeDrawable = AppCompatResources.getDrawable(
                    context, getResourceId(
                        1,
                        R.drawable.img_banque_v1
                    )
                )

                // The TypedArray is released only after every value has been read from it.
                recycle()
            }
        }
    }

    fun activatePromotion() {
        // Nothing in this class hides the badge again.
        this.findViewById<ImageView>(R.id.product_promotion).visibility = View.VISIBLE
    }

    /**
     * The SkuDetails is kept for the isFreeLevel setter. Calling this while the free level is
     * shown overwrites the free-level texts but leaves the free image in place.
     */
    fun setData(skuDetails: SkuDetails, onClickListener: OnClickListener) {
        this.skuDetails = skuDetails

        setOnClickListener(onClickListener)
        mProductPrice.text = skuDetails.price
        mProductCredit.text = skuDetails.title.split("(")[0]
        visibility = View.VISIBLE
    }
}
