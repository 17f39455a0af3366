/*
 * Carries one course-section note between screens as a Parcelable. writeToParcel flattens the
 * note's own fields and then its nested UserBean and SectionBean. The Parcel constructor, reached
 * through CREATOR, reads the same values back in the same sequence. The two nested types follow
 * the same pattern and are written inside the note, so each type must keep its own read and write
 * orders in step. Nullable numbers travel as plain primitives, so a null id or count is sent as 0
 * and arrives as 0, while null strings and null nested objects survive the round trip.
 */
package com.jaldabex.xuetianxia.beans

import android.os.Parcel
import android.os.Parcelable

/**
 * A note on a course section (result of /note/{id}, items of the note lists); a new or edited note
 * goes back to the list as a Parcelable ("courseNoteBean").
 * id : 12
 * section_id : 30
 * user_id : 7
 * record_time : 125
 * capture_url : note/abc.png
 * tmp_capture_url :
 * content : 笔记内容
 * is_publish : 1
 * is_followed : 0
 * x_status : 1
 * created_at : 2018-08-03 18:08:23
 * user : {"id":7,"name":"小明","gravatar":"…","phone":"…"}
 * section : {"id":30,"name":"第一节","course_id":5,"is_live":0}
 * Parcel order: the fields as declared, user and section last.
 */
class CourseNoteBean() : Parcelable {

    var id: Int? = 0
    var section_id: Int? = 0
    var user_id: Int? = 0
    var record_time: Long? = 0
    var capture_url: String? = null
    var tmp_capture_url: String? = null
    var content: String? = null
    var is_publish: Int? = 0
    var is_followed: Int? = 0
    var x_status: Int? = 0
    var created_at: String? = null
    var user: UserBean? = null
    var section: SectionBean? = null

    /**
     * Reads strictly in writeToParcel's order, since a Parcel has no field names. Adding or moving
     * a field on one side only shifts every later read: for example, content would pick up
     * tmp_capture_url's string.
     */
    protected constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        section_id = parcel.readInt()
        user_id = parcel.readInt()
        // record_time is the only Long here; reading it with readInt would take 4 of its 8 bytes
        // and misalign every field after it.
        record_time = parcel.readLong()
        capture_url = parcel.readString()
        tmp_capture_url = parcel.readString()
        content = parcel.readString()
        is_publish = parcel.readInt()
        is_followed = parcel.readInt()
        x_status = parcel.readInt()
        created_at = parcel.readString()
        // readParcelable is given UserBean's class loader so that it can rebuild the nested type;
        // SectionBean gets its own loader the same way on the next line.
        user = parcel.readParcelable(UserBean::class.java.classLoader)
        section = parcel.readParcelable(SectionBean::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The elvis operator is needed because writeInt takes a non-null Int, so a note whose id
        // is null is read back with id 0, not null.
        parcel.writeInt(id ?: 0)
        parcel.writeInt(section_id ?: 0)
        parcel.writeInt(user_id ?: 0)
        parcel.writeLong(record_time ?: 0)
        parcel.writeString(capture_url)
        parcel.writeString(tmp_capture_url)
        parcel.writeString(content)
        parcel.writeInt(is_publish ?: 0)
        parcel.writeInt(is_followed ?: 0)
        parcel.writeInt(x_status ?: 0)
        parcel.writeString(created_at)
        // A null user or section is written as a null marker, which readParcelable in the
        // constructor turns back into null.
        parcel.writeParcelable(user, flags)
        parcel.writeParcelable(section, flags)
    }

    /**
     * Returns 0 because the note and its nested objects hold no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CourseNoteBean> = object : Parcelable.Creator<CourseNoteBean> {
            override fun createFromParcel(source: Parcel): CourseNoteBean {
                return CourseNoteBean(source)
            }

            override fun newArray(size: Int): Array<CourseNoteBean?> {
                // Only allocates the array; the framework fills its slots with createFromParcel.
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Parcel order: id, name, gravatar, phone.
     */
    class UserBean() : Parcelable {
        var id: Int? = 0
        var name: String? = null
        var gravatar: String? = null
        var phone: String? = null

        protected constructor(parcel: Parcel) : this() {
            id = parcel.readInt()
            name = parcel.readString()
            gravatar = parcel.readString()
            phone = parcel.readString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // As for the note, a null user id is sent as 0, so after the trip a missing id and a
            // real 0 look alike.
            parcel.writeInt(id ?: 0)
            parcel.writeString(name)
            parcel.writeString(gravatar)
            parcel.writeString(phone)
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
     * Parcel order: id, name, course_id, is_live.
     */
    class SectionBean() : Parcelable {
        var id: Int? = 0
        var name: String? = null
        var course_id: Int? = 0
        var is_live: Int? = 0

        protected constructor(parcel: Parcel) : this() {
            id = parcel.readInt()
            name = parcel.readString()
            course_id = parcel.readInt()
            is_live = parcel.readInt()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(id ?: 0)
            parcel.writeString(name)
            parcel.writeInt(course_id ?: 0)
            parcel.writeInt(is_live ?: 0)
        }

        override fun describeContents(): Int {
            return 0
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
}
