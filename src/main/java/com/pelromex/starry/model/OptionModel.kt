/*
 * Holds a leave type and number with text and background colour strings.
 */
package com.pelromex.starry.model

class OptionModel (

        var leaveType:String,
        var leaveNumber:String,
        var textColor:String,
        var backgroundColor:String
)
