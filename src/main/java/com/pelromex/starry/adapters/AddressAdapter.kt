/*
 * Shows one pager page per MapModel in mapLists, each with the entry's name, its cleaned-up
 * address, its distance from the device and a small map with a marker at the entry's coordinates.
 * instantiateItem inflates a page, starts its MapView, and stores the entry's coordinates as a
 * NamedLocation in that view's tag. When the map becomes ready, onMapReady and setMapLocation read
 * the tag to center and mark the map. Taps on the phone, email, distance or map views open the
 * dialer, an email chooser or Google Maps. getLastLocation asks the fused location client for the
 * last fix and writes it into currentLat and currentLong, and any distance worked out after that
 * fix arrives uses it.
 */
package com.pelromex.starry.adapters

import android.content.Context
import android.content.Intent
import android.location.Location
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.viewpager.widget.PagerAdapter

import com.pelromex.starry.ChatViewActivity
import com.pelromex.starry.R
import com.pelromex.starry.model.MapModel
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.UiSettings
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.ArrayList

/**
 * context must be a ChatViewActivity, because getLastLocation casts it. A currentLat and
 * currentLong of 0.0 and 0.0 together are read as "no location known".
 */
class AddressAdapter(
    var context: Context,
    var mapLists: ArrayList<MapModel>,
    var currentLat: Double,
    var currentLong: Double
) :
    PagerAdapter(), OnMapReadyCallback {

    /**
     * Shared by all pages: it holds the MapView of the page being built, and each map callback
     * points it back at its own page before setMapLocation reads it.
     */
    lateinit var mapImage: MapView
    lateinit var map: GoogleMap
    var mapListsItems = arrayListOf<MapModel>()
    /**
     * These are overwritten by every instantiateItem call, so they hold the values of the most
     * recently built page, which need not be the visible one.
     */
    var locationItem: NamedLocation? = null
    var addressLatitude: Double = 0.0
    var addressLongitude: Double = 0.0

    /**
     * setMapLocation uses only location; name is carried along but never read here.
     */
    class NamedLocation(val name: String, val location: LatLng)

    /**
     * Called from the per-page callback in instantiateItem. googleMap!! throws if the map arrives
     * as null.
     */
    override fun onMapReady(googleMap: GoogleMap?) {
        MapsInitializer.initialize(context)
        map = googleMap!!
        setMapLocation()
    }

    /**
     * With no tag set, only the map type is applied, and the camera stays where it was.
     */
    private fun setMapLocation() {

        if (mapImage.tag != null) {
            val location = mapImage.tag as NamedLocation
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(location.location, 13f))
            map.addMarker(MarkerOptions().position(location.location))
        }
        map.mapType = GoogleMap.MAP_TYPE_NORMAL
    }

    /**
     * instantiateItem returns the page view itself as its key, so a page matches only its own
     * view.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`

    }

    override fun getCount(): Int {
        return mapLists.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view: View = LayoutInflater.from(context).inflate(R.layout.address_layout, container, false)
        container.addView(view)

        val officeName = view.findViewById<TextView>(R.id.office_name)
        val officeAddress = view.findViewById<TextView>(R.id.office_address)
        val officeDistance = view.findViewById<TextView>(R.id.office_distance)
        val mobile = view.findViewById<TextView>(R.id.mobile)
        val mapEmail = view.findViewById<TextView>(R.id.mapemail)
        val mapLayout = view.findViewById<CardView>(R.id.map_layout)

        mapImage = view.findViewById(R.id.mapView)
        // This first callback only turns off the map toolbar; the second callback, registered
        // below, does the camera and marker work.
        mapImage.getMapAsync { mMap ->
            val settings: UiSettings = mMap.uiSettings
            settings.isMapToolbarEnabled = false
        }
        mapListsItems = mapLists
        if (mapImage != null) {
            // A MapView has to receive onCreate before its map can load; passing null means there
            // is no saved state to restore.
            mapImage.onCreate(null)
            // The pager builds several pages before any map is ready, so each page's callback
            // points mapImage back at its own view, whose tag setMapLocation reads.
            val pageMapImage = mapImage
            mapImage.getMapAsync { googleMap -> mapImage = pageMapImage; onMapReady(googleMap) }

        }
        // A new client is made for each page. getLastLocation only starts the request and returns
        // at once.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context)
        getLastLocation()
        val mapItem = mapLists[position]
        officeName.text = mapItem.location
        val mapAddressString =
            mapItem.address.trim().replace(Regex(" +"), " ")
        addressLatitude = mapItem.addressLatitude.toDouble()
        addressLongitude = mapItem.addresslongitude.toDouble()
        locationItem = NamedLocation("test_location_name", LatLng(addressLatitude, addressLongitude));
        officeAddress.text = mapAddressString
        // The tag written here is the one setMapLocation reads through pageMapImage.
        mapImage.tag = locationItem

        mobile.setOnClickListener {
            // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
            val callOfficeIntent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:${mapItem.mobile}"))
            context.startActivity(callOfficeIntent)
        }
        mapEmail.setOnClickListener {
            // A mailto URI with ACTION_SENDTO limits the handlers to email apps.
            val mailIntent =
                Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", mapItem.email, null))
            mailIntent.putExtra(
                Intent.EXTRA_SUBJECT,
                ""
            )
            mailIntent.putExtra(Intent.EXTRA_TEXT, "")
            context.startActivity(Intent.createChooser(mailIntent, "Send email..."))
        }
        // No known location (the adapter's 0.0, 0.0) counts as distance 0.
        val distanceKm = if (currentLat == 0.0 && currentLong == 0.0) 0.0 else distance(
            currentLat,
            currentLong,
            addressLatitude,
            addressLongitude
        )

        // Rounding is upward, so any nonzero distance shows at least 0.1; "N.A" appears only for
        // an exact 0.0, which means an unknown location or identical coordinates.
        if (distanceKm > 0) {
            officeDistance.text = "$distanceKm KM"
        } else {
            officeDistance.text = "N.A"
        }
        officeDistance.setOnClickListener {
            // The query uses the address text, not the coordinates, and setClassName pins the
            // intent to the Google Maps activity.
            val uri = "http://maps.google.com/maps?q=loc: ${Uri.encode(mapAddressString)}"
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
            intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity")
            context.startActivity(intent)
        }

        mapImage.setOnClickListener {

            val uri = "http://maps.google.com/maps?q=loc: ${Uri.encode(mapAddressString)}"
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
            intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity")
            context.startActivity(intent)
        }
        return view
    }

    /**
     * Only the view is detached; no MapView lifecycle call is made here.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {

        container.removeView(`object` as View)


    }

    fun getLastLocation() {
        mFusedLocationClient!!.lastLocation
            .addOnCompleteListener((context as ChatViewActivity)) { task ->
                if (task.isSuccessful && task.result != null) {
                    mLastLocation = task.result
                    currentLat = mLastLocation!!.latitude
                    currentLong = mLastLocation!!.longitude
                    Log.d("CurentLocation", "$currentLat-$currentLong")

                } else {
                    Log.w("Error", "getLastLocation:exception", task.exception)

                }
            }
    }

    /**
     * distanceTo gives meters, and dividing by 1000.0 turns that into km. For example, 1234 m
     * gives 1.234, which is returned as 1.3.
     */
    fun distance(
        currentLat: Double,
        currentLong: Double,
        addressLatitude: Double,
        addressLongitude: Double
    ): Double {
        val currentLocation = Location("locationA")
        currentLocation.latitude = currentLat
        currentLocation.longitude = currentLong
        val addressLocation = Location("locationA")
        addressLocation.latitude = addressLatitude
        addressLocation.longitude = addressLongitude

        val distance =
            currentLocation.distanceTo(addressLocation) / 1000.0 // in km
        // Going through the decimal string makes the rounding act on the printed value.
        // RoundingMode.UP rounds away from zero at one decimal place, so 2.0 stays 2.0 while 2.01
        // becomes 2.1.
        return BigDecimal(distance.toString())
            .setScale(1, RoundingMode.UP).toDouble()
    }

    private val TAG = "LocationProvider"
    private val REQUEST_PERMISSIONS_REQUEST_CODE = 34
    /**
     * Last fix received by getLastLocation, or null until one succeeds.
     */
    protected var mLastLocation: Location? = null
    private var mFusedLocationClient: FusedLocationProviderClient? = null

}
