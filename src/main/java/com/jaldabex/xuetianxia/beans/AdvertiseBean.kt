package com.jaldabex.xuetianxia.beans

import android.os.Parcel
import android.os.Parcelable

/**
 * One advertisement of GET /advertise {type}; the dialog banner gets its ads as Parcelables
 * ("adList").
 * title : 新课上线
 * image : img/ad/1.jpg
 * link : https://m.share.example/ad/1
 * app_params : {"type":"course","id":12,"is_login":0}
 * Parcel order: title, image, link, app_params.
 */
class AdvertiseBean() : Parcelable {

    var title: String? = null
    var image: String? = null
    var link: String? = null
    var app_params: AppParamsBean? = null

    protected constructor(parcel: Parcel) : this() {
        title = parcel.readString()
        image = parcel.readString()
        link = parcel.readString()
        app_params = parcel.readParcelable(AppParamsBean::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(image)
        parcel.writeString(link)
        parcel.writeParcelable(app_params, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AdvertiseBean> = object : Parcelable.Creator<AdvertiseBean> {
            override fun createFromParcel(source: Parcel): AdvertiseBean {
                return AdvertiseBean(source)
            }

            override fun newArray(size: Int): Array<AdvertiseBean?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Where a tap leads inside the app: type is course, live, organization, note, qes, register,
     * card, ...; id is the target's id. Parcel order: id, type, is_login.
     */
    class AppParamsBean() : Parcelable {
        var id: Int? = 0
        var type: String? = null
        var is_login: Int? = 0

        protected constructor(parcel: Parcel) : this() {
            id = parcel.readInt()
            type = parcel.readString()
            is_login = parcel.readInt()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(id ?: 0)
            parcel.writeString(type)
            parcel.writeInt(is_login ?: 0)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<AppParamsBean> = object : Parcelable.Creator<AppParamsBean> {
                override fun createFromParcel(source: Parcel): AppParamsBean {
                    return AppParamsBean(source)
                }

                override fun newArray(size: Int): Array<AppParamsBean?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
