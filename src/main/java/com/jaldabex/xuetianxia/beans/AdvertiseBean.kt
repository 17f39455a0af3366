package com.jaldabex.xuetianxia.beans

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

/**
 * One advertisement of GET /advertise {type}.
 * id : 1
 * title : 新课上线
 * type : 40
 * image : img/ad/1.jpg
 * link : https://m.share.example/ad/1
 * app_params : {"type":"course","id":12,"is_login":0}
 *
 * MainActivity hands a list of them to DialogBannerActivity as a Serializable extra, which reads it
 * back as a Parcelable list: both kinds.
 */
class AdvertiseBean() : Parcelable, Serializable {

    var id: Int? = 0
    var title: String? = null
    var type: Int? = 0
    var image: String? = null
    var link: String? = null
    var position: Int? = 0
    var pposition: Int? = 0
    var meposition: Int? = 0
    var app_params: AppParamsBean? = null

    /**
     * Where a tap leads inside the app: type is course, live, organization, note, qes, register,
     * card, ...; id is the target's id.
     */
    class AppParamsBean : Serializable {
        var id: Int? = 0
        var type: String? = null
        var is_login: Int? = 0
    }

    constructor(parcel: Parcel) : this() {
        val bean = parcel.readSerializable() as AdvertiseBean
        id = bean.id
        title = bean.title
        type = bean.type
        image = bean.image
        link = bean.link
        position = bean.position
        pposition = bean.pposition
        meposition = bean.meposition
        app_params = bean.app_params
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(this)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AdvertiseBean> {
            override fun createFromParcel(parcel: Parcel) = AdvertiseBean(parcel)
            override fun newArray(size: Int) = arrayOfNulls<AdvertiseBean>(size)
        }
    }
}
