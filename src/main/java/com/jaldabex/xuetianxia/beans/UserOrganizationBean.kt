/*
 * Holds a status code, a message, four paging counters and a list of entries, where each entry
 * carries nested user, organization and audit details. The whole tree can be flattened into an
 * Android Parcel and rebuilt from it. Each class writes its fields in writeToParcel and reads them
 * back in its Parcel constructor or init block, in the same order and with the same types. Its
 * CREATOR field is what readParcelable and createTypedArrayList call to rebuild it. The outer
 * object delegates its pagination and each list entry to those nested classes, which delegate in
 * turn to their own nested beans. A field change therefore has to be made on both the write side
 * and the read side of that one class. ResultBean also acts as a picker item by returning its
 * organization's name as display text.
 */
package com.jaldabex.xuetianxia.beans

import android.os.Parcel
import android.os.Parcelable

import com.bigkoo.pickerview.model.IPickerViewData

import java.util.ArrayList

/**
 * The no-arg primary constructor leaves code at 0 and every other property null. An instance built
 * outside a Parcel is filled in only by setting properties.
 */
class UserOrganizationBean() : Parcelable {

    var code: Int = 0
    var message: String? = null
    var pagination: PaginationBean? = null
    var result: ArrayList<ResultBean>? = null

    /**
     * Four ints are stored with no type or name tags, so only their position tells them apart. For
     * example, total=45, per_page=10, current_page=2, total_page=5 are written as 45, 10, 2, 5 and
     * read back in that order. If per_page were read before total, total would come back as 10.
     */
    class PaginationBean protected constructor(`in`: Parcel) : Parcelable {
        var total:Int = 0
        var per_page:Int = 0
        var current_page:Int = 0
        var total_page:Int = 0

        /**
         * Returning 0 declares that no file descriptors are written, which holds because every
         * field here is a number.
         */
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(total)
            dest.writeInt(per_page)
            dest.writeInt(current_page)
            dest.writeInt(total_page)
        }

        /**
         * Kotlin runs property initializers and init blocks in textual order, so this block runs
         * after the zero defaults above. If it were moved above the declarations, those defaults
         * would overwrite the values it had just read.
         */
        init {
            total = `in`.readInt()
            per_page = `in`.readInt()
            current_page = `in`.readInt()
            total_page = `in`.readInt()
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<PaginationBean> = object : Parcelable.Creator<PaginationBean> {
                override fun createFromParcel(source: Parcel): PaginationBean {
                    return PaginationBean(source)
                }

                override fun newArray(size: Int): Array<PaginationBean?> {
                    // Returns an all-null array of the requested size for the caller to fill; a
                    // size of 0 gives an empty array.
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Implements IPickerViewData so a picker can list these entries. Its only constructor reads
     * from a Parcel, and the property defaults below are applied before that constructor body
     * runs.
     */
    class ResultBean: Parcelable, IPickerViewData {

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
        var audit_info: AuditInfoBean? = null

        override fun getPickerViewText(): String? {
            // Yields null when organization is null or its name is null, so such an entry shows no
            // text instead of throwing.
            return organization?.name
        }

        /**
         * Writes the ints and strings first, then the three nested beans. writeParcelable stores
         * each bean's class name before its fields, or a null marker when the bean is null, so any
         * of the three may be absent. The Parcel constructor below must follow this exact
         * sequence.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(this.id)
            dest.writeInt(this.user_id)
            dest.writeInt(this.organization_id)
            dest.writeString(this.title)
            dest.writeString(this.introduction)
            dest.writeInt(this.course_count)
            dest.writeInt(this.status)
            dest.writeInt(this.from)
            dest.writeInt(this.is_hot)
            dest.writeString(this.memo)
            dest.writeInt(this.x_status)
            dest.writeString(this.created_at)
            dest.writeString(this.updated_at)
            dest.writeParcelable(this.user, flags)
            dest.writeParcelable(this.organization, flags)
            dest.writeParcelable(this.audit_info, flags)
        }

        /**
         * The secondary constructor body runs after the property defaults are applied, so every
         * value read here replaces a default. Strings written as null come back as null.
         */
        protected constructor(`in`: Parcel) {
            this.id = `in`.readInt()
            this.user_id = `in`.readInt()
            this.organization_id = `in`.readInt()
            this.title = `in`.readString()
            this.introduction = `in`.readString()
            this.course_count = `in`.readInt()
            this.status = `in`.readInt()
            this.from = `in`.readInt()
            this.is_hot = `in`.readInt()
            this.memo = `in`.readString()
            this.x_status = `in`.readInt()
            this.created_at = `in`.readString()
            this.updated_at = `in`.readString()
            // Passing the nested class's loader lets readParcelable turn the class name stored by
            // writeParcelable into that class's CREATOR. A bean written as null reads back as
            // null.
            this.user = `in`.readParcelable(UserBean::class.java.classLoader)
            this.organization = `in`.readParcelable(OrganizationBean::class.java.classLoader)
            this.audit_info = `in`.readParcelable(AuditInfoBean::class.java.classLoader)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The parcel order is name, phone, id, gravatar, which differs from the declaration order.
         * The constructor reads that same order, so a new field has to go into both methods at the
         * same position.
         */
        class UserBean : Parcelable {
            var name: String? = null
            var gravatar: String? = null
            var id: Int = 0
            var phone: String? = null

            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeString(this.name)
                dest.writeString(this.phone)
                dest.writeInt(this.id)
                dest.writeString(this.gravatar)
            }

            /**
             * The only constructor reads from a Parcel, so outside this file a UserBean is
             * obtained only through CREATOR.
             */
            protected constructor(`in`: Parcel) {
                this.name = `in`.readString()
                this.phone = `in`.readString()
                this.id = `in`.readInt()
                this.gravatar = `in`.readString()
            }

            /**
             * Ints, strings and floats share one fixed sequence. At each position readFloat must
             * pair with writeFloat and readInt with writeInt, because the Parcel stores no type
             * tags for them. A mismatch misreads that value and shifts every string read after it.
             */
            class ProfileBean protected constructor(`in`: Parcel) : Parcelable {
                var id: Int = 0
                var user_id: Int = 0
                var rel_name: String? = null
                var id_card_pic: String? = null
                var account_remain: Float = 0.toFloat()
                var account_score: Float = 0.toFloat()
                var income_total: Float = 0.toFloat()
                var income_yesterday: Float = 0.toFloat()
                var income_remain: Float = 0.toFloat()
                var course_count: Int = 0
                var organization_count: Int = 0
                var study_duration: Float = 0.toFloat()
                var email: String? = null
                var gender: Int = 0
                var province: Int = 0
                var city: Int = 0
                var district: Int = 0
                var birthday: String? = null
                var x_status: Int = 0
                var created_at: String? = null
                var updated_at: String? = null
                var level_id: Int = 0
                var slogan: String? = null
                var deleted_at: Any? = null

                override fun describeContents(): Int {
                    return 0
                }

                override fun writeToParcel(dest: Parcel, flags: Int) {
                    dest.writeInt(this.id)
                    dest.writeInt(this.user_id)
                    dest.writeString(this.rel_name)
                    dest.writeString(this.id_card_pic)
                    // The five amounts and study_duration are Floats. Reading any of them with
                    // readInt would reinterpret the same four bytes as an unrelated integer.
                    dest.writeFloat(this.account_remain)
                    dest.writeFloat(this.account_score)
                    dest.writeFloat(this.income_total)
                    dest.writeFloat(this.income_yesterday)
                    dest.writeFloat(this.income_remain)
                    dest.writeInt(this.course_count)
                    dest.writeInt(this.organization_count)
                    dest.writeFloat(this.study_duration)
                    dest.writeString(this.email)
                    dest.writeInt(this.gender)
                    dest.writeInt(this.province)
                    dest.writeInt(this.city)
                    dest.writeInt(this.district)
                    dest.writeString(this.birthday)
                    dest.writeInt(this.x_status)
                    dest.writeString(this.created_at)
                    dest.writeString(this.updated_at)
                    dest.writeInt(this.level_id)
                    dest.writeString(this.slogan)
                }

                /**
                 * This runs after the property initializers above, so the values read here are the
                 * ones that remain.
                 */
                init {
                    this.id = `in`.readInt()
                    this.user_id = `in`.readInt()
                    this.rel_name = `in`.readString()
                    this.id_card_pic = `in`.readString()
                    this.account_remain = `in`.readFloat()
                    this.account_score = `in`.readFloat()
                    this.income_total = `in`.readFloat()
                    this.income_yesterday = `in`.readFloat()
                    this.income_remain = `in`.readFloat()
                    this.course_count = `in`.readInt()
                    this.organization_count = `in`.readInt()
                    this.study_duration = `in`.readFloat()
                    this.email = `in`.readString()
                    this.gender = `in`.readInt()
                    this.province = `in`.readInt()
                    this.city = `in`.readInt()
                    this.district = `in`.readInt()
                    this.birthday = `in`.readString()
                    this.x_status = `in`.readInt()
                    this.created_at = `in`.readString()
                    this.updated_at = `in`.readString()
                    this.level_id = `in`.readInt()
                    this.slogan = `in`.readString()
                }

                companion object {

                    @JvmField
                    val CREATOR: Parcelable.Creator<ProfileBean> = object : Parcelable.Creator<ProfileBean> {
                        override fun createFromParcel(source: Parcel): ProfileBean {
                            return ProfileBean(source)
                        }

                        override fun newArray(size: Int): Array<ProfileBean?> {
                            return arrayOfNulls(size)
                        }
                    }
                }
            }

            companion object {

                @JvmField
                val CREATOR: Parcelable.Creator<UserBean> = object : Parcelable.Creator<UserBean> {
                    // ResultBean's constructor reaches this through readParcelable, using
                    // UserBean's class loader to find it.
                    override fun createFromParcel(source: Parcel): UserBean {
                        return UserBean(source)
                    }

                    override fun newArray(size: Int): Array<UserBean?> {
                        return arrayOfNulls(size)
                    }
                }
            }
        }

        /**
         * The parcel order is name, id, logo, the two counts, status, x_status, avg_score, memo,
         * slogan, type, which is not the declaration order. The init block reads exactly that
         * order. The name read here is what ResultBean returns as picker text.
         */
        class OrganizationBean protected constructor(`in`: Parcel) : Parcelable {

            var name: String? = null
            var id: Int = 0
            var slogan: String? = null
            var avg_score: Float = 0.toFloat()
            var logo: String? = null
            var status: Int = 0
            var course_count: Int = 0
            var teacher_count: Int = 0
            var x_status: Int = 0
            var memo: String? = null
            var type: Int = 0

            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeString(this.name)
                dest.writeInt(this.id)
                dest.writeString(this.logo)
                dest.writeInt(this.course_count)
                dest.writeInt(this.teacher_count)
                dest.writeInt(this.status)
                dest.writeInt(this.x_status)
                // avg_score is the only Float in this class. It sits between x_status and memo on
                // both the write side and the read side.
                dest.writeFloat(this.avg_score)
                dest.writeString(this.memo)
                dest.writeString(this.slogan)
                dest.writeInt(this.type)
            }

            init {
                this.name = `in`.readString()
                this.id = `in`.readInt()
                this.logo = `in`.readString()
                this.course_count = `in`.readInt()
                this.teacher_count = `in`.readInt()
                this.status = `in`.readInt()
                this.x_status = `in`.readInt()
                this.avg_score = `in`.readFloat()
                this.memo = `in`.readString()
                this.slogan = `in`.readString()
                this.type = `in`.readInt()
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

        /**
         * Two ints lead, followed by seven nullable strings, then status, memo, x_status and the
         * two timestamps. writeString and readString both carry null, so any of the strings may
         * round-trip as null.
         */
        class AuditInfoBean protected constructor(`in`: Parcel) : Parcelable {

            var id: Int = 0
            var deleted_at: Any? = null
            var organization_id: Int = 0
            var name: String? = null
            var business_license: String? = null
            var user_name: String? = null
            var id_card: String? = null
            var phone: String? = null
            var email: String? = null
            var education_qualification: String? = null
            var status: Int = 0
            var memo: String? = null
            var x_status: Int = 0
            var created_at: String? = null
            var updated_at: String? = null

            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeInt(this.id)
                dest.writeInt(this.organization_id)
                dest.writeString(this.name)
                dest.writeString(this.business_license)
                dest.writeString(this.user_name)
                dest.writeString(this.id_card)
                dest.writeString(this.phone)
                dest.writeString(this.email)
                dest.writeString(this.education_qualification)
                dest.writeInt(this.status)
                dest.writeString(this.memo)
                dest.writeInt(this.x_status)
                dest.writeString(this.created_at)
                dest.writeString(this.updated_at)
            }

            /**
             * This follows the property initializers in textual order, so the values read here win
             * over the declared defaults.
             */
            init {
                this.id = `in`.readInt()
                this.organization_id = `in`.readInt()
                this.name = `in`.readString()
                this.business_license = `in`.readString()
                this.user_name = `in`.readString()
                this.id_card = `in`.readString()
                this.phone = `in`.readString()
                this.email = `in`.readString()
                this.education_qualification = `in`.readString()
                this.status = `in`.readInt()
                this.memo = `in`.readString()
                this.x_status = `in`.readInt()
                this.created_at = `in`.readString()
                this.updated_at = `in`.readString()
            }

            companion object {

                @JvmField
                val CREATOR: Parcelable.Creator<AuditInfoBean> = object : Parcelable.Creator<AuditInfoBean> {
                    override fun createFromParcel(source: Parcel): AuditInfoBean {
                        return AuditInfoBean(source)
                    }

                    override fun newArray(size: Int): Array<AuditInfoBean?> {
                        return arrayOfNulls(size)
                    }
                }
            }
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<ResultBean> = object : Parcelable.Creator<ResultBean> {
                override fun createFromParcel(source: Parcel): ResultBean {
                    return ResultBean(source)
                }

                override fun newArray(size: Int): Array<ResultBean?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Writes code, message, pagination and result. The Parcel constructor below reads exactly
     * these values, in this order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(this.code)
        dest.writeString(this.message)
        // Writes PaginationBean's class name followed by its four ints, or a null marker when
        // pagination is null. The read side passes PaginationBean's loader so it can resolve that
        // name.
        dest.writeParcelable(this.pagination, flags)
        // Writes the list size, then each entry's fields with a per-entry null flag and no class
        // names. The reader must therefore be told the element type, which is why the constructor
        // uses ResultBean.CREATOR.
        dest.writeTypedList(this.result)
    }

    /**
     * Delegates to the no-arg constructor first, so every property holds its default before the
     * written values are read.
     */
    protected constructor(`in`: Parcel) : this() {
        this.code = `in`.readInt()
        this.message = `in`.readString()
        this.pagination = `in`.readParcelable(PaginationBean::class.java.classLoader)
        // A null list was written as size -1 and reads back as null, while an empty list reads
        // back as an empty ArrayList. The two cases stay distinct after the round trip.
        this.result = `in`.createTypedArrayList(ResultBean.CREATOR)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<UserOrganizationBean> = object : Parcelable.Creator<UserOrganizationBean> {
            override fun createFromParcel(source: Parcel): UserOrganizationBean {
                return UserOrganizationBean(source)
            }

            override fun newArray(size: Int): Array<UserOrganizationBean?> {
                return arrayOfNulls(size)
            }
        }
    }

}
