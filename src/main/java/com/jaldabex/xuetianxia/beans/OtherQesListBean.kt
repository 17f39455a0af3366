/*
 * Holds a paged list response whose entries carry an author, a section and that section's course,
 * plus a list of child entries with the same kind of data. ResultBean and its nested UserBean,
 * SectionBean and CourseBean implement Android Parcelable, so an entry can be passed through a
 * Parcel. Each writeToParcel writes fields in a fixed order, and the Parcel constructor, reached
 * through the type's CREATOR, reads them back in exactly that order. writeParcelable recurses into
 * the nested writeToParcel, so one ResultBean writes its user, its section and the section's
 * course in one pass. ChildrenBean and its own nested types are plain holders with no Parcel
 * support.
 */
package com.jaldabex.xuetianxia.beans

import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList

/**
 * Top-level response holder: every property is mutable and starts as null or 0, so a field left
 * out of the source data stays at that default.
 */
class OtherQesListBean{
     var pagination: PaginationBean? = null
     var code: Int = 0
    var message: String? = null
     /**
      * Null, not an empty list, until something assigns it, so callers must handle both null and
      * empty.
      */
     var result: ArrayList<ResultBean>? = null

    /**
     * Has an empty primary constructor for building an instance directly, plus a Parcel
     * constructor that delegates to it before reading.
     */
    class ResultBean() :Parcelable{

        var id: Int = 0
        var section_id: Int = 0
         var user_id: Int = 0
        var pid: Int = 0
       var to_user_id: Int = 0
        var type: Int = 0
        var record_time: Int = 0
        var title: String? = null
         var content: String? = null
         var answer_count: Int = 0
        var browse_count: Int = 0
        var best_answer: Int = 0
         var x_status: Int = 0
       var created_at: String? = null
        var updated_at: String? = null
        var deleted_at: Any? = null
         var user: UserBean? = null
       var section: SectionBean? = null
        /**
         * Not read or written in the Parcel methods below, so an entry rebuilt from a Parcel has
         * children null, and likewise deleted_at null.
         */
        var children: ArrayList<ChildrenBean>?=null
        /**
         * Reads the same sequence writeToParcel writes: 7 ints, 2 strings, 4 ints, 2 strings, then
         * 2 parcelables. A Parcel carries no field names, so if one write is added or moved
         * without the matching read, every later value is read from the wrong position; for
         * example, an extra int written after record_time would make title be read from that int's
         * bytes.
         */
        protected constructor(parcel:Parcel) : this() {
            id = parcel.readInt()
            section_id = parcel.readInt()
            user_id = parcel.readInt()
            pid = parcel.readInt()
            to_user_id = parcel.readInt()
            type = parcel.readInt()
            record_time = parcel.readInt()
            title = parcel.readString()
            content = parcel.readString()
            answer_count = parcel.readInt()
            browse_count = parcel.readInt()
            best_answer = parcel.readInt()
            x_status = parcel.readInt()
            created_at = parcel.readString()
            updated_at = parcel.readString()
            // Uses the class loader of UserBean to resolve the class name that writeParcelable
            // stored; a null user written on the other side comes back as null here.
            user = parcel.readParcelable(UserBean::class.java.classLoader)

            // Must come after user because section is written after user; this call in turn runs
            // SectionBean's Parcel constructor, which reads the nested course.
            section =parcel.readParcelable(SectionBean::class.java.classLoader)

              }

        /**
         * Returns 0 because none of the written fields is a file descriptor.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * The order of writes here is the contract for the Parcel constructor above. writeString
         * accepts null and the matching readString returns null.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(id)
            dest.writeInt(section_id)
            dest.writeInt(user_id)
            dest.writeInt(pid)
            dest.writeInt(to_user_id)
            dest.writeInt(type)
            dest.writeInt(record_time)
            dest.writeString(title)
            dest.writeString(content)
            dest.writeInt(answer_count)
            dest.writeInt(browse_count)
            dest.writeInt(best_answer)
            dest.writeInt(x_status)
            dest.writeString(created_at)
            dest.writeString(updated_at)

            // writeParcelable records the concrete class name before calling the nested
            // writeToParcel, which is what lets readParcelable rebuild the right type.
            dest.writeParcelable(user, flags)
            dest.writeParcelable(section, flags)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<ResultBean> {
                override fun createFromParcel(parcel: Parcel): ResultBean {
                    return ResultBean(parcel)
                }

                // Supplies a typed array of the requested size filled with nulls, for reading
                // Parcelable arrays.
                override fun newArray(size: Int): Array<ResultBean?> {
                    return arrayOfNulls(size)
                }
            }
        }


        /**
         * Has no primary constructor, so the Parcel constructor is its only constructor and
         * instances are created through CREATOR.
         */
        class SectionBean:Parcelable {

             var id: Int = 0
             var course_id: Int = 0
            var pid: Int = 0
            var name: String? = null
             var description: String? = null
            var x_status: Int = 0
           var status: Int = 0
          var sort: Int = 0
            var is_free: Int = 0
            var is_live: Int = 0
            var live_at: String? = null
            var live_status: Int = 0
           var live_duration: Int = 0
           var duration: Int = 0
             var created_at: String? = null
           var updated_at: String? = null
           var remark: Any? = null
           var deleted_at: Any? = null
           var course: CourseBean? = null

             /**
              * Reads 3 ints, 2 strings, 5 ints, 1 string, 3 ints, 2 strings, then the course,
              * matching writeToParcel; remark and deleted_at are not part of the Parcel and stay
              * null.
              */
             protected constructor(parcel:Parcel){
                id = parcel.readInt()
                course_id = parcel.readInt()
                pid = parcel.readInt()
                name = parcel.readString()
                description = parcel.readString()
                x_status = parcel.readInt()
                status = parcel.readInt()
                sort = parcel.readInt()
                is_free = parcel.readInt()
                is_live = parcel.readInt()
                live_at = parcel.readString()
                live_status = parcel.readInt()
                live_duration = parcel.readInt()
                duration = parcel.readInt()
                created_at = parcel.readString()
                updated_at = parcel.readString()

                // Reads the nested course last, the same place writeToParcel puts it.
                course = parcel.readParcelable(CourseBean::class.java.classLoader)
            }

            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeInt(id)
                dest.writeInt(course_id)
                dest.writeInt(pid)
                dest.writeString(name)
                dest.writeString(description)
                dest.writeInt(x_status)
                dest.writeInt(status)
                dest.writeInt(sort)
                dest.writeInt(is_free)
                dest.writeInt(is_live)
                dest.writeString(live_at)
                dest.writeInt(live_status)
                dest.writeInt(live_duration)
                dest.writeInt(duration)
                dest.writeString(created_at)
                dest.writeString(updated_at)

                // A null course is written as a null marker and read back as null.
                dest.writeParcelable(course, flags)
            }

            /**
             * Like SectionBean, its only constructor takes a Parcel, and deleted_at is not carried
             * through the Parcel.
             */
            class CourseBean :Parcelable{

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
                var created_at: String? = null
                var updated_at: String? = null
                var deleted_at: Any? = null
                 /**
                  * Reads 5 ints, 3 strings, 2 floats, 2 strings, 7 ints, 5 floats, 2 strings,
                  * mirroring writeToParcel; writeFloat and readFloat keep the 32-bit Float values
                  * unchanged.
                  */
                 protected constructor(parcel:Parcel){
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

                /**
                 * Every float here must stay paired with readFloat in the constructor; reading a
                 * float slot with readInt would give the raw bit pattern rather than the value.
                 */
                override fun writeToParcel(dest: Parcel, flags: Int) {
                    dest.writeInt(id)
                    dest.writeInt(user_id)
                    dest.writeInt(organization_id)
                    dest.writeInt(category_id)
                    dest.writeInt(is_live)
                    dest.writeString(labels)
                    dest.writeString(name)
                    dest.writeString(thumb)
                    dest.writeFloat(price)
                    dest.writeFloat(rel_price)
                    dest.writeString(introduction)
                    dest.writeString(description)
                    dest.writeInt(status)
                    dest.writeInt(x_status)
                    dest.writeInt(duration)
                    dest.writeInt(section_count)
                    dest.writeInt(follow_count)
                    dest.writeInt(study_count)
                    dest.writeInt(comment_count)
                    dest.writeFloat(avg_score)
                    dest.writeFloat(avg_description)
                    dest.writeFloat(avg_preservice)
                    dest.writeFloat(avg_quality)
                    dest.writeFloat(avg_satisfaction)
                    dest.writeString(created_at)
                    dest.writeString(updated_at)
                }

                override fun describeContents(): Int {
                    return 0
                }
                companion object {
                    @JvmField
                    val CREATOR = object : Parcelable.Creator<CourseBean> {
                        override fun createFromParcel(parcel: Parcel): CourseBean {
                            return CourseBean(parcel)
                        }

                        override fun newArray(size: Int): Array<CourseBean?> {
                            return arrayOfNulls(size)
                        }
                    }
                }
            }

            /**
             * Declared after CourseBean but belongs to SectionBean; it is the creator
             * SectionBean's readParcelable call resolves through.
             */
            companion object {
                @JvmField
                val CREATOR = object : Parcelable.Creator<SectionBean> {
                    override fun createFromParcel(parcel: Parcel): SectionBean {
                        return SectionBean(parcel)
                    }

                    override fun newArray(size: Int): Array<SectionBean?> {
                        return arrayOfNulls(size)
                    }
                }
            }
        }

        /**
         * This UserBean is the one ResultBean.user refers to, and it is Parcelable, unlike
         * ChildrenBean.UserBean.
         */
        class UserBean():Parcelable {

           var name: String? = null
            var phone: String? = null
            var id: Int = 0
           var gravatar: String? = null

            /**
             * Reads name, phone, id and gravatar in the order writeToParcel writes them.
             */
            protected constructor(parcel: Parcel) : this() {
                name = parcel.readString()
                phone = parcel.readString()
                id = parcel.readInt()
                gravatar = parcel.readString()
            }

            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeString(name)
                dest.writeString(phone)
                dest.writeInt(id)
                dest.writeString(gravatar)
            }

            companion object {
                @JvmField
                val CREATOR = object : Parcelable.Creator<UserBean> {
                    override fun createFromParcel(parcel: Parcel): UserBean {
                        return UserBean(parcel)
                    }

                    override fun newArray(size: Int): Array<UserBean?> {
                        return arrayOfNulls(size)
                    }
                }
            }

        }

        /**
         * A plain holder for one child entry with the same fields as ResultBean; it does not
         * implement Parcelable, so it cannot be passed through a Parcel as it stands.
         */
        class ChildrenBean {

            var id: Int = 0
            var section_id: Int = 0
            var user_id: Int = 0
            var pid: Int = 0
            var to_user_id: Int = 0
            var type: Int = 0
            var record_time: Int = 0
            var content: String? = null
            var answer_count: Int = 0
            var browse_count: Int = 0
            var best_answer: Int = 0
            var x_status: Int = 0
            var created_at: String? = null
            var updated_at: String? = null
            var deleted_at: Any? = null
            var title: String? = null
            /**
             * Inside ChildrenBean the name UserBean resolves to the nested ChildrenBean.UserBean
             * declared below, not to ResultBean.UserBean; the same holds for SectionBean.
             */
            var user: UserBean? = null
            var section: SectionBean? = null

            /**
             * A separate non-Parcelable type with the same fields as ResultBean.UserBean;
             * instances of one cannot be assigned where the other is expected.
             */
            class UserBean {

                var name: String? = null
                var phone: String? = null
                var id: Int = 0
                var gravatar: String? = null
            }

            /**
             * Mirrors ResultBean.SectionBean field for field, without Parcel support.
             */
            class SectionBean {

                var id: Int = 0
                var course_id: Int = 0
                var pid: Int = 0
                var name: String? = null
                var description: String? = null
                var x_status: Int = 0
                var status: Int = 0
                var sort: Int = 0
                var is_free: Int = 0
                var is_live: Int = 0
                var live_at: String? = null
                var live_status: Int = 0
                var live_duration: Int = 0
                var duration: Int = 0
                var created_at: String? = null
                var updated_at: String? = null
                var remark: Any? = null
                var deleted_at: Any? = null
                var course: CourseBean? = null

                /**
                 * Mirrors SectionBean.CourseBean field for field, without Parcel support.
                 */
                class CourseBean {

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
                    var created_at: String? = null
                    var updated_at: String? = null
                    var deleted_at: Any? = null
                }
            }
        }
    }

    /**
     * Page information for the list; every field defaults to 0 when the source data lacks it.
     */
    class PaginationBean {

        var total: Int = 0
        var per_page: Int = 0
        var current_page: Int = 0
        var total_page: Int = 0
    }
}
