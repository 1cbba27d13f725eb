/*
 * Callbacks for comment API results: a fetched list or a fetch failure, and delete or post
 * outcomes carrying a nullable feed item.
 */
package com.pelromex.starry.adapters

import com.pelromex.starry.model.CommentItemModel
import com.pelromex.starry.model.NewsLetterItemModel

interface CommentsAPICallback{
    fun onFetchFailureCallback()
    fun onCallback(commentsItems: List<CommentItemModel>)
    fun onDeleteCommentCallBack(feedItem: NewsLetterItemModel?)
    fun onDeleteCommentFailureCallBack()
    fun onPostCallBack(feedItem: NewsLetterItemModel?)
}
