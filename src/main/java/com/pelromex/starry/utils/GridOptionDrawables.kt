/*
 * Holds one ordered array of sixteen drawable resource ids, so an index picks its image.
 */
package com.pelromex.starry.utils

import com.pelromex.starry.R

class GridOptionDrawables {

    /**
     * Inserting an id here shifts every later index by one.
     */
    var logos = intArrayOf(R.drawable.leave, R.drawable.entitlement, R.drawable.address, R.drawable.approval,
        R.drawable.regulzt, R.drawable.faq, R.drawable.support, R.drawable.covid_icon, R.drawable.medical_insurance,R.drawable.other,R.drawable.page_1,
        R.drawable.expresso, R.drawable.volympics, R.drawable.bluestar,R.drawable.gst,R.drawable.zoom)


}
