/*
 * Models a teacher record with nested user and organization data and lets Android pass it between
 * components as a Parcelable. Each Parcelable class writes its fields in writeToParcel and reads
 * them back in the same order in its parcel constructor, which CREATOR calls. The two sequences
 * must stay in step, since a Parcel carries no field names. Fields left out of both sequences,
 * such as audit_info, profile and everything in ProfileBean, come back at their defaults after a
 * round trip.
 */
package com.jaldabex.xuetianxia.beans

import android.os.Parcel
import android.os.Parcelable

class TeacherBean() : Parcelable {

    /**
     * Not written to or read from the parcel, so it is null in any copy made through CREATOR.
     */
    var audit_info: Any? = null
    var id: Int = 0
    var user_id: Int = 0
    var organization_id: Int = 0
    var title: String? = null
    var introduction: String? = null
    var course_count: Int = 0
    var status: Int = 0
    var from: Int = 0
    var is_hot: Int = 0
    var memo: String? = null
    var x_status: Int = 0
    var created_at: String? = null
    var updated_at: String? = null
    var user: UserBean? = null
    var organization: OrganizationBean? = null

    /**
     * Reads in exactly the order writeToParcel writes: three ints, two strings, four ints, a
     * string, an int, two strings, then the two nested objects. Adding a field means adding it at
     * the same spot in both.
     */
    protected constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        user_id = parcel.readInt()
        organization_id = parcel.readInt()
        title = parcel.readString()
        introduction = parcel.readString()
        course_count = parcel.readInt()
        status = parcel.readInt()
        from = parcel.readInt()
        is_hot = parcel.readInt()
        memo = parcel.readString()
        x_status = parcel.readInt()
        created_at = parcel.readString()
        updated_at = parcel.readString()
        // readParcelable gives null when a null user was written; the loader passed here must be
        // able to find UserBean's class.
        user = parcel.readParcelable(TeacherBean::class.java.classLoader)
        organization = parcel.readParcelable(OrganizationBean::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(user_id)
        parcel.writeInt(organization_id)
        parcel.writeString(title)
        parcel.writeString(introduction)
        parcel.writeInt(course_count)
        parcel.writeInt(status)
        parcel.writeInt(from)
        parcel.writeInt(is_hot)
        parcel.writeString(memo)
        parcel.writeInt(x_status)
        parcel.writeString(created_at)
        parcel.writeString(updated_at)
        // writeParcelable records the nested object's class name before its fields, so the reading
        // side can pick its CREATOR; a null is written as a null marker.
        parcel.writeParcelable(user, flags)
        parcel.writeParcelable(organization, flags)
    }

    /**
     * 0 means the flattened data holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TeacherBean> = object : Parcelable.Creator<TeacherBean> {
            override fun createFromParcel(source: Parcel): TeacherBean {
                return TeacherBean(source)
            }

            // Slots start as null.
            override fun newArray(size: Int): Array<TeacherBean?> {
                return arrayOfNulls(size)
            }
        }
    }

    class UserBean() : Parcelable {

        /**
         * Not parcelled: after a round trip through CREATOR this is null even if it was set, and
         * ProfileBean does not implement Parcelable.
         */
        var profile: ProfileBean? = null

        var name: String? = null
        var phone: String? = null
        var id: Int = 0
        var gravatar: String? = null

        /**
         * Order here is name, phone, id, gravatar, matching writeToParcel below.
         */
        protected constructor(parcel: Parcel) : this() {
            name = parcel.readString()
            phone = parcel.readString()
            id = parcel.readInt()
            gravatar = parcel.readString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(name)
            parcel.writeString(phone)
            parcel.writeInt(id)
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

        /**
         * Plain holder with no Parcelable support; amounts such as account_remain are Float and
         * deleted_at is untyped.
         */
        class ProfileBean {
            var id: Int = 0
            var user_id: Int = 0
            var rel_name: String? = null
            var level_id: Int = 0
            var course_count: Int = 0
            var organization_count: Int = 0
            var city: Int = 0
            var district: Int = 0
            var province: Int = 0
            var slogan: String? = null
            var gender: Int = 0
            var birthday: String? = null
            var id_card_pic: String? = null
            var email: String? = null
            var x_status: Int = 0
            var account_remain: Float = 0.0f
            var income_remain: Float = 0.0f
            var income_yesterday: Float = 0.0f
            var account_score: Int = 0
            var income_total: Float = 0.0f
            var study_duration: Float = 0.0f
            var created_at: String? = null
            var updated_at: String? = null
            var deleted_at: Any? = null
        }
    }

    class OrganizationBean() : Parcelable {

        var name: String? = null
        var id: Int = 0
        var logo: String? = null
        var course_count: Int = 0
        var teacher_count: Int = 0
        var status: Int = 0
        var x_status: Int = 0
        var memo: String? = null
        var type: Int = 0

        /**
         * Reads the nine fields in writeToParcel's order: name, id, logo, then four ints, memo,
         * and finally type.
         */
        protected constructor(parcel: Parcel) : this() {
            name = parcel.readString()
            id = parcel.readInt()
            logo = parcel.readString()
            course_count = parcel.readInt()
            teacher_count = parcel.readInt()
            status = parcel.readInt()
            x_status = parcel.readInt()
            memo = parcel.readString()
            type = parcel.readInt()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(name)
            parcel.writeInt(id)
            parcel.writeString(logo)
            parcel.writeInt(course_count)
            parcel.writeInt(teacher_count)
            parcel.writeInt(status)
            parcel.writeInt(x_status)
            parcel.writeString(memo)
            parcel.writeInt(type)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<OrganizationBean> = object : Parcelable.Creator<OrganizationBean> {
                override fun createFromParcel(source: Parcel): OrganizationBean {
                    return OrganizationBean(source)
                }

                override fun newArray(size: Int): Array<OrganizationBean?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
