/*
 * Holds one employee's record as mutable properties that the init block fills from the constructor
 * arguments, plus a flipped flag; only id and empName may be null.
 */
package com.pelromex.starry.model

class BluestarModel(id: String?, empName: String?, empGrade: String, empLocation: String, empRegion: String, empDept: String, empDOJ: String, empMobile: String, empEmail: String, flipped: Boolean) {
    var id: String? = null
    var empName: String? = null
    var empGrade: String = ""
    var empLocation : String = ""
    var empRegion : String = ""
    var empDept : String = ""
    var empDOJ : String = ""
    var empMobile : String = ""
    var empEmail : String = ""
    var isFlipped: Boolean = false

    init {
        this.id = id
        this.empName = empName
        this.empGrade = empGrade
        this.empLocation = empLocation
        this.empRegion = empRegion
        this.empDept = empDept
        this.empDOJ = empDOJ
        this.empMobile = empMobile
        this.empEmail = empEmail
        // The flipped argument is the only one stored under a different property name, isFlipped.
        this.isFlipped = flipped

    }

}
