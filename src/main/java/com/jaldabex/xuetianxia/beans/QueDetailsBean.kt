/*
 * Holds a parsed question-detail response: a status code and message, a result carrying the
 * question with its user, section and course, a paged list of answers, a list of top answers, and
 * a separate pagination block. Every field starts at 0 or null and is filled from outside; the
 * snake_case names must match the source keys exactly for any name-based mapper to fill them. The
 * answer, reply and user types implement Parcelable so they can be written to a Parcel, as when
 * placed in a Bundle. Each writeToParcel emits its fields in a fixed order, and the matching
 * Parcel constructor reads them back in that same order, nesting users and replies inside the
 * parent's stream. The question, section, course and paging wrappers are not parcelable.
 */
package com.jaldabex.xuetianxia.beans

import android.os.Parcel
import android.os.Parcelable

/**
 * Top-level wrapper. result and pagination stay null when the source has no such object, so
 * callers must null-check before reading anything nested.
 */
class QueDetailsBean {

    var result: ResultBean? = null
    var pagination: PaginationBean? = null
    /**
     * A missing code reads as 0, which cannot be told apart from an explicit 0 sent by the source.
     */
    var code: Int = 0
    var message: String? = null

    /**
     * Groups the question, the is_followed value, the paged answers and the top answers.
     * top_answers is an ArrayList, so it can be handed to Bundle.putParcelableArrayList without
     * copying.
     */
    class ResultBean {

        var question: QuestionBean? = null
        /**
         * Kept as the raw Int from the source; nothing here maps it to a Boolean, so any nonzero
         * value passes through unchanged.
         */
        var is_followed: Int = 0
        var answers: AnswersBean? = null
        var top_answers: ArrayList<TopAnswersBean>? = null

        /**
         * Not Parcelable, so a question cannot be written to a Parcel the way answers can. Its
         * user and section are their own nested types, separate from the parcelable UserBean
         * classes even though the user fields match.
         */
        class QuestionBean {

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
            /**
             * Typed Any? so it can hold whatever value the mapper finds, including null. Nothing
             * in these classes reads it.
             */
            var deleted_at: Any? = null
            var user: UserBean? = null
            var section: SectionBean? = null

            /**
             * Has the same four fields as the parcelable UserBean types but is a separate class,
             * so values must be copied field by field to move between them.
             */
            class UserBean {

                var id: Int = 0
                var name: String? = null
                var phone: String? = null
                var gravatar: String? = null
            }

            /**
             * Section record with its course nested one level down. Flags such as is_free and
             * is_live are raw Ints with no conversion.
             */
            class SectionBean {

                var id: Int = 0
                var course_id: Int = 0
                var name: String? = null
                var description: String? = null
                var pid: Int = 0
                var duration: Int = 0
                var status: Int = 0
                /**
                 * Untyped like deleted_at: whatever the mapper produces is stored as is.
                 */
                var remark: Any? = null
                var sort: Int = 0
                var is_free: Int = 0
                var is_live: Int = 0
                var live_status: Int = 0
                var live_duration: Int = 0
                var live_at: String? = null
                var x_status: Int = 0
                var created_at: String? = null
                var updated_at: String? = null
                var deleted_at: Any? = null
                var course: CourseBean? = null

                /**
                 * Course record reached only through QuestionBean.section. Counts and averages are
                 * copied as received, with no range checks.
                 */
                class CourseBean {

                    var id: Int = 0
                    var user_id: Int = 0
                    var name: String? = null
                    var labels: String? = null
                    var category_id: Int = 0
                    var introduction: String? = null
                    var description: String? = null
                    /**
                     * 0.toFloat() is simply 0f. Prices and the avg_ scores are single-precision
                     * Float, so source values with more digits are rounded when stored.
                     */
                    var price: Float = 0.toFloat()
                    var rel_price: Float = 0.toFloat()
                    var study_count: Int = 0
                    var status: Int = 0
                    var is_live: Int = 0
                    var thumb: String? = null
                    var duration: Int = 0
                    var section_count: Int = 0
                    var comment_count: Int = 0
                    var follow_count: Int = 0
                    var avg_score: Float = 0.toFloat()
                    var avg_quality: Float = 0.toFloat()
                    var avg_description: Float = 0.toFloat()
                    var avg_satisfaction: Float = 0.toFloat()
                    var avg_preservice: Float = 0.toFloat()
                    var organization_id: Int = 0
                    var x_status: Int = 0
                    var created_at: String? = null
                    var updated_at: String? = null
                    var deleted_at: Any? = null
                }
            }
        }

        /**
         * Parcelable answer with its user and nested replies. Its Parcel layout is 15 leading
         * values (seven ints, two strings, four ints, two strings), then the children list, then
         * the user. deleted_at and to_user are never written, so a copy rebuilt from a Parcel has
         * both null.
         */
        class TopAnswersBean : Parcelable {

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
            /**
             * Resolves to TopAnswersBean.UserBean declared below, not to the question's or
             * DataBean's UserBean.
             */
            var user: UserBean? = null
            /**
             * Typed Any? and left out of writeToParcel, so it does not survive a Parcel round
             * trip.
             */
            var to_user: Any? = null
            /**
             * Element type is TopAnswersBean.ChildrenBean. A null list and an empty list stay
             * distinct through parceling.
             */
            var children: ArrayList<ChildrenBean>? = null

            /**
             * Four-field user whose Parcel layout is name, phone, id, gravatar. This is not the
             * declaration order, but the reader mirrors it, so any change must be made to both
             * methods together.
             */
            class UserBean : Parcelable {

                var id: Int = 0
                var name: String? = null
                var phone: String? = null
                var gravatar: String? = null

                /**
                 * 0 means the object holds no file descriptors. That flag only matters for parcels
                 * carrying descriptors.
                 */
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
                 * Empty constructor for building an instance directly. The Parcel constructor
                 * below is the other way to create one.
                 */
                constructor() {}

                /**
                 * `in` is backticked because it is a Kotlin keyword. Parcel values carry no names,
                 * so the reads must match the write order exactly; reading id before phone would
                 * misread every later value.
                 */
                protected constructor(`in`: Parcel) {
                    this.name = `in`.readString()
                    this.phone = `in`.readString()
                    this.id = `in`.readInt()
                    this.gravatar = `in`.readString()
                }

                companion object {

                    @JvmField
                    val CREATOR: Parcelable.Creator<UserBean> = object : Parcelable.Creator<UserBean> {
                        override fun createFromParcel(source: Parcel): UserBean {
                            return UserBean(source)
                        }

                        // Returns an array of the requested size filled with null, as the Creator
                        // contract expects. The caller fills the slots.
                        override fun newArray(size: Int): Array<UserBean?> {
                            return arrayOfNulls(size)
                        }
                    }
                }
            }

            override fun describeContents(): Int {
                return 0
            }

            /**
             * Worked example: an answer with two children and a user writes its 15 values, then
             * the list length 2 followed by each child's fields (each child also writes its own
             * user and to_user), then the user's class name and its four fields. It is all one
             * flat stream, so the constructor must consume it in exactly this sequence.
             */
            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeInt(this.id)
                dest.writeInt(this.section_id)
                dest.writeInt(this.user_id)
                dest.writeInt(this.pid)
                dest.writeInt(this.to_user_id)
                dest.writeInt(this.type)
                dest.writeInt(this.record_time)
                dest.writeString(this.title)
                dest.writeString(this.content)
                dest.writeInt(this.answer_count)
                dest.writeInt(this.browse_count)
                dest.writeInt(this.best_answer)
                dest.writeInt(this.x_status)
                dest.writeString(this.created_at)
                dest.writeString(this.updated_at)
                // A null children list is written as a -1 length, which createTypedArrayList turns
                // back into null rather than an empty list. An empty list comes back empty.
                dest.writeTypedList(this.children)
                // writeParcelable records the class name before the fields, or a null marker when
                // user is null, so the reader needs a class loader to resolve it.
                dest.writeParcelable(this.user, flags)
            }

            /**
             * Empty constructor for direct construction; fields keep their 0 and null defaults
             * until set.
             */
            constructor() {}

            /**
             * Mirrors writeToParcel step by step. Moving any read, or inserting a new field on
             * only one side, shifts every later value.
             */
            constructor(`in`: Parcel) {
                this.id = `in`.readInt()
                this.section_id = `in`.readInt()
                this.user_id = `in`.readInt()
                this.pid = `in`.readInt()
                this.to_user_id = `in`.readInt()
                this.type = `in`.readInt()
                this.record_time = `in`.readInt()
                this.title = `in`.readString()
                this.content = `in`.readString()
                this.answer_count = `in`.readInt()
                this.browse_count = `in`.readInt()
                this.best_answer = `in`.readInt()
                this.x_status = `in`.readInt()
                this.created_at = `in`.readString()
                this.updated_at = `in`.readString()
                // ChildrenBean.CREATOR here is the nested TopAnswersBean.ChildrenBean, which
                // rebuilds each element. This read must sit after updated_at and before user to
                // match the writer.
                this.children = `in`.createTypedArrayList(ChildrenBean.CREATOR)
                // The UserBean class loader lets the class name stored by writeParcelable be
                // resolved. When a null marker was written, the result is null.
                this.user = `in`.readParcelable(UserBean::class.java.classLoader)
            }

            companion object {

                /**
                 * Static creator the framework uses to rebuild TopAnswersBean objects, for example
                 * from a list written with writeTypedList.
                 */
                @JvmField
                val CREATOR: Parcelable.Creator<TopAnswersBean> = object : Parcelable.Creator<TopAnswersBean> {
                    override fun createFromParcel(source: Parcel): TopAnswersBean {
                        return TopAnswersBean(source)
                    }

                    override fun newArray(size: Int): Array<TopAnswersBean?> {
                        return arrayOfNulls(size)
                    }
                }
            }

            /**
             * Reply nested under a top answer. It writes the same 15 leading values as its parent,
             * then user and then to_user, each as a nested Parcelable. It has no children of its
             * own, so nesting stops at one level. Inside this class, UserBean and ToUserBean name
             * the classes declared right here, not TopAnswersBean.UserBean.
             */
            class ChildrenBean : Parcelable {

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
                /**
                 * Resolves to ChildrenBean.UserBean because the nearer nested declaration wins.
                 */
                var user: UserBean? = null
                /**
                 * Unlike the parent's Any? to_user, this one is typed, so it is written and read
                 * back as a Parcelable.
                 */
                var to_user: ToUserBean? = null

                override fun describeContents(): Int {
                    return 0
                }

                /**
                 * Same first 15 values as TopAnswersBean, but the tail is user then to_user
                 * instead of a children list then user.
                 */
                override fun writeToParcel(dest: Parcel, flags: Int) {
                    dest.writeInt(this.id)
                    dest.writeInt(this.section_id)
                    dest.writeInt(this.user_id)
                    dest.writeInt(this.pid)
                    dest.writeInt(this.to_user_id)
                    dest.writeInt(this.type)
                    dest.writeInt(this.record_time)
                    dest.writeString(this.title)
                    dest.writeString(this.content)
                    dest.writeInt(this.answer_count)
                    dest.writeInt(this.browse_count)
                    dest.writeInt(this.best_answer)
                    dest.writeInt(this.x_status)
                    dest.writeString(this.created_at)
                    dest.writeString(this.updated_at)
                    // Each of these writes a class name plus fields, or a null marker, so either
                    // reference may be null without breaking the layout.
                    dest.writeParcelable(this.user, flags)
                    dest.writeParcelable(this.to_user, flags)
                }

                /**
                 * Reads in write order, finishing with user and then to_user. Swapping these two
                 * reads would hand a ToUserBean stream to the UserBean loader.
                 */
                protected constructor(`in`: Parcel) {
                    this.id = `in`.readInt()
                    this.section_id = `in`.readInt()
                    this.user_id = `in`.readInt()
                    this.pid = `in`.readInt()
                    this.to_user_id = `in`.readInt()
                    this.type = `in`.readInt()
                    this.record_time = `in`.readInt()
                    this.title = `in`.readString()
                    this.content = `in`.readString()
                    this.answer_count = `in`.readInt()
                    this.browse_count = `in`.readInt()
                    this.best_answer = `in`.readInt()
                    this.x_status = `in`.readInt()
                    this.created_at = `in`.readString()
                    this.updated_at = `in`.readString()
                    // Both readParcelable calls rely on the class name written earlier. The loader
                    // passed only has to be able to find that class.
                    this.user = `in`.readParcelable(UserBean::class.java.classLoader)
                    this.to_user = `in`.readParcelable(ToUserBean::class.java.classLoader)
                }

                /**
                 * Reply author, with the same name, phone, id, gravatar layout as the other
                 * UserBean classes, but its own type.
                 */
                class UserBean : Parcelable {

                    var id: Int = 0
                    var name: String? = null
                    var phone: String? = null
                    var gravatar: String? = null

                    override fun describeContents(): Int {
                        return 0
                    }

                    override fun writeToParcel(dest: Parcel, flags: Int) {
                        dest.writeString(this.name)
                        dest.writeString(this.phone)
                        dest.writeInt(this.id)
                        dest.writeString(this.gravatar)
                    }

                    protected constructor(`in`: Parcel) {
                        this.name = `in`.readString()
                        this.phone = `in`.readString()
                        this.id = `in`.readInt()
                        this.gravatar = `in`.readString()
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
                 * Reply target, with the same four-field layout as UserBean. It is a separate
                 * class only so the two references have distinct types.
                 */
                class ToUserBean : Parcelable {

                    var id: Int = 0
                    var name: String? = null
                    var phone: String? = null
                    var gravatar: String? = null

                    override fun describeContents(): Int {
                        return 0
                    }

                    override fun writeToParcel(dest: Parcel, flags: Int) {
                        dest.writeString(this.name)
                        dest.writeString(this.phone)
                        dest.writeInt(this.id)
                        dest.writeString(this.gravatar)
                    }

                    protected constructor(`in`: Parcel) {
                        this.name = `in`.readString()
                        this.phone = `in`.readString()
                        this.id = `in`.readInt()
                        this.gravatar = `in`.readString()
                    }

                    companion object {

                        @JvmField
                        val CREATOR: Parcelable.Creator<ToUserBean> = object : Parcelable.Creator<ToUserBean> {
                            override fun createFromParcel(source: Parcel): ToUserBean {
                                return ToUserBean(source)
                            }

                            override fun newArray(size: Int): Array<ToUserBean?> {
                                return arrayOfNulls(size)
                            }
                        }
                    }
                }

                /**
                 * Referenced by TopAnswersBean's Parcel constructor through createTypedArrayList
                 * to rebuild each reply.
                 */
                companion object {

                    @JvmField
                    val CREATOR: Parcelable.Creator<ChildrenBean> = object : Parcelable.Creator<ChildrenBean> {
                        override fun createFromParcel(source: Parcel): ChildrenBean {
                            return ChildrenBean(source)
                        }

                        override fun newArray(size: Int): Array<ChildrenBean?> {
                            return arrayOfNulls(size)
                        }
                    }
                }
            }
        }

        /**
         * Page wrapper around the answer list. The paging numbers are kept as received: nothing
         * here checks that current_page does not exceed last_page or that data holds per_page
         * items. The page URLs are untyped Any?. Only the DataBean items are parcelable; the
         * wrapper itself is not.
         */
        class AnswersBean {

            var current_page: Int = 0
            var from: Int = 0
            var last_page: Int = 0
            var next_page_url: Any? = null
            var per_page: Int = 0
            var prev_page_url: Any? = null
            var to: Int = 0
            var total: Int = 0
            /**
             * Null when the source sent no list. Being an ArrayList of Parcelable items, it can be
             * put into a Bundle directly.
             */
            var data: ArrayList<DataBean>? = null

            /**
             * Same fields and Parcel layout as TopAnswersBean: 15 values, the children list, then
             * the user. It is still a separate type with its own nested UserBean and ChildrenBean,
             * so items from answers and top_answers cannot share one typed list without
             * conversion.
             */
            class DataBean : Parcelable {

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
                var to_user: Any? = null
                var children: ArrayList<ChildrenBean>? = null

                /**
                 * Author of a paged answer, using the name, phone, id, gravatar Parcel order
                 * shared by every UserBean here.
                 */
                class UserBean : Parcelable {

                    var id: Int = 0
                    var name: String? = null
                    var phone: String? = null
                    var gravatar: String? = null

                    override fun describeContents(): Int {
                        return 0
                    }

                    override fun writeToParcel(dest: Parcel, flags: Int) {
                        dest.writeString(this.name)
                        dest.writeString(this.phone)
                        dest.writeInt(this.id)
                        dest.writeString(this.gravatar)
                    }

                    constructor() {}

                    protected constructor(`in`: Parcel) {
                        this.name = `in`.readString()
                        this.phone = `in`.readString()
                        this.id = `in`.readInt()
                        this.gravatar = `in`.readString()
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
                 * Reply under a paged answer, with the same layout as TopAnswersBean.ChildrenBean:
                 * 15 values, user, to_user. It has a public empty constructor for direct
                 * construction.
                 */
                class ChildrenBean : Parcelable {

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
                    /**
                     * Resolves to DataBean.ChildrenBean.UserBean declared below, the nearest class
                     * with that name.
                     */
                    var user: UserBean? = null
                    var to_user: ToUserBean? = null

                    override fun describeContents(): Int {
                        return 0
                    }

                    /**
                     * Writes user and to_user last, each as class name plus fields, or a null
                     * marker when null.
                     */
                    override fun writeToParcel(dest: Parcel, flags: Int) {
                        dest.writeInt(this.id)
                        dest.writeInt(this.section_id)
                        dest.writeInt(this.user_id)
                        dest.writeInt(this.pid)
                        dest.writeInt(this.to_user_id)
                        dest.writeInt(this.type)
                        dest.writeInt(this.record_time)
                        dest.writeString(this.title)
                        dest.writeString(this.content)
                        dest.writeInt(this.answer_count)
                        dest.writeInt(this.browse_count)
                        dest.writeInt(this.best_answer)
                        dest.writeInt(this.x_status)
                        dest.writeString(this.created_at)
                        dest.writeString(this.updated_at)
                        dest.writeParcelable(this.user, flags)
                        dest.writeParcelable(this.to_user, flags)
                    }

                    constructor() {}

                    /**
                     * Must consume values in the writer's order. A field added to only one of the
                     * two methods misaligns everything after it.
                     */
                    protected constructor(`in`: Parcel) {
                        this.id = `in`.readInt()
                        this.section_id = `in`.readInt()
                        this.user_id = `in`.readInt()
                        this.pid = `in`.readInt()
                        this.to_user_id = `in`.readInt()
                        this.type = `in`.readInt()
                        this.record_time = `in`.readInt()
                        this.title = `in`.readString()
                        this.content = `in`.readString()
                        this.answer_count = `in`.readInt()
                        this.browse_count = `in`.readInt()
                        this.best_answer = `in`.readInt()
                        this.x_status = `in`.readInt()
                        this.created_at = `in`.readString()
                        this.updated_at = `in`.readString()
                        this.user = `in`.readParcelable(UserBean::class.java.classLoader)
                        this.to_user = `in`.readParcelable(ToUserBean::class.java.classLoader)
                    }

                    /**
                     * Same four-field Parcel layout as the other user types; it exists so this
                     * reply's user has its own type.
                     */
                    class UserBean : Parcelable {

                        var id: Int = 0
                        var name: String? = null
                        var phone: String? = null
                        var gravatar: String? = null

                        override fun describeContents(): Int {
                            return 0
                        }

                        override fun writeToParcel(dest: Parcel, flags: Int) {
                            dest.writeString(this.name)
                            dest.writeString(this.phone)
                            dest.writeInt(this.id)
                            dest.writeString(this.gravatar)
                        }

                        constructor() {}

                        protected constructor(`in`: Parcel) {
                            this.name = `in`.readString()
                            this.phone = `in`.readString()
                            this.id = `in`.readInt()
                            this.gravatar = `in`.readString()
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
                     * Reply target for paged answers, with the same name, phone, id, gravatar
                     * order.
                     */
                    class ToUserBean : Parcelable {

                        var id: Int = 0
                        var name: String? = null
                        var phone: String? = null
                        var gravatar: String? = null

                        override fun describeContents(): Int {
                            return 0
                        }

                        override fun writeToParcel(dest: Parcel, flags: Int) {
                            dest.writeString(this.name)
                            dest.writeString(this.phone)
                            dest.writeInt(this.id)
                            dest.writeString(this.gravatar)
                        }

                        constructor() {}

                        protected constructor(`in`: Parcel) {
                            this.name = `in`.readString()
                            this.phone = `in`.readString()
                            this.id = `in`.readInt()
                            this.gravatar = `in`.readString()
                        }

                        companion object {

                            @JvmField
                            val CREATOR: Parcelable.Creator<ToUserBean> = object : Parcelable.Creator<ToUserBean> {
                                override fun createFromParcel(source: Parcel): ToUserBean {
                                    return ToUserBean(source)
                                }

                                override fun newArray(size: Int): Array<ToUserBean?> {
                                    return arrayOfNulls(size)
                                }
                            }
                        }
                    }

                    /**
                     * Used by DataBean's Parcel constructor to rebuild each reply in the children
                     * list.
                     */
                    companion object {

                        @JvmField
                        val CREATOR: Parcelable.Creator<ChildrenBean> = object : Parcelable.Creator<ChildrenBean> {
                            override fun createFromParcel(source: Parcel): ChildrenBean {
                                return ChildrenBean(source)
                            }

                            override fun newArray(size: Int): Array<ChildrenBean?> {
                                return arrayOfNulls(size)
                            }
                        }
                    }
                }

                override fun describeContents(): Int {
                    return 0
                }

                /**
                 * Worked example: an answer with an empty children list writes 15 values, a length
                 * of 0 with no elements, then the user. A null list writes -1 instead, and a null
                 * user writes only a null marker.
                 */
                override fun writeToParcel(dest: Parcel, flags: Int) {
                    dest.writeInt(this.id)
                    dest.writeInt(this.section_id)
                    dest.writeInt(this.user_id)
                    dest.writeInt(this.pid)
                    dest.writeInt(this.to_user_id)
                    dest.writeInt(this.type)
                    dest.writeInt(this.record_time)
                    dest.writeString(this.title)
                    dest.writeString(this.content)
                    dest.writeInt(this.answer_count)
                    dest.writeInt(this.browse_count)
                    dest.writeInt(this.best_answer)
                    dest.writeInt(this.x_status)
                    dest.writeString(this.created_at)
                    dest.writeString(this.updated_at)
                    // Placed before user, exactly as in TopAnswersBean. The reader below reads the
                    // list at the same point.
                    dest.writeTypedList(this.children)
                    dest.writeParcelable(this.user, flags)
                }

                constructor() {}

                /**
                 * Mirror of writeToParcel. The children list uses DataBean.ChildrenBean.CREATOR
                 * and the user uses DataBean.UserBean's class loader.
                 */
                protected constructor(`in`: Parcel) {
                    this.id = `in`.readInt()
                    this.section_id = `in`.readInt()
                    this.user_id = `in`.readInt()
                    this.pid = `in`.readInt()
                    this.to_user_id = `in`.readInt()
                    this.type = `in`.readInt()
                    this.record_time = `in`.readInt()
                    this.title = `in`.readString()
                    this.content = `in`.readString()
                    this.answer_count = `in`.readInt()
                    this.browse_count = `in`.readInt()
                    this.best_answer = `in`.readInt()
                    this.x_status = `in`.readInt()
                    this.created_at = `in`.readString()
                    this.updated_at = `in`.readString()
                    // Returns null for a -1 length and an empty list for 0, so the null and empty
                    // cases stay distinct after a round trip.
                    this.children = `in`.createTypedArrayList(ChildrenBean.CREATOR)
                    this.user = `in`.readParcelable(UserBean::class.java.classLoader)
                }

                companion object {

                    @JvmField
                    val CREATOR: Parcelable.Creator<DataBean> = object : Parcelable.Creator<DataBean> {
                        override fun createFromParcel(source: Parcel): DataBean {
                            return DataBean(source)
                        }

                        override fun newArray(size: Int): Array<DataBean?> {
                            return arrayOfNulls(size)
                        }
                    }
                }
            }
        }
    }

    /**
     * Top-level paging block, separate from the paging fields inside AnswersBean. next_page is an
     * Int that defaults to 0 if never set, while AnswersBean keeps next_page_url as an untyped
     * value.
     */
    class PaginationBean {

        var total: Int = 0
        var per_page: Int = 0
        var current_page: Int = 0
        var next_page: Int = 0
        var last_page: Int = 0
    }
}
