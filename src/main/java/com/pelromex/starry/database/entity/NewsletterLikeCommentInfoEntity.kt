/*
 * Holds a newsletter's like and comment counts by _id; likeStatus defaults to false, not null.
 */
package com.pelromex.starry.database.entity

data class NewsletterLikeCommentInfoEntity(
    var _id: String,
    var likeCount: Int? = null,
    var commentsCount: Int? = null,
    var likeStatus: Boolean = false,
    var datetime: String? = null,
)
