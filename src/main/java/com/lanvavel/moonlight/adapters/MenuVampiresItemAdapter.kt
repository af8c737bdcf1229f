package com.lanvavel.moonlight.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lanvavel.moonlight.Config
import com.lanvavel.moonlight.R
import com.lanvavel.moonlight.models.entities.Endings
import com.lanvavel.moonlight.models.entities.Npc
import com.lanvavel.moonlight.models.entities.PublicNpc
import com.lanvavel.moonlight.utils.setOnSingleClickListener
import com.lanvavel.moonlight.utils.NpcResourceResolver

/*
 * This adapter lists the Npc characters in the Menu Character section.
 */
class MenuVampiresItemAdapter : RecyclerView.Adapter<MenuVampiresItemAdapter.NpcHolder>() {
    /*
     * All variables
     */
    var publicNpcs: List<PublicNpc> = emptyList()
    /**
     * Default no-op, so a click before a listener is assigned does nothing. The lambda is read
     * when a row is clicked, so assigning it later also applies to rows already bound.
     */
    var onClickNpc: (Npc, Endings?) -> Unit = { _, _ ->
        // Does nothing until a listener is set
    }

    /*
     * This function is used to get how much items can be displayed in this Adapter.
     */
    override fun getItemCount(): Int {
        // Assigning a new list does not refresh the RecyclerView by itself; the caller has to
        // notify the adapter.
        return publicNpcs.size
    }

    /*
     * This function is used to load the resources, the text and background, and to set the click listener.
     */
    override fun onBindViewHolder(holder: NpcHolder, position: Int) {
        // Store the NPC
        val npc = publicNpcs[position]
        // The locked flag is passed so the resolver can return different image and background
        // assets for a locked character.
        val (imageRes, backgroundRes) = NpcResourceResolver.getMenuVampireAssets(npc.npc.id, npc.locked)

        // Set the resources correctly (Image Resource, Background Resource and Text)
        holder.img.setImageResource(imageRes)
        holder.name.setBackgroundResource(backgroundRes)

        // If the character is locked
        if (npc.locked) {
            // Both branches set the text because holders are recycled; otherwise a reused row
            // would keep the previous character's name.
            holder.name.setText(R.string.vampires_not_available)
        }
        else {
            holder.name.text = npc.npc.name
        }
        // If the character is available in the app
        if (Config.APP_DISPO.contains(npc.npc.id)) {
            // We set the onClick listener
            holder.itemView.setOnSingleClickListener {
                // Notify the listener with the clicked character and its endings
                onClickNpc(npc.npc, npc.endings)
            }
        }
        // A recycled row drops the listener of the character it showed before
        else holder.itemView.setOnClickListener(null)
    }

    /*
     * This function is used to inflate the item layout and wrap it in a holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NpcHolder {
        // attachToRoot is false because the RecyclerView adds the item view to the parent itself.
        return NpcHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_menu_vampires_item, parent, false))
    }

    /*
     * This Inner Class holds the different elements which are used in the Npc Adapter Layout.
     */
    inner class NpcHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        // First child is an ImageView
        val img: ImageView = itemView.findViewById(R.id.npc_img)
        // Second is a TextView showing the name of the Character
        val name: TextView = itemView.findViewById(R.id.npc_name)
    }
}
