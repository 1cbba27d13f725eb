/*
 * Callback that receives a loaded newsletter list, or a signal that loading failed.
 */
package com.pelromex.starry.interfaces

import com.pelromex.starry.model.NewsLetterItemModel

interface NetworkDataInterface {
    fun onNewsletterSuccessResponse(response: List<NewsLetterItemModel>?)
    fun onNewsletterErrorResponse()
}
