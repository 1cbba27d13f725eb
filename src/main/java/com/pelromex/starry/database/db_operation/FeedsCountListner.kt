/*
 * Receives the unread newsletter count that UnreadNewsLetterAsync delivers.
 */
package com.pelromex.starry.database.db_operation

interface FeedsCountListner {
    fun feedsCountCallback(count: Int)
}
