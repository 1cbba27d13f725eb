/*
 * Shows a list of office addresses, each row with a small map centred on that office, its distance
 * from the device in whole kilometres, and tap actions to dial, email or open the address in
 * Google Maps. Each ViewHolder, when created, starts its own MapView and asks for the device's
 * last known location, which it writes into the adapter-wide currentLat and currentLong.
 * onBindViewHolder reads those two fields for the distance, so rows bound before the location
 * arrives use the constructor coordinates. Binding also stores the office position in the
 * MapView's tag, and onMapReady later reads that tag to place the camera and marker.
 */
package com.pelromex.starry.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.pelromex.starry.ChatViewActivity
import com.pelromex.starry.R
import com.pelromex.starry.model.MapModel
import com.pelromex.starry.utils.GeocodingLocation
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

class MapAdapter(val context: Context, var mapLists: ArrayList<MapModel>, var currentLat: Double, var currentLong: Double)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Starts at the constructor coordinates; each bind replaces it with its row's own office
     * coordinates before handing it to that row's map.
     */
    private var locationItem = NamedLocation("test_location_name", LatLng(currentLat, currentLong))
    /**
     * Shared by all rows: each bind overwrites these with its own office coordinates, and
     * GeocoderHandler overwrites them too.
     */
    var addressLatitude = 0.0
    var addressLongitude = 0.0

    /**
     * Acts only on messages whose what is 1, parsing the bundle's "lat" and "long" strings into
     * the shared address fields; a missing key fails on !! and a non-numeric string throws
     * NumberFormatException.
     */
    inner class GeocoderHandler : Handler() {
        override fun handleMessage(message: Message) {
            when (message.what) {
                1 -> {
                    val bundle: Bundle = message.data
                    bundle.getString("address");
                    addressLatitude = bundle.getString("lat")!!.toDouble();
                    addressLongitude = bundle.getString("long")!!.toDouble();
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        val view: View = LayoutInflater.from(context).inflate(R.layout.address_layout, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mapLists.size
    }

    /**
     * Each holder owns its own MapView, GoogleMap and location client, so every row keeps a
     * separate map.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener, OnMapReadyCallback {

        protected var mLastLocation: Location? = null;
        lateinit var map: GoogleMap
        val locationAddress= GeocodingLocation();
        private val TAG = "LocationProvider";

        val officeAddress: TextView = itemView.findViewById(R.id.office_address)
        val officeDistance: TextView = itemView.findViewById(R.id.office_distance)
        val mobile: TextView = itemView.findViewById(R.id.mobile)
        val email: TextView = itemView.findViewById(R.id.mapemail)
        private val REQUEST_PERMISSIONS_REQUEST_CODE = 34
        val map_layout = itemView.findViewById(R.id.map_layout) as CardView
        val mapImage: MapView = itemView.findViewById<MapView>(R.id.mapView)
        private var mFusedLocationClient: FusedLocationProviderClient? = null

        init {
            itemView.setOnClickListener(this)
            mapImage?.also {
                // The MapView needs onCreate before getMapAsync, and the map is later delivered to
                // this holder's onMapReady.
                it.onCreate(null)
                it.getMapAsync(this)
            }
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
            // Starts an asynchronous location lookup for every holder that is created, not once
            // per adapter.
            getLastLocation();
        }

        override fun onClick(view: View) {

        }

        override fun onMapReady(googleMap: GoogleMap?) {
            MapsInitializer.initialize(context)
            // A null map here throws on !!, so setMapLocation always sees an initialised map.
            map = googleMap!!
            setMapLocation()
        }

        private fun setMapLocation() {
            map ?: return
            // The tag is null if the map becomes ready before the first bind; then no camera move
            // or marker happens and only the map type is set.
            if (mapImage.tag != null) {
                val data = mapImage.tag as NamedLocation
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(data.location, 13f))
                map.addMarker(MarkerOptions().position(data.location))
            }
            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        }

        @SuppressLint("MissingPermission")
        fun getLastLocation() {
            // The context must be a ChatViewActivity or the cast throws; the listener is tied to
            // that activity. A result updates the adapter's currentLat and currentLong, which
            // affects only rows bound afterwards.
            mFusedLocationClient!!.getLastLocation()
                    .addOnCompleteListener(context as ChatViewActivity) { task ->
                        if (task.isSuccessful && task.result != null) {
                            mLastLocation = task.result
                            currentLat = mLastLocation!!.latitude
                            currentLong = mLastLocation!!.longitude
                            Log.d("CurentLocation",currentLat.toString()+"-"+currentLong.toString());
                        } else {
                            Log.w("Error", "getLastLocation:exception", task.exception)
                        }
                    }
        }


        /**
         * Returns whole kilometres, truncated twice: metres via toInt, then integer division. For
         * example, 1999.7 m gives 1999, then 1; anything under 1000 m gives 0.
         */
        fun distance(lat_a: Double, lng_a: Double, lat_b: Double, lng_b: Double): Int {
            val locationA = Location("locationA")
            locationA.latitude = lat_a
            locationA.longitude = lng_a
            val locationB = Location("locationA")
            locationB.latitude = lat_b
            locationB.longitude = lng_b
            return locationA.distanceTo(locationB).toInt() / 1000
        }
    }

    private class NamedLocation(val name: String, val location: LatLng)

    @SuppressLint("MissingPermission")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item: MapModel = mapLists[position];

        var mapAddressString = ""
        /**
         * Collapses runs of spaces after trimming, so "12  Main   St " becomes "12 Main St".
         */
        mapAddressString = item.address.trim().replace(Regex(" +"), " ")
        val vholder = holder as ViewHolder
        vholder.officeAddress.text = mapAddressString

        // The row's own office coordinates, as the item carries them.
        addressLatitude = item.addressLatitude.toDouble()
        addressLongitude = item.addresslongitude.toDouble()
        locationItem = NamedLocation("test_location_name", LatLng(addressLatitude, addressLongitude))
        /**
         * setMapLocation reads this tag when the holder's map becomes ready.
         */
        vholder.mapImage.tag = locationItem

        vholder.mobile.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is needed.
                val callOfficeIntent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.mobile))
                context.startActivity(callOfficeIntent)
            }
        });

        vholder.email.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // A mailto URI with ACTION_SENDTO limits the chooser to email apps, addressed to
                // item.email.
                val emailIntent = Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", item.email
                    ,null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "")
                emailIntent.putExtra(Intent.EXTRA_TEXT, "")
                context.startActivity(Intent.createChooser(emailIntent, "Send email..."))
            }
        });

        // No known location (0.0, 0.0) counts as distance 0.
        val distance = if (currentLat == 0.0 && currentLong == 0.0) 0 else vholder.distance(currentLat, currentLong, addressLatitude, addressLongitude)
        /**
         * Distances under 1 km, and an unknown location, also land here and show "N.A".
         */
        if (distance > 0) {
            vholder.officeDistance.text = distance.toString() + " KM"
        } else {
            vholder.officeDistance.text = "N.A";
        }

        vholder.officeDistance.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Uri.encode escapes the address for the query, for example spaces become %20.
                val uri = "http://maps.google.com/maps?q=loc: " +
                        Uri.encode(mapAddressString)
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                // This forces the Google Maps app rather than letting the system choose a handler
                // for the link.
                intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity")
                context.startActivity(intent)
            }
        });
    }
}
