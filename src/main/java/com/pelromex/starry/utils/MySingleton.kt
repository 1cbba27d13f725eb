/*
 * Keeps one process-wide instance that lazily builds a Volley request queue on the application
 * context; requests go through addToRequestQueue, which reads the getter, so a queue set back to
 * null is rebuilt.
 */
package com.pelromex.starry.utils

import android.content.Context

import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley

class MySingleton private constructor(private val mContext: Context) {
    var isInitialIntroduction: Boolean=false
    var mRequestQueue: RequestQueue? = null

    val requestQueue: RequestQueue?
        get() {
            if (mRequestQueue == null) {
                mRequestQueue = Volley.newRequestQueue(mContext.applicationContext)
            }
            return mRequestQueue
        }

    init {
        this.mRequestQueue = requestQueue
    }

    fun <T> addToRequestQueue(req: Request<T>) {
        requestQueue!!.add(req)
    }

    companion object {

        private var mInstance: MySingleton? = null

        /**
         * Synchronized so two first calls cannot build two instances; once the instance exists,
         * the context argument is ignored.
         */
        @Synchronized
        fun getInstance(context: Context): MySingleton {
            if (mInstance == null) {
                mInstance = MySingleton(context)
            }
            return mInstance as MySingleton
        }
    }
}
