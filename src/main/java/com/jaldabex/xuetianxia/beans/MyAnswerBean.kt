/*
 * Holds a paged list of answer records, each with nested section, course, user and question data,
 * as plain mutable fields. MyAnswerBean itself only groups a message, a code, pagination details
 * and the result list. Its nested types PaginationBean, ResultBean, SectionBean, QuestionBean and
 * UserBean implement Parcelable, so they can be flattened into an Android Parcel and rebuilt
 * through their CREATOR objects. Each of those types writes its fields in writeToParcel and reads
 * them back in its init block in the same fixed order, and that order is the only format the two
 * sides share. Fields that hold other beans, every deleted_at, and the CourseBean types are never
 * written, so after a parcel round trip they are null.
 */
package com.jaldabex.xuetianxia.beans

import android.os.Parcel
import android.os.Parcelable

/**
 * Top-level container. Unlike its nested types it does not implement Parcelable, and it has only
 * the implicit no-argument constructor, so its four fields are set after construction.
 */
class MyAnswerBean {

    var message: String? = null
    var pagination: PaginationBean? = null
    var code: Int = 0
    /**
     * Defaults to null rather than an empty list, so callers must check for null before iterating.
     */
    var result: List<ResultBean>? = null

    /**
     * Paging counters for the result list. The only constructor takes a Parcel and is protected,
     * so only code inside the class, including its CREATOR, can build an instance.
     */
    class PaginationBean protected constructor(`in`: Parcel) : Parcelable {

        var total: Int = 0
        var per_page: Int = 0
        var current_page: Int = 0
        var total_page: Int = 0

        /**
         * Reads the four ints in exactly the order writeToParcel wrote them. For example, total
         * 45, per_page 10, current_page 2 and total_page 5 are written as 45, 10, 2, 5 and
         * assigned back in that sequence. Reordering only one side would put each value into the
         * wrong field.
         */
        init {
            total = `in`.readInt()
            per_page = `in`.readInt()
            current_page = `in`.readInt()
            total_page = `in`.readInt()
        }

        /**
         * Zero means the parcelled content carries no special objects such as file descriptors.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * flags is ignored; every call writes the same four ints in the same order.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(total)
            dest.writeInt(per_page)
            dest.writeInt(current_page)
            dest.writeInt(total_page)
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<PaginationBean> = object : Parcelable.Creator<PaginationBean> {
                override fun createFromParcel(source: Parcel): PaginationBean {
                    return PaginationBean(source)
                }

                // Returns an array of the requested length filled with nulls; a size of zero gives
                // an empty array.
                override fun newArray(size: Int): Array<PaginationBean?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * One answer record. Twelve scalar fields travel through a parcel, while deleted_at and the
     * nested section, user and question objects exist in memory only.
     */
    class ResultBean protected constructor(`in`: Parcel) : Parcelable {

        var id: Int = 0
        var section_id: Int = 0
        var user_id: Int = 0
        var pid: Int = 0
        var record_time: Int = 0
        var content: String? = null
        var answer_count: Int = 0
        var browse_count: Int = 0
        var best_answer: Int = 0
        var x_status: Int = 0
        var created_at: String? = null
        var updated_at: String? = null
        /**
         * Typed Any?, so it can hold a value of any type; it is never parcelled.
         */
        var deleted_at: Any? = null
        var section: SectionBean? = null
        var user: UserBean? = null
        var question: QuestionBean? = null

        /**
         * The order here must mirror writeToParcel: five ints, a string, four ints, then two
         * strings. content, created_at and updated_at come back null if null was written.
         */
        init {
            id = `in`.readInt()
            section_id = `in`.readInt()
            user_id = `in`.readInt()
            pid = `in`.readInt()
            record_time = `in`.readInt()
            content = `in`.readString()
            answer_count = `in`.readInt()
            browse_count = `in`.readInt()
            best_answer = `in`.readInt()
            x_status = `in`.readInt()
            created_at = `in`.readString()
            updated_at = `in`.readString()
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes twelve values in the order the init block reads them. writeString accepts null,
         * so null strings round-trip as null.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(id)
            dest.writeInt(section_id)
            dest.writeInt(user_id)
            dest.writeInt(pid)
            dest.writeInt(record_time)
            dest.writeString(content)
            dest.writeInt(answer_count)
            dest.writeInt(browse_count)
            dest.writeInt(best_answer)
            dest.writeInt(x_status)
            dest.writeString(created_at)
            dest.writeString(updated_at)
        }

        /**
         * Section data attached to an answer, with an unparcelled link to its course. It is a
         * distinct type from the SectionBean nested in QuestionBean, even though both have the
         * same fields and parcel layout.
         */
        class SectionBean protected constructor(`in`: Parcel) : Parcelable {

            var id: Int = 0
            var course_id: Int = 0
            var pid: Int = 0
            var name: String? = null
            var description: String? = null
            var x_status: Int = 0
            var status: Int = 0
            var sort: Int = 0
            var is_free: Int = 0
            var duration: Int = 0
            var created_at: String? = null
            var updated_at: String? = null
            var deleted_at: Any? = null
            var course: CourseBean? = null

            /**
             * Reads three ints, two strings, five ints and two strings, matching writeToParcel
             * field for field.
             */
            init {
                id = `in`.readInt()
                course_id = `in`.readInt()
                pid = `in`.readInt()
                name = `in`.readString()
                description = `in`.readString()
                x_status = `in`.readInt()
                status = `in`.readInt()
                sort = `in`.readInt()
                is_free = `in`.readInt()
                duration = `in`.readInt()
                created_at = `in`.readString()
                updated_at = `in`.readString()
            }

            override fun describeContents(): Int {
                return 0
            }

            /**
             * Writes name and description with writeString so that null values survive; course and
             * deleted_at are skipped.
             */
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
                dest.writeInt(duration)
                dest.writeString(created_at)
                dest.writeString(updated_at)
            }

            /**
             * Course details reachable from a section. This type is not Parcelable and
             * SectionBean.writeToParcel never writes it, so it is lost when its section is
             * parcelled.
             */
            class CourseBean {

                var id: Int = 0
                var organization_id: Int = 0
                var user_id: Int = 0
                var category_id: Int = 0
                var name: String? = null
                var thumb: String? = null
                var description: String? = null
                var introduction: String? = null
                var labels: String? = null
                var status: Int = 0
                var x_status: Int = 0
                /**
                 * Prices and averages are Float, initialised by converting the Int literal 0 to
                 * 0.0f.
                 */
                var price: Float = 0.toFloat()
                var rel_price: Float = 0.toFloat()
                var follow_count: Int = 0
                var comment_count: Int = 0
                var study_count: Int = 0
                var duration: Int = 0
                var section_count: Int = 0
                var avg_score: Float = 0.toFloat()
                var avg_quality: Float = 0.toFloat()
                var avg_description: Float = 0.toFloat()
                var avg_preservice: Float = 0.toFloat()
                var avg_satisfaction: Float = 0.toFloat()
                var created_at: String? = null
                var updated_at: String? = null
                var deleted_at: Any? = null
            }

            companion object {

                /**
                 * Rebuilds a ResultBean.SectionBean from a parcel. Its course field starts null
                 * because the constructor never reads one.
                 */
                @JvmField
                val CREATOR: Parcelable.Creator<SectionBean> = object : Parcelable.Creator<SectionBean> {
                    override fun createFromParcel(source: Parcel): SectionBean {
                        return SectionBean(source)
                    }

                    override fun newArray(size: Int): Array<SectionBean?> {
                        return arrayOfNulls(size)
                    }
                }
            }
        }

        /**
         * The question an answer belongs to. It has the same scalar fields and the same parcel
         * order as ResultBean, but its own nested SectionBean and UserBean types, so values cannot
         * be assigned between the two hierarchies without conversion.
         */
        class QuestionBean protected constructor(`in`: Parcel) : Parcelable {

            var id: Int = 0
            var section_id: Int = 0
            var user_id: Int = 0
            var pid: Int = 0
            var record_time: Int = 0
            var content: String? = null
            var answer_count: Int = 0
            var browse_count: Int = 0
            var best_answer: Int = 0
            var x_status: Int = 0
            var created_at: String? = null
            var updated_at: String? = null
            var deleted_at: Any? = null

            /**
             * Inside QuestionBean the name SectionBean resolves to QuestionBean.SectionBean below,
             * not to ResultBean.SectionBean.
             */
            var section: SectionBean? = null

            /**
             * In the same way, this resolves to QuestionBean.UserBean.
             */
            var user: UserBean? = null

            /**
             * Performs the same twelve reads as ResultBean's init; section and user are left null.
             */
            init {
                id = `in`.readInt()
                section_id = `in`.readInt()
                user_id = `in`.readInt()
                pid = `in`.readInt()
                record_time = `in`.readInt()
                content = `in`.readString()
                answer_count = `in`.readInt()
                browse_count = `in`.readInt()
                best_answer = `in`.readInt()
                x_status = `in`.readInt()
                created_at = `in`.readString()
                updated_at = `in`.readString()
            }

            override fun describeContents(): Int {
                return 0
            }

            /**
             * Any field added here must also be read at the matching position in the init block,
             * or every later read will be shifted.
             */
            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeInt(id)
                dest.writeInt(section_id)
                dest.writeInt(user_id)
                dest.writeInt(pid)
                dest.writeInt(record_time)
                dest.writeString(content)
                dest.writeInt(answer_count)
                dest.writeInt(browse_count)
                dest.writeInt(best_answer)
                dest.writeInt(x_status)
                dest.writeString(created_at)
                dest.writeString(updated_at)
            }

            /**
             * Section copy scoped to questions, with a layout identical to ResultBean.SectionBean.
             */
            class SectionBean protected constructor(`in`: Parcel) : Parcelable {

                var id: Int = 0
                var course_id: Int = 0
                var pid: Int = 0
                var name: String? = null
                var description: String? = null
                var x_status: Int = 0
                var status: Int = 0
                var sort: Int = 0
                var is_free: Int = 0
                var duration: Int = 0
                var created_at: String? = null
                var updated_at: String? = null
                var deleted_at: Any? = null

                /**
                 * Resolves to this class's own nested CourseBean and is never parcelled.
                 */
                var course: CourseBean? = null

                init {
                    id = `in`.readInt()
                    course_id = `in`.readInt()
                    pid = `in`.readInt()
                    name = `in`.readString()
                    description = `in`.readString()
                    x_status = `in`.readInt()
                    status = `in`.readInt()
                    sort = `in`.readInt()
                    is_free = `in`.readInt()
                    duration = `in`.readInt()
                    created_at = `in`.readString()
                    updated_at = `in`.readString()
                }

                override fun describeContents(): Int {
                    return 0
                }

                /**
                 * Mirrors the init block's order of three ints, two strings, five ints and two
                 * strings.
                 */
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
                    dest.writeInt(duration)
                    dest.writeString(created_at)
                    dest.writeString(updated_at)
                }

                /**
                 * Plain data holder with no parcel support, like the course type under
                 * ResultBean.SectionBean.
                 */
                class CourseBean {

                    var id: Int = 0
                    var organization_id: Int = 0
                    var user_id: Int = 0
                    var category_id: Int = 0
                    var name: String? = null
                    var thumb: String? = null
                    var description: String? = null
                    var introduction: String? = null
                    var labels: String? = null
                    var status: Int = 0
                    var x_status: Int = 0
                    var price: Float = 0.toFloat()
                    var rel_price: Float = 0.toFloat()
                    var follow_count: Int = 0
                    var comment_count: Int = 0
                    var study_count: Int = 0
                    var duration: Int = 0
                    var section_count: Int = 0
                    var avg_score: Float = 0.toFloat()
                    var avg_quality: Float = 0.toFloat()
                    var avg_description: Float = 0.toFloat()
                    var avg_preservice: Float = 0.toFloat()
                    var avg_satisfaction: Float = 0.toFloat()
                    var created_at: String? = null
                    var updated_at: String? = null
                    var deleted_at: Any? = null
                }

                companion object {

                    @JvmField
                    val CREATOR: Parcelable.Creator<SectionBean> = object : Parcelable.Creator<SectionBean> {
                        override fun createFromParcel(source: Parcel): SectionBean {
                            return SectionBean(source)
                        }

                        override fun newArray(size: Int): Array<SectionBean?> {
                            return arrayOfNulls(size)
                        }
                    }
                }
            }

            /**
             * Author details for a question, parcelled as string, string, int, string.
             */
            class UserBean protected constructor(`in`: Parcel) : Parcelable {
                var name: String? = null
                var phone: String? = null
                var id: Int = 0
                var gravatar: String? = null

                /**
                 * name and phone are read as strings before the int id. Swapping id with a
                 * neighbouring string read would misread the parcel's data.
                 */
                init {
                    name = `in`.readString()
                    phone = `in`.readString()
                    id = `in`.readInt()
                    gravatar = `in`.readString()
                }

                override fun describeContents(): Int {
                    return 0
                }

                /**
                 * Writes the same four values in the same order the init block consumes them.
                 */
                override fun writeToParcel(dest: Parcel, flags: Int) {
                    dest.writeString(name)
                    dest.writeString(phone)
                    dest.writeInt(id)
                    dest.writeString(gravatar)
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

            companion object {

                /**
                 * Builds a QuestionBean with only its scalar fields restored; section and user
                 * come back null.
                 */
                @JvmField
                val CREATOR: Parcelable.Creator<QuestionBean> = object : Parcelable.Creator<QuestionBean> {
                    override fun createFromParcel(source: Parcel): QuestionBean {
                        return QuestionBean(source)
                    }

                    override fun newArray(size: Int): Array<QuestionBean?> {
                        return arrayOfNulls(size)
                    }
                }
            }
        }

        /**
         * Author details for an answer. It is separate from QuestionBean.UserBean but parcelled
         * identically.
         */
        class UserBean protected constructor(`in`: Parcel) : Parcelable {

            var name: String? = null
            var phone: String? = null
            var id: Int = 0
            var gravatar: String? = null

            /**
             * Reads string, string, int, string in writeToParcel order; gravatar may be null.
             */
            init {
                name = `in`.readString()
                phone = `in`.readString()
                id = `in`.readInt()
                gravatar = `in`.readString()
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

        companion object {

            /**
             * Used when a ResultBean, or an array of them, is read from a parcel. The nested
             * section, user and question come back null.
             */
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
}
