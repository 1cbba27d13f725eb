/*
 * Checks whether fine location access is granted and, when it is not, starts the system permission
 * request, so callers learn from the return value whether to wait for a result callback.
 */
package com.pelromex.starry.utils

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.pelromex.starry.ChatViewActivity

class GrantLocationPermission {

    /**
     * False means a request was just started, and its answer arrives later in the activity's
     * result callback under REQUEST_ID_MULTIPLE_PERMISSIONS.
     */
    private fun checkAndRequestPermissions(): Boolean {

        val locationPermission = ContextCompat.checkSelfPermission(this as ChatViewActivity, Manifest.permission.ACCESS_FINE_LOCATION)

        val listPermissionsNeeded = ArrayList<String>()

        if (locationPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION)
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this as Activity, listPermissionsNeeded.toTypedArray(), REQUEST_ID_MULTIPLE_PERMISSIONS)
            return false
        }
        return true
    }

    companion object {
        private const val SPLASH_TIME_OUT = 2000

        /*** Id to identify a location permission request */
        var REQUEST_ID_MULTIPLE_PERMISSIONS = 1
            private set
    }
}
