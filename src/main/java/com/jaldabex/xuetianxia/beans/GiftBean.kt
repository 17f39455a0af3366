package com.jaldabex.xuetianxia.beans

import android.os.Parcel
import android.os.Parcelable

/**
 * A gift of the live room (the gift list), handed to the gift pages as Parcelables ("gList").
 * id : 7
 * name : 玫瑰花
 * icon : gift/rose.png
 * amount : 0
 * from_id : 0
 * amount is the price in yuan; from_id the sender, set when a gift is sent from the player.
 * Parcel order: id, name, icon, amount, from_id.
 */
class GiftBean() : Parcelable {

    var id: Int? = 0
    var name: String? = null
    var icon: String? = null
    var amount: Float = 0f
    var from_id: Int? = 0

    protected constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        name = parcel.readString()
        icon = parcel.readString()
        amount = parcel.readFloat()
        from_id = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id ?: 0)
        parcel.writeString(name)
        parcel.writeString(icon)
        parcel.writeFloat(amount)
        parcel.writeInt(from_id ?: 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GiftBean> = object : Parcelable.Creator<GiftBean> {
            override fun createFromParcel(source: Parcel): GiftBean {
                return GiftBean(source)
            }

            override fun newArray(size: Int): Array<GiftBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
