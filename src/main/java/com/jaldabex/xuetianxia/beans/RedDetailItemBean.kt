/*
 * Holds a grabbed red packet's summary and its per-user shares. Only DataBean and its nested types
 * are Parcelable, so the outer wrapper stays behind and its data is what crosses to another
 * screen. DataBean writes its own fields, then the sender with writeParcelable and the shares with
 * writeTypedList, and each DetailsBean in turn writes its amount and a UserBean. Each Parcel
 * constructor, reached through its CREATOR, reads values back in exactly the written order, so all
 * three read and write pairs must change together. Null counts and amounts arrive as 0, while null
 * strings, users and a null details list are kept.
 */
package com.jaldabex.xuetianxia.beans

import android.os.Parcel
import android.os.Parcelable

/**
 * A red packet after a grab (marketing service): the whole answer is parsed; its data goes to the
 * red packet screen as a Parcelable ("red_info").
 * data : {"content":"恭喜发财","total_user":10,"total_amount":100,"left_user":9,"left_amount":90,"user":{"user_id":7,"name":"老师","gravatar":"…"},"details":[{"amount":10,"user":{"user_id":8,"name":"小明","gravatar":"…"}}]}
 */
class RedDetailItemBean {

    var data: DataBean? = null

    /**
     * Parcel order: content, total_user, total_amount, left_user, left_amount, user, details.
     */
    class DataBean() : Parcelable {
        var content: String? = null
        var total_user: Int? = 0
        var total_amount: Float? = 0f
        var left_user: Int? = 0
        var left_amount: Float? = 0f
        var user: UserBean? = null
        /**
         * Starts as an empty list, but the Parcel constructor replaces it with whatever
         * createTypedArrayList returns, which is null if a null list was written.
         */
        var details: ArrayList<DetailsBean>? = ArrayList()

        protected constructor(parcel: Parcel) : this() {
            content = parcel.readString()
            total_user = parcel.readInt()
            // The amounts are floats on both sides; reading one with readInt instead would
            // misalign left_user, left_amount and everything after them.
            total_amount = parcel.readFloat()
            left_user = parcel.readInt()
            left_amount = parcel.readFloat()
            user = parcel.readParcelable(UserBean::class.java.classLoader)
            // The list's length comes before its items in the Parcel, and DetailsBean.CREATOR
            // builds each element from the bytes that follow.
            details = parcel.createTypedArrayList(DetailsBean.CREATOR)
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(content)
            parcel.writeInt(total_user ?: 0)
            parcel.writeFloat(total_amount ?: 0f)
            parcel.writeInt(left_user ?: 0)
            // Null amounts and counts become 0, so with 10 users and 100 in total, a packet whose
            // left_amount was never set reads back as fully taken.
            parcel.writeFloat(left_amount ?: 0f)
            parcel.writeParcelable(user, flags)
            parcel.writeTypedList(details)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<DataBean> = object : Parcelable.Creator<DataBean> {
                override fun createFromParcel(source: Parcel): DataBean {
                    return DataBean(source)
                }

                override fun newArray(size: Int): Array<DataBean?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * Who grabbed how much. Parcel order: amount, user.
         */
        class DetailsBean() : Parcelable {
            var amount: Float? = 0f
            var user: UserBean? = null

            protected constructor(parcel: Parcel) : this() {
                amount = parcel.readFloat()
                // Each share's user is read with UserBean's class loader, the same way as the
                // sender in DataBean, so the two types must stay in step.
                user = parcel.readParcelable(UserBean::class.java.classLoader)
            }

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeFloat(amount ?: 0f)
                parcel.writeParcelable(user, flags)
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<DetailsBean> = object : Parcelable.Creator<DetailsBean> {
                    override fun createFromParcel(source: Parcel): DetailsBean {
                        return DetailsBean(source)
                    }

                    override fun newArray(size: Int): Array<DetailsBean?> {
                        return arrayOfNulls(size)
                    }
                }
            }
        }

        /**
         * The sender of the packet, or a user who grabbed some. Parcel order: user_id, name,
         * gravatar.
         */
        class UserBean() : Parcelable {
            var user_id: Int? = 0
            var name: String? = null
            var gravatar: String? = null

            protected constructor(parcel: Parcel) : this() {
                user_id = parcel.readInt()
                name = parcel.readString()
                gravatar = parcel.readString()
            }

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                // A null user_id is written as 0, so after the trip a missing sender id and a real
                // 0 cannot be told apart.
                parcel.writeInt(user_id ?: 0)
                parcel.writeString(name)
                parcel.writeString(gravatar)
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<UserBean> = object : Parcelable.Creator<UserBean> {
                    override fun createFromParcel(source: Parcel): UserBean {
                        return UserBean(source)
                    }

                    override fun newArray(size: Int): Array<UserBean?> {
                        return arrayOfNulls(size)
                    }
                }
            }
        }
    }
}
