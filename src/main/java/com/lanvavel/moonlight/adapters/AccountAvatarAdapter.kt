/*
 * Shows a list of avatar images in which the tapped one becomes selected and its listener runs
 * with its own id, while every other created holder is unselected. The avatar that starts selected
 * is the one whose listener id equals initialIndex.
 */
package com.lanvavel.moonlight.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.lanvavel.moonlight.R
import com.lanvavel.moonlight.utils.setOnSingleClickListener

class AccountAvatarAdapter(private val myDataSet: Array<Avatar>, private val initialIndex: Int) : RecyclerView.Adapter<AccountAvatarAdapter.AvatarHolder>() {

    class AvatarHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.account_avatar_item)
    }

    class HolderViewClickListener(val id: Int, val action: (Int) -> Unit) : View.OnClickListener {
        override fun onClick(v: View) {
            action(id)
        }
    }

    override fun getItemCount() = myDataSet.size

    /**
     * Grows by one on each onCreateViewHolder call and never shrinks, so a tap can reach every
     * holder made so far.
     */
    private val holders = ArrayList<AvatarHolder>()

    override fun onBindViewHolder(holder: AvatarHolder, position: Int) {
        holder.image.setImageResource(myDataSet[position].resourceId)
        holder.image.setOnSingleClickListener {
            // The holder list must be walked before marking the tapped view, or earlier selections
            // would stay lit.
            holders.forEach { h ->
                h.image.isSelected = false
            }
            it.isSelected = true
            myDataSet[position].onclick.onClick(it)
        }
        // On bind, selection comes from comparing the listener id with initialIndex, not from the
        // position.
        holder.image.isSelected = myDataSet[position].onclick.id == this.initialIndex
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AvatarHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.adapter_account_avatar_item, parent, false)
        return AvatarHolder(view).also { holders.add(it) }
    }
}
