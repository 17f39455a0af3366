/*
 * Holds a category's id, title and course list, plus nested course, user and organization records,
 * and lets Android pass them between components as Parcel data. Each class writes its fields in
 * writeToParcel and reads them back in a protected constructor, and the two must keep the same
 * order because a Parcel is read in sequence. Each CREATOR calls that constructor when the
 * platform unmarshals an object. Writing a course writes its user and organization inline after
 * the course's own fields, so one call carries the whole nested graph.
 */
package com.jaldabex.xuetianxia.beans

import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList

/**
 * Parcelable category record whose parcel form is category_id followed by title.
 */
class FindCategoryBean : Parcelable {

    var category_id: Int = 0
    var courses: ArrayList<CoursesBean>? = null
    var title: String? = null

    /**
     * This is the only declared constructor, so instances come from CREATOR.createFromParcel.
     * Reading title before category_id would shift the stream and misread the int bytes as a
     * string.
     */
    protected constructor(`in`: Parcel) {
        this.category_id = `in`.readInt()
        this.title = `in`.readString()
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the int before the string, mirroring the reads in the constructor. flags go unused
     * because no child Parcelable is written here.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(this.category_id)
        dest.writeString(this.title)
    }


    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<FindCategoryBean> = object : Parcelable.Creator<FindCategoryBean> {
            override fun createFromParcel(source: Parcel): FindCategoryBean {
                return FindCategoryBean(source)
            }

            // Returns an array of the requested length with every slot null for the platform to
            // fill; newArray(3) gives [null, null, null].
            override fun newArray(size: Int): Array<FindCategoryBean?> {
                return arrayOfNulls(size)
            }
        }
    }


    //内部类
    class CoursesBean : Parcelable {

        var id: Int = 0
        var user_id: Int = 0
        var organization_id: Int = 0
        var category_id: Int = 0
        var is_live: Int = 0
        var labels: String? = null
        var name: String? = null
        var thumb: String? = null
        /**
         * 0.toFloat() gives 0.0f, the same default used by the other float fields.
         */
        var price: Float = 0.toFloat()
        var rel_price: Float = 0.toFloat()
        var introduction: String? = null
        var description: String? = null
        var status: Int = 0
        var x_status: Int = 0
        var duration: Int = 0
        var section_count: Int = 0
        var follow_count: Int = 0
        var study_count: Int = 0
        var comment_count: Int = 0
        var avg_score: Float = 0.toFloat()
        var avg_description: Float = 0.toFloat()
        var avg_preservice: Float = 0.toFloat()
        var avg_quality: Float = 0.toFloat()
        var avg_satisfaction: Float = 0.toFloat()
        var created_at: String? = null
        var updated_at: String? = null
        var deleted_at: Any? = null
        var discount: DiscountBean? = null
        var user: UserBean? = null
        var organization: OrganizationBean? = null

        /**
         * Reads fields in exactly the order writeToParcel writes them: five ints, three strings,
         * two floats, two strings, seven ints, five floats, two strings, then the two nested
         * Parcelables. A new field must go in at the same position in both methods.
         */
        protected constructor(`in`: Parcel) {
            this.id = `in`.readInt()
            this.user_id = `in`.readInt()
            this.organization_id = `in`.readInt()
            this.category_id = `in`.readInt()
            this.is_live = `in`.readInt()
            this.labels = `in`.readString()
            this.name = `in`.readString()
            this.thumb = `in`.readString()
            this.price = `in`.readFloat()
            this.rel_price = `in`.readFloat()
            this.introduction = `in`.readString()
            this.description = `in`.readString()
            this.status = `in`.readInt()
            this.x_status = `in`.readInt()
            this.duration = `in`.readInt()
            this.section_count = `in`.readInt()
            this.follow_count = `in`.readInt()
            this.study_count = `in`.readInt()
            this.comment_count = `in`.readInt()
            this.avg_score = `in`.readFloat()
            this.avg_description = `in`.readFloat()
            this.avg_preservice = `in`.readFloat()
            this.avg_quality = `in`.readFloat()
            this.avg_satisfaction = `in`.readFloat()
            this.created_at = `in`.readString()
            this.updated_at = `in`.readString()
            // Each nested class's own loader is passed so the platform can resolve the class name
            // stored in the parcel. A null written by writeParcelable reads back as null here.
            this.user = `in`.readParcelable<UserBean>(UserBean::class.java.getClassLoader())
            this.organization = `in`.readParcelable<OrganizationBean>(OrganizationBean::class.java.getClassLoader())
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes the same sequence the constructor reads. user and organization go last, and
         * writeParcelable stores each with its class name ahead of its contents.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(this.id)
            dest.writeInt(this.user_id)
            dest.writeInt(this.organization_id)
            dest.writeInt(this.category_id)
            dest.writeInt(this.is_live)
            dest.writeString(this.labels)
            dest.writeString(this.name)
            dest.writeString(this.thumb)
            dest.writeFloat(this.price)
            dest.writeFloat(this.rel_price)
            dest.writeString(this.introduction)
            dest.writeString(this.description)
            dest.writeInt(this.status)
            dest.writeInt(this.x_status)
            dest.writeInt(this.duration)
            dest.writeInt(this.section_count)
            dest.writeInt(this.follow_count)
            dest.writeInt(this.study_count)
            dest.writeInt(this.comment_count)
            dest.writeFloat(this.avg_score)
            dest.writeFloat(this.avg_description)
            dest.writeFloat(this.avg_preservice)
            dest.writeFloat(this.avg_quality)
            dest.writeFloat(this.avg_satisfaction)
            dest.writeString(this.created_at)
            dest.writeString(this.updated_at)
            // flags are handed on to the children's writeToParcel calls.
            dest.writeParcelable(this.user, flags)
            dest.writeParcelable(this.organization, flags)
        }

        /**
         * Nested user record, parceled as name, phone, id, gravatar.
         */
        class UserBean : Parcelable {

            var name: String? = null
            var phone: String? = null
            var id: Int = 0
            var gravatar: String? = null

            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeString(this.name)
                dest.writeString(this.phone)
                dest.writeInt(this.id)
                dest.writeString(this.gravatar)
            }

            /**
             * Declared after writeToParcel but must follow that method's order: string, string,
             * int, string.
             */
            protected constructor(`in`: Parcel) {
                this.name = `in`.readString()
                this.phone = `in`.readString()
                this.id = `in`.readInt()
                this.gravatar = `in`.readString()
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

        /**
         * Nested organization record using the same write/read pairing, in the sequence string,
         * int, string, four ints, string, int.
         */
        class OrganizationBean : Parcelable {

            var name: String? = null
            var id: Int = 0
            var logo: String? = null
            var course_count: Int = 0
            var teacher_count: Int = 0
            var status: Int = 0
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
                dest.writeString(this.memo)
                dest.writeInt(this.type)
            }

            /**
             * Must match writeToParcel above field for field; swapping, for example, id and logo
             * would read the int's bytes as a string length.
             */
            protected constructor(`in`: Parcel) {
                this.name = `in`.readString()
                this.id = `in`.readInt()
                this.logo = `in`.readString()
                this.course_count = `in`.readInt()
                this.teacher_count = `in`.readInt()
                this.status = `in`.readInt()
                this.x_status = `in`.readInt()
                this.memo = `in`.readString()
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

        companion object {

            /**
             * Static creator for CoursesBean; createFromParcel runs the constructor above, which
             * in turn rebuilds the nested user and organization through their own creators.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<CoursesBean> = object : Parcelable.Creator<CoursesBean> {
                override fun createFromParcel(source: Parcel): CoursesBean {
                    return CoursesBean(source)
                }

                override fun newArray(size: Int): Array<CoursesBean?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
