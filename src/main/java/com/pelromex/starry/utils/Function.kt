package com.pelromex.starry.utils

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

object Function {
    /**
     * True when every one of the permissions is granted.
     */
    fun hasPermissions(context: Context, permissions: Array<String>): Boolean {
        return permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
    }
}
