package com.pelromex.starry.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A data class, so equals, hashCode, copy and toString use all five constructor properties. It is
 * Parcelable through a matching write and read order in writeToParcel and CREATOR.
 */
data class CommentsItemsModel(
    val title: String?,
    val subTitle: String?,
    val description: String?,
    var src: String?,
    var id: Int
) : Parcelable {

    /**
     * The order here (title, subTitle, description, src, id) must match the reads in
     * createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(subTitle)
        parcel.writeString(description)
        parcel.writeString(src)
        parcel.writeInt(id)

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CommentsItemsModel> {
        override fun createFromParcel(parcel: Parcel): CommentsItemsModel {
            // Every string property is nullable, so the strings are read back without !!, and a
            // null that was written comes back as null.
            return CommentsItemsModel(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<CommentsItemsModel?> {
            return arrayOfNulls(size)
        }
    }
}
