/*
 * Pairs a leave-option flag with a nullable options string.
 */
package com.pelromex.starry.model

class OptionType(

        var isLeaveOption:Boolean,
        var options:String?
)
