/*
 * Groups RegularizationModel rows under one roster_Date and regularizationType in a mutable list.
 */
package com.pelromex.starry.model

import java.util.ArrayList

class RegularizationTitleModel(
        var roster_Date:String,
        var regularizationType:String,
        var childObject: ArrayList<RegularizationModel>
)
