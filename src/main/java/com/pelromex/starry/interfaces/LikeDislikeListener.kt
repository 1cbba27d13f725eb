/*
 * Callback for like and dislike actions on a newsletter item, passing the item's text and image
 * views.
 */
package com.pelromex.starry.interfaces

import android.widget.ImageView
import android.widget.TextView

import com.pelromex.starry.model.NewsLetterItemModel

interface LikeDislikeListener {
    fun onLike(tv_like: TextView?, iv_like: ImageView?, feedItem: NewsLetterItemModel?)
    fun onDisLike(tv_like: TextView?, iv_like: ImageView?, feedItem: NewsLetterItemModel?)
}
