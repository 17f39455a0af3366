package com.jaldabex.xuetianxia.beans

import android.os.Parcel
import android.os.Parcelable

/**
 * A withdrawal account of the user (bank card, Alipay or WeChat), passed between the account
 * screens as a Parcelable ("accountBean").
 * id : 2
 * user_id : 7
 * account_type : 1
 * account_num : 6222000000000000
 * account_code : ICBC
 * account_name : 工商银行
 * bank_name : 工商银行
 * bank_user_name : 张三
 * bank_user_ID : 110101199001010000
 * bank_user_phone : 13800000000
 * x_status : 1
 * created_at and updated_at are read as numbers (optInt), so they are Ints here.
 * Parcel order: id, user_id, account_type, account_num, account_code, account_name, bank_name,
 * bank_user_name, bank_user_ID, bank_user_phone, x_status, created_at, updated_at.
 */
class AccountBean() : Parcelable {

    var id: Int? = 0
    var user_id: Int? = 0
    var account_type: Int? = 0
    var account_num: String? = null
    var account_code: String? = null
    var account_name: String? = null
    var bank_name: String? = null
    var bank_user_name: String? = null
    var bank_user_ID: String? = null
    var bank_user_phone: String? = null
    var x_status: Int? = 0
    var created_at: Int? = 0
    var updated_at: Int? = 0

    protected constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        user_id = parcel.readInt()
        account_type = parcel.readInt()
        account_num = parcel.readString()
        account_code = parcel.readString()
        account_name = parcel.readString()
        bank_name = parcel.readString()
        bank_user_name = parcel.readString()
        bank_user_ID = parcel.readString()
        bank_user_phone = parcel.readString()
        x_status = parcel.readInt()
        created_at = parcel.readInt()
        updated_at = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id ?: 0)
        parcel.writeInt(user_id ?: 0)
        parcel.writeInt(account_type ?: 0)
        parcel.writeString(account_num)
        parcel.writeString(account_code)
        parcel.writeString(account_name)
        parcel.writeString(bank_name)
        parcel.writeString(bank_user_name)
        parcel.writeString(bank_user_ID)
        parcel.writeString(bank_user_phone)
        parcel.writeInt(x_status ?: 0)
        parcel.writeInt(created_at ?: 0)
        parcel.writeInt(updated_at ?: 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AccountBean> = object : Parcelable.Creator<AccountBean> {
            override fun createFromParcel(source: Parcel): AccountBean {
                return AccountBean(source)
            }

            override fun newArray(size: Int): Array<AccountBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
