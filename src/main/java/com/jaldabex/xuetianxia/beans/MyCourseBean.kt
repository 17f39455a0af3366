/*
 * Holds one entry of a user's course list, with an optional nested course record, and lets both be
 * passed between Android components as Parcelables. MyCourseBean's parcel constructor and
 * writeToParcel mirror each other field by field. The nested CourseBean is written into the same
 * stream through writeParcelable, so its own read and write lists must also stay in step. Each
 * Parcelable class exposes a CREATOR that the platform calls to rebuild instances. The three small
 * holders nested in CourseBean are plain mutable objects that are never parcelled.
 */
package com.jaldabex.xuetianxia.beans

import android.os.Parcel
import android.os.Parcelable

/**
 * The no-argument primary constructor leaves every field at its default: null for strings and
 * objects, 0 for numbers and false for isSelected. Instances can therefore be built empty and
 * filled field by field before they are ever parcelled.
 */
class MyCourseBean() : Parcelable {

    /**
     * user is typed Any? and is neither written nor read by the Parcel code, so after a round trip
     * through a Parcel it is always null.
     */
    var user: Any? = null
    var course_id: Int = 0
    var course_name: String? = null
    var description: String? = null
    var study_count: Int = 0
    var is_live: Int = 0
    var thumb: String? = null
    var organization_id: Int = 0
    var section_count: Int = 0
    var duration: Int = 0
    var trade_id: Int = 0
    var num: String? = null
    var trade_status: Int = 0
    var trade_expire_at: String? = null
    var is_study_finish: Int = 0
    var created_at: String? = null
    var updated_at: String? = null
    var price: Float = 0.toFloat()
    var rel_price: Float = 0.toFloat()
    var course_rel_price: Float = 0.toFloat()
    var organization_name: String? = null
    var organization_logo: String? = null
    var teacher_id: Int = 0
    var teacher_slogan: String? = null
    var teacher_gravatar: String? = null
    var teacher_name: String? = null
    var last_study_section_id: Int = 0
    var isSelected: Boolean = false
    var course: CourseBean? = null

    /**
     * Reads fields in exactly the order writeToParcel writes them. A Parcel stores no field names,
     * so adding, removing or reordering a field on only one side shifts every later value. For
     * example, a String would be read where an Int was written.
     */
    constructor(parcel: Parcel) : this() {
        course_id = parcel.readInt()
        course_name = parcel.readString()
        description = parcel.readString()
        study_count = parcel.readInt()
        is_live = parcel.readInt()
        thumb = parcel.readString()
        organization_id = parcel.readInt()
        section_count = parcel.readInt()
        duration = parcel.readInt()
        trade_id = parcel.readInt()
        num = parcel.readString()
        trade_status = parcel.readInt()
        trade_expire_at = parcel.readString()
        is_study_finish = parcel.readInt()
        created_at = parcel.readString()
        updated_at = parcel.readString()
        price = parcel.readFloat()
        rel_price = parcel.readFloat()
        course_rel_price = parcel.readFloat()
        organization_name = parcel.readString()
        organization_logo = parcel.readString()
        teacher_id = parcel.readInt()
        teacher_slogan = parcel.readString()
        teacher_gravatar = parcel.readString()
        teacher_name = parcel.readString()
        last_study_section_id = parcel.readInt()
        // isSelected was written as the byte 1 or 0, and it reads back as true only when that byte
        // is nonzero.
        isSelected = parcel.readByte() != 0.toByte()
        // Uses CourseBean's class loader so the class name stored by writeParcelable can be
        // resolved. A course that was null when written reads back as null.
        course = parcel.readParcelable(CourseBean::class.java.classLoader)
    }

    /**
     * Writes in the same sequence the parcel constructor reads. The flags value is passed on to
     * the nested course so that it sees the same write context.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(course_id)
        parcel.writeString(course_name)
        parcel.writeString(description)
        parcel.writeInt(study_count)
        parcel.writeInt(is_live)
        parcel.writeString(thumb)
        parcel.writeInt(organization_id)
        parcel.writeInt(section_count)
        parcel.writeInt(duration)
        parcel.writeInt(trade_id)
        parcel.writeString(num)
        parcel.writeInt(trade_status)
        parcel.writeString(trade_expire_at)
        parcel.writeInt(is_study_finish)
        parcel.writeString(created_at)
        parcel.writeString(updated_at)
        parcel.writeFloat(price)
        parcel.writeFloat(rel_price)
        parcel.writeFloat(course_rel_price)
        parcel.writeString(organization_name)
        parcel.writeString(organization_logo)
        parcel.writeInt(teacher_id)
        parcel.writeString(teacher_slogan)
        parcel.writeString(teacher_gravatar)
        parcel.writeString(teacher_name)
        parcel.writeInt(last_study_section_id)
        parcel.writeByte(if (isSelected) 1 else 0)
        parcel.writeParcelable(course, flags)
    }

    /**
     * Zero states that the flattened data contains no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The only constructor of CourseBean takes a Parcel, so the init block below runs for every
     * instance and the class cannot be created empty.
     */
    class CourseBean(parcel: Parcel) : Parcelable {

        var id: Int = 0
        var user_id: Int = 0
        var organization_id: Int = 0
        var category_id: Int = 0
        var is_live: Int = 0
        var labels: String? = null
        var name: String? = null
        var thumb: String? = null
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

        /**
         * deleted_at and the four fields declared after it are in neither the read list nor the
         * write list. A CourseBean rebuilt from a Parcel therefore has these as null, and
         * is_special as 0.
         */
        var deleted_at: String? = null
        var created_at: String? = null
        var updated_at: String? = null
        var discount: DiscountBean? = null
        var organization: OrganizationBean? = null
        var live_section: LiveInfoBean? = null
        var is_special: Int? = 0

        /**
         * Runs after the property initializers above, so the values read here replace those
         * defaults. The read order must match writeToParcel line for line.
         */
        init {
            id = parcel.readInt()
            user_id = parcel.readInt()
            organization_id = parcel.readInt()
            category_id = parcel.readInt()
            is_live = parcel.readInt()
            labels = parcel.readString()
            name = parcel.readString()
            thumb = parcel.readString()
            price = parcel.readFloat()
            rel_price = parcel.readFloat()
            introduction = parcel.readString()
            description = parcel.readString()
            status = parcel.readInt()
            x_status = parcel.readInt()
            duration = parcel.readInt()
            section_count = parcel.readInt()
            follow_count = parcel.readInt()
            study_count = parcel.readInt()
            comment_count = parcel.readInt()
            avg_score = parcel.readFloat()
            avg_description = parcel.readFloat()
            avg_preservice = parcel.readFloat()
            avg_quality = parcel.readFloat()
            avg_satisfaction = parcel.readFloat()
            created_at = parcel.readString()
            updated_at = parcel.readString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(id)
            parcel.writeInt(user_id)
            parcel.writeInt(organization_id)
            parcel.writeInt(category_id)
            parcel.writeInt(is_live)
            parcel.writeString(labels)
            parcel.writeString(name)
            parcel.writeString(thumb)
            parcel.writeFloat(price)
            parcel.writeFloat(rel_price)
            parcel.writeString(introduction)
            parcel.writeString(description)
            parcel.writeInt(status)
            parcel.writeInt(x_status)
            parcel.writeInt(duration)
            parcel.writeInt(section_count)
            parcel.writeInt(follow_count)
            parcel.writeInt(study_count)
            parcel.writeInt(comment_count)
            parcel.writeFloat(avg_score)
            parcel.writeFloat(avg_description)
            parcel.writeFloat(avg_preservice)
            parcel.writeFloat(avg_quality)
            parcel.writeFloat(avg_satisfaction)
            parcel.writeString(created_at)
            parcel.writeString(updated_at)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * DiscountBean, OrganizationBean and LiveInfoBean are not Parcelable, and the course
         * fields that hold them are not written to a Parcel.
         */
        class DiscountBean {

            var id: Int? = 0
            var course_id: Int? = 0
            var price: Float? = 0f
            var rel_price: Float? = 0f
            var limit_total: Int? = 0
            var sold_total: Int? = 0
            var status: Int? = 0
            var sort: Int? = 0
            var expire_at: String? = null
            var created_at: String? = null
            var updated_at: String? = null
            var deleted_at: String? = null
        }

        class OrganizationBean {

            var id: Int = 0
            var name: String? = null
            var logo: String? = null
            var memo: String? = null
            var status: Int = 0
            var x_status: Int = 0
            var type: Int = 0
            var teacher_count: Int = 0
            var course_count: Int = 0
        }

        class LiveInfoBean {

            /**
             * These nullable counters start at 0 rather than null, so code reading them sees null
             * only if something assigns null explicitly.
             */
            var course_live_status: Int? = 0
            var live_status: Int? = 0
            var live_section_count: Int? = 0
            var finished_live_section_count: Int = 0
            var first_section_name: String? = null
            var last_section_name: String? = null
            var msg: String? = null
            var live_at: String? = null
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<CourseBean> = object : Parcelable.Creator<CourseBean> {
                override fun createFromParcel(source: Parcel): CourseBean {
                    return CourseBean(source)
                }

                // Returns an array of the requested size with every slot null; the caller fills
                // the slots.
                override fun newArray(size: Int): Array<CourseBean?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    companion object {

        /**
         * A static CREATOR lets Android rebuild MyCourseBean from an Intent or Bundle.
         * createFromParcel hands the Parcel to the secondary constructor, which reads the fields
         * in writeToParcel's order.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<MyCourseBean> = object : Parcelable.Creator<MyCourseBean> {
            override fun createFromParcel(source: Parcel): MyCourseBean {
                return MyCourseBean(source)
            }

            override fun newArray(size: Int): Array<MyCourseBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
