/*
 * Receives newsletter lists from GetAllNewsLetterAsync, or through direct calls.
 */
package com.pelromex.starry.database.db_operation

import com.pelromex.starry.model.NewsLetterItemModel

interface NewsletterListener {
    fun getNewsLetterList(newsLetterList: List<NewsLetterItemModel>)
}
