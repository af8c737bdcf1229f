/*
 * A custom FrameLayout that shows the player's action points as a gauge plus normal and bonus
 * text, reading the wallet from the Koin-injected `PlayerData`. The point values live in the
 * companion object, so every instance shares and overwrites the same numbers. Each time the view
 * becomes visible it re-reads the wallet, redraws, and animates itself in, and it animates itself
 * out when hidden. Tapping it asks the hosting `ApplicationActivity` to show a `BankFragment`.
 */
package com.lanvavel.moonlight.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.lanvavel.moonlight.R
import com.lanvavel.moonlight.activities.ApplicationActivity
import com.lanvavel.moonlight.fragments.bank.BankFragment
import com.lanvavel.moonlight.models.entities.PlayerData
import com.lanvavel.moonlight.models.viewmodels.UserViewModel
import com.lanvavel.moonlight.utils.setOnSingleClickListener
import org.koin.core.KoinComponent
import org.koin.core.get

class ActionPointView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs), KoinComponent {
    private val mPlayerData: PlayerData = get()

    companion object {
        var actionPoint: Int = 0
        var bonusPoint: Int = 0
        private var mUserViewModel : UserViewModel? = null

        fun setupObserver(userViewModel: UserViewModel) {
            mUserViewModel = userViewModel
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_action_point, this, true)

        // A null wallet skips the first draw, so the texts keep their layout defaults until
        // `updateValues` is called.
        mPlayerData.session.user.player.getWallet()?.also {
            updateValues(it.actionPoints, it.bonusActionPoints)
        }

        setOnSingleClickListener {
            (context as ApplicationActivity?)?.alert(BankFragment())
        }
    }

    /**
     * With no arguments, both defaults take the shared current values, so the call simply redraws.
     */
    fun updateValues(actionPoint: Int = ActionPointView.actionPoint, bonusPoint: Int = ActionPointView.bonusPoint) {
        ActionPointView.actionPoint = actionPoint
        ActionPointView.bonusPoint = bonusPoint

        refreshView()
    }

    private fun refreshView() {
        findViewById<ImageView>(R.id.full_gauge).apply {
            // Drawable levels run from 0 to 10000. For example, 5 points out of a daily maximum of
            // 20 gives 50000 / 20 = 2500, a quarter-full gauge. Integer division truncates the
            // result, and this line needs a wallet to be present.
            drawable.level = (10_000 * actionPoint) / mPlayerData.session.user.player.getWallet()!!.maxDailyActionPoints
        }

        findViewById<TextView>(R.id.normal_ap_text).apply {
            text = String.format(resources.getString(R.string.common_pa_bonus), actionPoint)
        }

        findViewById<TextView>(R.id.bonus_ap_text).apply {
            text = "+ " + String.format(resources.getString(R.string.common_pa), bonusPoint)
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)

        // Refreshes from the wallet before animating, so the numbers are current when the view
        // slides in.
        if (visibility == VISIBLE) {
            mPlayerData.session.user.player.getWallet()?.apply {
                updateValues(actionPoints, bonusActionPoints)
            }

            show()
        } else {
            hide()
        }
    }

    private fun show() {
        // `post` delays the animation until queued layout has run, so `height` holds the measured
        // size rather than 0.
        this.post {
            animate().translationY(this.height.toFloat()).alpha(1f).setDuration(500).start()
        }
    }

    private fun hide() {
        // Slides back to its original offset while fading out to fully transparent.
        this.post {
            animate().translationY(0f).alpha(0f).setDuration(500).start()
        }
    }
}
