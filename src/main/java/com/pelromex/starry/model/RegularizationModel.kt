/*
 * Holds one roster day's shift, attendance, check times, hours and type, plus reasonOption as an
 * org.json JSONArray.
 */
package com.pelromex.starry.model

import org.json.JSONArray

class RegularizationModel(

        var roster_Date:String,
        var shiftName: String,
        var firstHalfAttendance: String,
        var secondHalfAttendance: String,
        var checkIn: String,
        var checkOut:String,
        var regularizationType:String,
        var totalHours:String,
        var attendance:String,
        var reasonOption:JSONArray
)
