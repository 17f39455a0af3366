package com.jaldabex.xuetianxia.beans

import android.os.Parcel
import android.os.Parcelable

/**
 * A payment opened for a course, with the study cards that can pay it; passed to the buy screen as
 * a Parcelable ("paymentBean1").
 * payment_id : 21
 * coupon : [{"id":3,"remain_amount":20,"expire_at":"2019-08-03 18:08:23","coupon":{"type":1,"name":"学习卡","description":"全场通用","full_amount":100}}]
 * Parcel order: payment_id, coupon.
 */
class PaymentBean1() : Parcelable {

    var payment_id: Int? = 0
    var coupon: ArrayList<CouponBeanX>? = ArrayList()

    protected constructor(parcel: Parcel) : this() {
        payment_id = parcel.readInt()
        coupon = parcel.createTypedArrayList(CouponBeanX.CREATOR)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(payment_id ?: 0)
        parcel.writeTypedList(coupon)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PaymentBean1> = object : Parcelable.Creator<PaymentBean1> {
            override fun createFromParcel(source: Parcel): PaymentBean1 {
                return PaymentBean1(source)
            }

            override fun newArray(size: Int): Array<PaymentBean1?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * A usable study card, its coupon being MyStudyCardBean's. A
     * type of its own, since the card adapter tells the two apart by type.
     * Parcel order: id, remain_amount, expire_at, then the coupon's type, name,
     * description, full_amount (a flag 0 for no coupon comes first).
     */
    class CouponBeanX() : Parcelable {

        var id: Int? = 0
        var remain_amount: String? = null
        var expire_at: String? = null
        var coupon: MyStudyCardBean.CouponBean? = null

        protected constructor(parcel: Parcel) : this() {
            id = parcel.readInt()
            remain_amount = parcel.readString()
            expire_at = parcel.readString()
            if (parcel.readInt() == 1) {
                val c = MyStudyCardBean.CouponBean()
                c.type = parcel.readInt()
                c.name = parcel.readString()
                c.description = parcel.readString()
                c.full_amount = parcel.readString()
                coupon = c
            }
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(id ?: 0)
            parcel.writeString(remain_amount)
            parcel.writeString(expire_at)
            val c = coupon
            parcel.writeInt(if (c == null) 0 else 1)
            if (c != null) {
                parcel.writeInt(c.type ?: 0)
                parcel.writeString(c.name)
                parcel.writeString(c.description)
                parcel.writeString(c.full_amount)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<CouponBeanX> = object : Parcelable.Creator<CouponBeanX> {
                override fun createFromParcel(source: Parcel): CouponBeanX {
                    return CouponBeanX(source)
                }

                override fun newArray(size: Int): Array<CouponBeanX?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
