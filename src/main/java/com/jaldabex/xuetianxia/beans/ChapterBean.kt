/*
 * Models a chapter-list response: a code and message plus a ResultBean holding a CourseStatusBean
 * and a list of SectionsBean, each of which holds a list of ChildrenBean. ChapterBean,
 * SectionsBean and ChildrenBean move through Android Parcels in pairs of methods. writeToParcel
 * writes the fields in one fixed sequence, and the protected Parcel constructor, which each
 * CREATOR calls, reads them back in that same sequence. A change to one side of a pair must be
 * mirrored on the other, or every later value is read into the wrong field.
 */
package com.jaldabex.xuetianxia.beans

import android.os.Parcel
import android.os.Parcelable

/**
 * The only declared constructor takes a Parcel, so other code cannot build one with a plain
 * no-argument call.
 */
class ChapterBean : Parcelable {

    var result: ResultBean? = null
    var code: Int = 0
    var message: String? = null

    /**
     * Zero is the Parcelable bitmask for contents with no special objects such as file
     * descriptors; the nested classes return the same.
     */
    override fun describeContents(): Int {
        return 0
    }

    // Only code and message are parcelled; result is left out
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(code)
        dest.writeString(message)
    }


    /**
     * Bundles course_status with the sections list; CourseStatusBean itself is not Parcelable.
     */
    class ResultBean protected constructor(parcel: Parcel) : Parcelable {
        var course_status: CourseStatusBean? = null
        var sections: ArrayList<SectionsBean>? = null

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
        }


        /**
         * A plain holder of three ints, with no Parcelable support.
         */
        class CourseStatusBean {
            var trade_status: Int = 0
            var last_study_section_id: Int = 0
            var first_free_section_id: Int = 0
        }

        /**
         * One section with its own scalar fields and a children list of ChildrenBean entries.
         */
        class SectionsBean : Parcelable {
            var children: ArrayList<ChildrenBean>? = null
            var name: String? = null
            var id: Int = 0
            var pid: Int = 0
            var status: Int = 0
            var x_status: Int = 0
            var is_free: Int = 0
            var sort: Int = 0
            var duration: Int = 0
            var is_live: Int = 0
            var live_at: String? = null
            var remark: Any? = null
            var live_status: Int = 0
            var live_duration: Int = 0
            var created_at: String? = null
            var updated_at: String? = null
            var course_id: Int = 0
            var is_finish: Int = 0
            var record_time: Int = 0

            override fun describeContents(): Int {
                return 0
            }

            /**
             * Writes seventeen values: name, eight ints, live_at, two ints, created_at,
             * updated_at, then three ints; children and remark are not included.
             */
            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeString(this.name)
                dest.writeInt(this.id)
                dest.writeInt(this.pid)
                dest.writeInt(this.status)
                dest.writeInt(this.x_status)
                dest.writeInt(this.is_free)
                dest.writeInt(this.sort)
                dest.writeInt(this.duration)
                dest.writeInt(this.is_live)
                dest.writeString(this.live_at)
                dest.writeInt(this.live_status)
                dest.writeInt(this.live_duration)
                dest.writeString(this.created_at)
                dest.writeString(this.updated_at)
                dest.writeInt(this.course_id)
                dest.writeInt(is_finish)
                dest.writeInt(record_time)
            }

            /**
             * One child entry of a section; myPosition, pPosition and parentName are outside the
             * parcelled set, so after a Parcel round trip they keep their defaults of 0, 0 and
             * null.
             */
            class ChildrenBean : Parcelable {
                var myPosition: Int = 0
                private var pPosition: Int = 0
                var parentName: String? = null
                var name: String? = null
                var id: Int = 0
                var pid: Int = 0
                var status: Int = 0
                var x_status: Int = 0
                var is_free: Int = 0
                var sort: Int = 0
                var duration: Int = 0
                var is_live: Int = 0
                var live_at: String? = null
                var remark: Any? = null
                var live_status: Int = 0
                var live_duration: Int = 0
                var created_at: String? = null
                var updated_at: String? = null
                var course_id: Int = 0
                var is_finish: Int = 0
                var record_time: Int = 0

                /**
                 * Writes the same seventeen values in the same order as
                 * SectionsBean.writeToParcel.
                 */
                override fun writeToParcel(dest: Parcel, flags: Int) {
                    dest.writeString(this.name)
                    dest.writeInt(this.id)
                    dest.writeInt(this.pid)
                    dest.writeInt(this.status)
                    dest.writeInt(this.x_status)
                    dest.writeInt(this.is_free)
                    dest.writeInt(this.sort)
                    dest.writeInt(this.duration)
                    dest.writeInt(this.is_live)
                    dest.writeString(this.live_at)
                    dest.writeInt(this.live_status)
                    dest.writeInt(this.live_duration)
                    dest.writeString(this.created_at)
                    dest.writeString(this.updated_at)
                    dest.writeInt(this.course_id)
                    dest.writeInt(this.is_finish)
                    dest.writeInt(this.record_time)
                }


                override fun describeContents(): Int {
                    return 0
                }

                /**
                 * pPosition is private, so this getter and setpPosition are the only way other
                 * code reads or changes it.
                 */
                fun getpPosition(): Int {
                    return pPosition
                }

                fun setpPosition(pPosition: Int) {
                    this.pPosition = pPosition
                }

                /**
                 * Reads in exactly the writeToParcel order; readString gives back null where a
                 * null string was written, which the nullable String fields accept.
                 */
                protected constructor(source: Parcel) {
                    name = source.readString()
                    id = source.readInt()
                    pid = source.readInt()
                    status = source.readInt()
                    x_status = source.readInt()
                    is_free = source.readInt()
                    sort = source.readInt()
                    duration = source.readInt()
                    is_live = source.readInt()
                    live_at = source.readString()
                    live_status = source.readInt()
                    live_duration = source.readInt()
                    created_at = source.readString()
                    updated_at = source.readString()
                    course_id = source.readInt()
                    is_finish = source.readInt()
                    record_time = source.readInt()
                }

                companion object {
                    @JvmField
                    val CREATOR: Parcelable.Creator<ChildrenBean> = object : Parcelable.Creator<ChildrenBean> {
                        override fun createFromParcel(source: Parcel): ChildrenBean {
                            return ChildrenBean(source)
                        }

                        // Returns an array of the requested size with every slot null; for
                        // example, size 3 gives [null, null, null].
                        override fun newArray(size: Int): Array<ChildrenBean?> {
                            return arrayOfNulls(size)
                        }
                    }
                }
            }

            /**
             * Must stay in step with writeToParcel: a read inserted here without the matching
             * write shifts every later value by one slot.
             */
            protected constructor(source: Parcel) {
                name = source.readString()
                id = source.readInt()
                pid = source.readInt()
                status = source.readInt()
                x_status = source.readInt()
                is_free = source.readInt()
                sort = source.readInt()
                duration = source.readInt()
                is_live = source.readInt()
                live_at = source.readString()
                live_status = source.readInt()
                live_duration = source.readInt()
                created_at = source.readString()
                updated_at = source.readString()
                course_id = source.readInt()
                is_finish = source.readInt()
                record_time = source.readInt()
            }

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<SectionsBean> = object : Parcelable.Creator<SectionsBean> {
                    override fun createFromParcel(source: Parcel): SectionsBean {
                        return SectionsBean(source)
                    }

                    override fun newArray(size: Int): Array<SectionsBean?> {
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
     * Reads code then message, matching writeToParcel; any new parcelled field must go in at the
     * same position in both.
     */
    protected constructor(source: Parcel) {
        code = source.readInt()
        message = source.readString()
    }

    companion object {
        /**
         * Parcelable creator for the top-level response; createFromParcel delegates to the
         * protected constructor.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ChapterBean> = object : Parcelable.Creator<ChapterBean> {
            override fun createFromParcel(source: Parcel): ChapterBean {
                return ChapterBean(source)
            }

            override fun newArray(size: Int): Array<ChapterBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
