/*
 * Lists languages as buttons, marking the one that matches the stored language choice as selected,
 * and forwards taps to a listener set through setClickListener. The adapter only reports the
 * tapped position. Storing the choice is left to that listener, which can read the item back with
 * getItem.
 */
package com.lanvavel.moonlight.adapters

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.lanvavel.moonlight.R
import com.lanvavel.moonlight.utils.setOnSingleClickListener
import java.util.Locale

class LanguageSelectAdapter(val context: Context, private val mData: Array<Language>) : RecyclerView.Adapter<LanguageSelectAdapter.ViewHolder>() {
    private val mInflater: LayoutInflater = LayoutInflater.from(context)
    internal var mClickListener: ItemClickListener? = null

    fun getItem(i: Int): Language {
        return mData[i]
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.myButtonView.text = mData[position].label
        holder.myButtonView.gravity = Gravity.CENTER
        val value = mData[position].value
        // Preferences are read on each bind, so a rebind after the stored key changes moves the
        // highlight. With no key saved, the device locale language, such as "en", is matched
        // instead.
        holder.myButtonView.isSelected =
            value == context.getSharedPreferences("moonlight", Context.MODE_PRIVATE)
                .getString("language_key", Locale.getDefault().language)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = mInflater.inflate(R.layout.layout_language_item, parent, false)
        return ViewHolder(view)
    }

    // stores and recycles views as they are scrolled off screen
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var myButtonView: Button = itemView.findViewById(R.id.settings_language_choice)

        init {
            myButtonView.setOnSingleClickListener {
                // Taps made before a listener is set are ignored. The position is read at tap
                // time, so it reflects the row's current place.
                if (mClickListener != null) {
                    mClickListener!!.onItemClick(it, adapterPosition)
                }
            }
        }
    }

    // allows clicks events to be caught
    fun setClickListener(itemClickListener: ItemClickListener) {
        this.mClickListener = itemClickListener
    }

    // implemented to respond to click events
    interface ItemClickListener {
        fun onItemClick(view: View, position: Int)
    }
}
