/*
 * Declares a single callback, insertNewsLetterList, which takes no arguments.
 */
package com.pelromex.starry.database.db_operation

interface NewsletterUpdateListener {
    fun insertNewsLetterList()
}
