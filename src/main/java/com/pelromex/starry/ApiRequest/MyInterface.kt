/*
 * Declares a single callback that receives a response as a String.
 */
package com.pelromex.starry.ApiRequest

interface MyInterface {
    fun onCallback(response: String)
}
