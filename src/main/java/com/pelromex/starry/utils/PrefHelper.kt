/*
 * Exposes one login flag backed by the private preferences file named after the package.
 */
package com.pelromex.starry.utils

import android.content.Context
import android.content.SharedPreferences

class PrefHelper(context: Context) {
    private val preferences: SharedPreferences

    init {
        preferences = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)

    }

    /**
     * Read once here, after init has set preferences; each assignment writes through
     * asynchronously via apply.
     */
    var isLogin: Boolean = preferences.getBoolean("is_login", false)
        set(login) {
            preferences.edit().putBoolean("is_login", login).apply()
            field = login
        }
}
