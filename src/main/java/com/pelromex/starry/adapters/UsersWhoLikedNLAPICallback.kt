/*
 * Reports a fetch result: a list of strings on success, or a failure with no details.
 */
package com.pelromex.starry.adapters

interface UsersWhoLikedNLAPICallback {
    fun onFetchSuccessCallback(responseMsg: List<String>)
    fun onFetchFailureCallback()
}
