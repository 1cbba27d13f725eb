/*
 * Pairs a category name with an Int and makes the pair Parcelable. writeToParcel and the CREATOR
 * companion must read and write the same fields in the same order.
 */
package com.pelromex.starry.model

import android.os.Parcel
import android.os.Parcelable

class CategoryModel : Parcelable {
    var categoryName: String = ""
    var categoryImageName: Int = 0

    constructor(categoryName: String, categoryImageName: Int) {
        this.categoryName = categoryName
        this.categoryImageName = categoryImageName
    }

    /**
     * Writes the name first, then the Int; createFromParcel reads them back in exactly this order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(categoryName)
        parcel.writeInt(categoryImageName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CategoryModel> {
        override fun createFromParcel(parcel: Parcel): CategoryModel {
            // Reads the string slot first, then the int, mirroring writeToParcel; the !! throws a
            // NullPointerException if the string slot holds null.
            return CategoryModel(parcel.readString()!!, parcel.readInt())
        }

        override fun newArray(size: Int): Array<CategoryModel?> {
            return arrayOfNulls(size)
        }
    }
}
