/*
 * Pairs an avatar drawable resource with the click listener carrying its id.
 */
package com.lanvavel.moonlight.adapters

data class Avatar(val resourceId: Int, val onclick: AccountAvatarAdapter.HolderViewClickListener)
