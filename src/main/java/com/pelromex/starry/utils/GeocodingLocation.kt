package com.pelromex.starry.utils

/**
 * Held by each office card; nothing geocodes through it yet.
 */
class GeocodingLocation
