/*
 * Holds one employee's contact details and location as mutable strings, with latitude and
 * longitude kept as text.
 */
package com.pelromex.starry.model

class MapModel(location:String, empName:String, designation:String, mobile:String, email:String, address:String, addressLatitude:String, addresslongitude:String) {
    var empName: String
    var designation: String
    var mobile: String
    var email: String
    var address: String
    /**
     * Although these three are lateinit, init assigns them, so reading them on a constructed
     * object never throws UninitializedPropertyAccessException.
     */
    lateinit var addressLatitude: String
    lateinit var addresslongitude: String
    lateinit var location: String

    init {
        this.location = location
        this.empName = empName
        this.designation = designation
        this.mobile = mobile
        this.email = email
        this.address = address
        this.addressLatitude = addressLatitude
        this.addresslongitude = addresslongitude
    }
}
