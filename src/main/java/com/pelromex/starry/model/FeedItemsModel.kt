/*
 * Holds one feed entry's texts, image source and id, and can be written to and rebuilt from an
 * Android Parcel. Values go out in writeToParcel and are read back by CREATOR in the same order.
 */
package com.pelromex.starry.model

import android.os.Parcel
import android.os.Parcelable

data class FeedItemsModel (val title:String?,val subTitle:String?, val description:String?, var src:String?, var id:Int): Parcelable {

    /**
     * Parcel stores values with no names, so this write order (three texts, src, then id) must
     * match the read order in createFromParcel exactly.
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

    companion object CREATOR : Parcelable.Creator<FeedItemsModel> {
        /**
         * readString can give null, which the nullable String? parameters accept. id is read last
         * as an int.
         */
        override fun createFromParcel(parcel: Parcel): FeedItemsModel {
            return FeedItemsModel(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<FeedItemsModel?> {
            return arrayOfNulls(size)
        }
    }


}
