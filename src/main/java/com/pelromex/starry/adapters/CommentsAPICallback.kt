package com.pelromex.starry.adapters

import com.pelromex.starry.model.CommentItemModel
import com.pelromex.starry.model.NewsLetterItemModel

interface CommentsAPICallback{
    fun onFetchFailureCallback()
    /**
     * The list may be null, so handle that apart from an empty list.
     */
    fun onCallback(commentsItems: MutableList<CommentItemModel>?)
    fun onDeleteCommentCallBack(feedItem: NewsLetterItemModel)
    fun onDeleteCommentFailureCallBack()
    fun onPostCallBack(feedItem: NewsLetterItemModel)
}
