package com.pelromex.starry.utils

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.util.Log

import androidx.core.app.ActivityCompat

import com.pelromex.starry.ChatViewActivity
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnCompleteListener

class LocationPermission (val context: Context) {

    private val TAG = "LocationProvider"

    /**
     * Provides access to the Fused Location Provider API.
     */
    private var mFusedLocationClient: FusedLocationProviderClient? = LocationServices.getFusedLocationProviderClient(context)

    /**
     * Represents a geographical location.
     */
    protected var mLastLocation: Location? =null
    var currentLong:Double=0.0;

    var currentLat:Double=0.0;

    private val REQUEST_PERMISSIONS_REQUEST_CODE = 34

    /**
     * Checks only coarse location, which is the same permission that requestPermissions asks for.
     */
    fun checkPermissions(): Boolean {
        val permissionState = ActivityCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION)
        return permissionState == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Lint is silenced because no permission check happens here. lastLocation still needs location
     * permission granted at runtime.
     */
    @SuppressLint("MissingPermission")
    fun getLastLocation() {
        // The result arrives asynchronously, so currentLat and currentLong keep their previous
        // values (0.0 at first) until the listener runs.
        mFusedLocationClient?.lastLocation
                ?.addOnCompleteListener(context as Activity, OnCompleteListener { task ->
                    if (task.isSuccessful && task.result != null) {
                        // Reached only with a non-null result. lastLocation can succeed with null
                        // when no location is cached.
                        mLastLocation = task.result

                        currentLat=mLastLocation!!.latitude
                        currentLong=mLastLocation!!.longitude
                        Log.d("CurentLocation",currentLat.toString() +"-"+currentLong.toString())

                    } else {
                        // Covers both a failed task and a null result. The old coordinates stay
                        // unchanged.
                        Log.w("Error", "getLastLocation:exception", task.exception)

                    }
                })
    }

    fun requestPermissions() {


        // True after an earlier denial without "never ask again". In that case a log line is
        // written and the request is made again.
        val shouldProvideRationale = ActivityCompat.shouldShowRequestPermissionRationale(context as ChatViewActivity,
                Manifest.permission.ACCESS_COARSE_LOCATION)

        // Provide an additional rationale to the user. This would happen if the user denied the
        // request previously, but didn't check the "Don't ask again" checkbox.
        if (shouldProvideRationale) {
            Log.i(TAG, "Displaying permission rationale to provide additional context.")
            startLocationPermissionRequest()
        } else {
            Log.i(TAG, "Requesting permission")
            // Request permission. It's possible this can be auto answered if device policy
            // sets the permission in a given state or the user denied the request
            // previously and checked "Never ask again".
            startLocationPermissionRequest()
        }
    }
    private fun startLocationPermissionRequest() {
        // Code 34 identifies this request in the activity's permission result callback.
        ActivityCompat.requestPermissions(context as Activity,
                arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION),
                REQUEST_PERMISSIONS_REQUEST_CODE)
    }
}
