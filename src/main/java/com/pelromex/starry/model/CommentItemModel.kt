/*
 * Holds one comment tied to a newsletter and makes it Parcelable. The fields are written by
 * writeToParcel and rebuilt by the CREATOR companion in one fixed order, so adding or moving a
 * field means changing both places together.
 */
package com.pelromex.starry.model

import android.os.Parcel
import android.os.Parcelable

class CommentItemModel : Parcelable {
    var _id: String = ""
    var empID: String? = null
    var newsletterId: String = ""
    var commentText: String? = null
    var empName: String? = null
    var datetime: Long = 0
    var deleted: Boolean = false
    var commentId: String = ""

    /**
     * empID, commentText and empName default to null, but they sit between required parameters, so
     * a caller who omits them must name every argument after the first one omitted.
     */
    constructor(
        _id: String,
        empID: String? = null,
        newsletterId: String,
        commentText: String? = null,
        empName: String? = null,
        datetime: Long,
        deleted: Boolean,
        commentId: String
    ) {
        this._id = _id
        this.empID = empID
        this.newsletterId = newsletterId
        this.commentText = commentText
        this.empName = empName
        this.datetime = datetime
        this.deleted = deleted
        this.commentId = commentId
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(_id)
        parcel.writeString(empID)
        parcel.writeString(newsletterId)
        parcel.writeString(commentText)
        parcel.writeString(empName)
        parcel.writeLong(datetime)
        // A Parcel is written here with no Boolean call, so deleted goes in as an int: true
        // becomes 1, false becomes 0.
        parcel.writeInt(if (deleted) 1 else 0)
        parcel.writeString(commentId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CommentItemModel> {
        override fun createFromParcel(parcel: Parcel): CommentItemModel {
            // Reads the eight slots in the same order as writeToParcel. The !! on _id,
            // newsletterId and commentId throws if any of those slots holds null, while the other
            // three strings may come back null. readInt() != 0 turns the flag back into a Boolean,
            // so 1 gives true.
            return CommentItemModel(
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readLong(),
                parcel.readInt() != 0,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<CommentItemModel?> {
            return arrayOfNulls(size)
        }
    }
}
