/*
 * Holds one leave request's values, all nullable strings copied from the constructor in init,
 * including nDays, which is kept as text rather than as a number.
 */
package com.pelromex.starry.model

class CancelLeaveModel(leaveType: String?, requestDate: String?, leaveFrom: String?, leaveTo: String?, nDays: String?, status: String?) {
    var leaveType: String? = null

    var requestDate: String? = null

    var leaveFrom: String? = null

    var leaveTo: String? = null

    var nDays: String? = null

    var status: String? = null

    init {
        this.leaveType = leaveType
        this.requestDate = requestDate
        this.leaveFrom = leaveFrom
        this.leaveTo = leaveTo
        this.nDays = nDays
        this.status = status
    }
}
