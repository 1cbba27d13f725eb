/*
 * Holds one newsletter entry's text, link, image and engagement fields and makes it Parcelable, so
 * it can travel between Android components inside a Parcel. writeToParcel flattens the fields in
 * constructor order, and CREATOR rebuilds an instance by reading them back in the same sequence.
 * The two therefore form one fixed layout of 18 strings followed by 3 ints. All properties are
 * mutable, and employeeId is the only one that may be null.
 */
package com.pelromex.starry.model

import android.os.Parcel
import android.os.Parcelable

class NewsLetterItemModel(var _id: String,
                        var topicType:String,
                        var topic:String,
                        var title: String,
                        var pushMessage:String,
                        var externalURL:String,
                        var imageURL:String,
                        var datetime:String,
                        var sender:String,
                        var expiryDate:String,
                        var subheading:String,
                        var newsletterBy:String,
                        var employeeId:String ? = null,
                        var category:String,
                        var footerImageURL:String,
                        var headerImageURL:String,
                        var videoURL:String,
                        var status:String,
                        var commentsCount:Int,
                        var likeCount:Int,
                        var likeStatus:Boolean) : Parcelable {

    /**
     * Returns 0 because no field is a file descriptor or other special object that Parcel must
     * track.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each write here must line up with a read in CREATOR, because Parcel values have no names.
     * Adding, removing or reordering one write without the matching read shifts every later field,
     * for example putting category's text into employeeId.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(_id)
        parcel.writeString(topicType)
        parcel.writeString(topic)
        parcel.writeString(title)
        parcel.writeString(pushMessage)
        parcel.writeString(externalURL)
        parcel.writeString(imageURL)
        parcel.writeString(datetime)
        parcel.writeString(sender)
        parcel.writeString(expiryDate)
        parcel.writeString(subheading)
        parcel.writeString(newsletterBy)
        parcel.writeString(employeeId)
        parcel.writeString(category)
        parcel.writeString(footerImageURL)
        parcel.writeString(headerImageURL)
        parcel.writeString(videoURL)
        parcel.writeString(status)
        parcel.writeInt(commentsCount)
        parcel.writeInt(likeCount)
        // Parcel has no boolean write here, so true is stored as 1 and false as 0. CREATOR turns
        // it back with != 0, so 1 becomes true.
        parcel.writeInt(if (likeStatus) 1 else 0)
    }

    companion object {

        @JvmField val CREATOR: Parcelable.Creator<NewsLetterItemModel> = object : Parcelable.Creator<NewsLetterItemModel> {
            // Reads the fields back in the order written by writeToParcel
            override fun createFromParcel(source: Parcel): NewsLetterItemModel = NewsLetterItemModel(
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    source.readString(),
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    source.readInt(),
                    source.readInt(),
                    source.readInt() != 0)
            // Parcel calls this to size an array before filling it when it reads arrays of this
            // type.
            override fun newArray(size: Int): Array<NewsLetterItemModel?> = arrayOfNulls(size)
        }
    }

}
