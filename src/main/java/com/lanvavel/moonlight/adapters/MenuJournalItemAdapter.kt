/*
 * Shows journal chapter illustrations, each with an ending label, a chapter title and either the
 * loaded picture or a padlock. Taps on unlocked pictures go to onIlluClick, which callers replace;
 * the default does nothing. The context is captured in onCreateViewHolder and used by every bind,
 * so binding relies on a holder having been created first.
 */
package com.lanvavel.moonlight.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanvavel.moonlight.R
import com.lanvavel.moonlight.models.entities.Episode
import com.lanvavel.moonlight.models.entities.PictureData
import com.lanvavel.moonlight.utils.ImageHandler
import com.lanvavel.moonlight.utils.setOnSingleClickListener

/**
 * Without an argument, the list holds twelve placeholder pictures: the seed has episode 1 and each
 * next one adds one, giving episodes 1 through 12.
 */
class MenuJournalItemAdapter(var pictures: MutableList<PictureData> =
                                 generateSequence(PictureData(
                                     episode = Episode(number = 1))
                                 ) { PictureData(episode = Episode(number = it.episode.number + 1)) }
                                     .take(12).toMutableList()
) : RecyclerView.Adapter<MenuJournalItemAdapter.AlbumHolder>() {
    var onIlluClick: (PictureData) -> Unit = {}
    inner class AlbumHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {
        val endText: TextView = itemView.findViewById(R.id.journal_illu_end)
        val name : TextView = itemView.findViewById(R.id.journal_illu_name)
        val illu : ImageView = itemView.findViewById(R.id.journal_illu_img)
        val padlock: ImageView = itemView.findViewById(R.id.journal_illu_lock)
    }

    private lateinit var mContext: Context
    override fun getItemCount(): Int = pictures.size

    override fun onBindViewHolder(holder: AlbumHolder, position: Int) {
        val data = pictures[position]
        when (data.typeFin){
            null -> holder.endText.visibility = View.GONE
            else -> {
                holder.endText.visibility = View.VISIBLE
                // A typeFin other than the three known values gives null text, leaving the label
                // visible but empty.
                holder.endText.text = data.typeFin?.let {
                    when (it) {
                        "positive" -> mContext.getString(R.string.positive_end)
                        "negative" -> mContext.getString(R.string.negative_end)
                        "neutral" -> mContext.getString(R.string.neutral_end)
                        else -> null
                    }
                }
            }
        }
        holder.name.text = mContext.getString(R.string.chapiter, data.episode.number)
        // Views are recycled, so the locked branch clears the image and click listener left by an
        // earlier unlocked item.
        if (data.isLocked){
            holder.padlock.visibility = View.VISIBLE
            holder.illu.setOnClickListener(null)
            holder.illu.setImageDrawable(null)
        } else {
            // The image to load is formed from the picture's format, id, security and version,
            // plus the fixed web/normal variant.
            ImageHandler.getSharedInstance(mContext).load(
                ImageHandler.formatedJPG(
                    ImageHandler.ImageMLType.PICTURE,
                    "web/normal",
                    data.format,
                    data.id,
                    data.security,
                    data.version
                )
            ).noFade().into(holder.illu)
            // Captures this bind's data, so a recycled view reports the picture it currently
            // shows.
            holder.illu.setOnSingleClickListener { onIlluClick(data) }
            holder.padlock.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlbumHolder {
        mContext = parent.context
        val view =
            LayoutInflater.from(mContext).inflate(R.layout.adapter_menu_journal_item, parent, false)
        return AlbumHolder(view)
    }
}
