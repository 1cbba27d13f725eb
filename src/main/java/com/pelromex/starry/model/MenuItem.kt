/*
 * Holds one leave request's fields as nullable, mutable strings, with the day count kept as text.
 */
package com.pelromex.starry.model

class MenuItem(id:String?,empName: String?,leaveType: String?,requestDate: String?,leaveFrom: String?,leaveTo: String?,nDays: String?,leaveReason: String?) {
    /**
     * Each property starts as null and init then overwrites it with the matching argument, so a
     * null argument leaves it null. Assignment goes by name, so the declaration order here does
     * not need to match the constructor order.
     */
    var empName: String? = null
    var id: String? = null
    var leaveType: String? = null
    var requestDate: String? = null
    var leaveFrom: String? = null
    var leaveTo: String? = null
    var nDays: String? = null
    var leaveReason: String? = null

    init {
        this.id = id
        this.empName = empName
        this.leaveType = leaveType
        this.requestDate = requestDate
        this.leaveFrom = leaveFrom
        this.leaveTo = leaveTo
        this.nDays= nDays
        this.leaveReason = leaveReason
    }
}
