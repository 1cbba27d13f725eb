/*
 * Callback that receives one complete newsletter record, or a signal that loading failed.
 */
package com.pelromex.starry.interfaces

import com.pelromex.starry.model.CompleteNewsletterDataModel

interface SingleNetworkDataInterface {
    fun onNewsletterSuccessResponse(response: CompleteNewsletterDataModel?)
    fun onNewsletterErrorResponse()

}
