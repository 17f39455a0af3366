/*
 * Holds course data as a tree of beans that Android can flatten into a Parcel and rebuild. Each
 * Parcelable type writes its fields in writeToParcel and reads the same sequence back in its
 * Parcel constructor, which Android reaches through the type's static CREATOR. CourseBean writes
 * its nested live section, teacher (which nests a profile), category, organization and discount
 * with writeParcelable, so each nested type's own methods run inside the outer call. Parcels carry
 * no field names, only a moving cursor, so within each type the order and kind of every write must
 * match the reads exactly. A mismatch misreads every later field.
 */
package com.jaldabex.xuetianxia.beans

import android.os.Parcel
import android.os.Parcelable

/**
 * The public no-argument primary constructor leaves every field at its default, so an empty course
 * can be built directly and filled by setting properties. The Parcel constructor chains to it and
 * then overwrites each field.
 */
class CourseBean() : Parcelable {

    var id: Int = 0
    var category_id: Int = 0
    var user_id: Int = 0
    var organization_id: Int = 0
    var name: String? = null
    var thumb: String? = null
    var price: Float = 0.toFloat()
    var rel_price: Float = 0.toFloat()
    var duration: Float = 0.toFloat()
    var section_count: Int = 0
    var follow_count: Int = 0
    var study_count: Int = 0
    var comment_count: Int = 0
    var introduction: String? = null
    var description: String? = null
    var x_status: Int = 0
    var status: Int = 0
    /**
     * A freshly built course starts with 3 here rather than 0. One rebuilt from a parcel takes
     * whatever value was written, so this default matters only for instances filled some other
     * way.
     */
    var sync_status: Int = 3
    var custom_labels: String? = null
    var avg_score: Float = 0.toFloat()
    var avg_description: Float = 0.toFloat()
    var avg_preservice: Float = 0.toFloat()
    var avg_quality: Float = 0.toFloat()
    var avg_satisfaction: Float = 0.toFloat()
    var is_live: Int = 0
    var live_section: LiveSectionBean? = null
    var teacher: TeacherBean? = null
    var category: CategoryBean? = null
    var organization: OrganizationBean? = null
    var created_at: String? = null
    var updated_at: String? = null
    var discount: DiscountBean? = null

    /**
     * Reads in exactly the sequence writeToParcel wrote. For example, swapping the reads of price
     * and rel_price would silently exchange the two values. Inserting an extra readInt before name
     * would shift every later read onto the wrong bytes.
     */
    protected constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        category_id = parcel.readInt()
        user_id = parcel.readInt()
        organization_id = parcel.readInt()
        name = parcel.readString()
        thumb = parcel.readString()
        price = parcel.readFloat()
        rel_price = parcel.readFloat()
        duration = parcel.readFloat()
        section_count = parcel.readInt()
        follow_count = parcel.readInt()
        study_count = parcel.readInt()
        comment_count = parcel.readInt()
        introduction = parcel.readString()
        description = parcel.readString()
        x_status = parcel.readInt()
        status = parcel.readInt()
        sync_status = parcel.readInt()
        custom_labels = parcel.readString()
        avg_score = parcel.readFloat()
        avg_description = parcel.readFloat()
        avg_preservice = parcel.readFloat()
        avg_quality = parcel.readFloat()
        avg_satisfaction = parcel.readFloat()
        is_live = parcel.readInt()
        // Each nested bean is read with its own class's loader so the Parcel can resolve the class
        // name written with it. A property that was null when written comes back null, so
        // live_section, teacher and the rest may be absent after a round trip.
        live_section = parcel.readParcelable(LiveSectionBean::class.java.classLoader)
        teacher = parcel.readParcelable(TeacherBean::class.java.classLoader)
        category = parcel.readParcelable(CategoryBean::class.java.classLoader)
        organization = parcel.readParcelable(OrganizationBean::class.java.classLoader)
        created_at = parcel.readString()
        updated_at = parcel.readString()
        discount = parcel.readParcelable(DiscountBean::class.java.classLoader)
    }

    /**
     * Must mirror the Parcel constructor: same fields, same positions, same Int, String, Float or
     * Parcelable pairing. A new property needs a matching write here and read there at the same
     * position.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeInt(category_id)
        dest.writeInt(user_id)
        dest.writeInt(organization_id)
        dest.writeString(name)
        dest.writeString(thumb)
        dest.writeFloat(price)
        dest.writeFloat(rel_price)
        dest.writeFloat(duration)
        dest.writeInt(section_count)
        dest.writeInt(follow_count)
        dest.writeInt(study_count)
        dest.writeInt(comment_count)
        dest.writeString(introduction)
        dest.writeString(description)
        dest.writeInt(x_status)
        dest.writeInt(status)
        dest.writeInt(sync_status)
        dest.writeString(custom_labels)
        dest.writeFloat(avg_score)
        dest.writeFloat(avg_description)
        dest.writeFloat(avg_preservice)
        dest.writeFloat(avg_quality)
        dest.writeFloat(avg_satisfaction)
        dest.writeInt(is_live)
        // writeParcelable records the runtime class name before the object's fields, or a null
        // marker if the property is null. It passes flags through, so the nested writeToParcel
        // sees the same flags.
        dest.writeParcelable(live_section, flags)
        dest.writeParcelable(teacher, flags)
        dest.writeParcelable(category, flags)
        dest.writeParcelable(organization, flags)
        dest.writeString(created_at)
        dest.writeString(updated_at)
        dest.writeParcelable(discount, flags)
    }

    /**
     * Zero declares that no file descriptors are carried. Every type in this file returns the same
     * value.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CourseBean> = object : Parcelable.Creator<CourseBean> {
            override fun createFromParcel(source: Parcel): CourseBean {
                return CourseBean(source)
            }

            // Returns size empty slots, as Parcelable.Creator requires. No beans are created here.
            override fun newArray(size: Int): Array<CourseBean?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * The only constructor is the protected Parcel one, so Kotlin code gets instances through
     * CREATOR. Its parcel layout holds the 16 fields listed in writeToParcel. chat_room,
     * deleted_at and remark are not among them, so they are null in any instance built from a
     * parcel.
     */
    class LiveSectionBean :
            Parcelable {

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
        var live_duration: Float = 0.toFloat()
        var duration: Float = 0.toFloat()
        /**
         * ChatRoomBean does not implement Parcelable, so writeParcelable cannot take it, and
         * neither parcel method touches this property.
         */
        var chat_room: ChatRoomBean? = null
        /**
         * deleted_at and remark are typed Any?, which the Int, String and Float calls used here
         * cannot carry. They stay null after unparceling.
         */
        var deleted_at: Any? = null
        var remark: Any? = null
        var created_at: String? = null
        var updated_at: String? = null

        /**
         * live_at is a String sitting between is_live and live_status. Both methods must keep it
         * at that position.
         */
        protected constructor(parcel: Parcel) {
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
            live_duration = parcel.readFloat()
            duration = parcel.readFloat()
            created_at = parcel.readString()
            updated_at = parcel.readString()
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
            dest.writeFloat(live_duration)
            dest.writeFloat(duration)
            dest.writeString(created_at)
            dest.writeString(updated_at)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<LiveSectionBean> = object : Parcelable.Creator<LiveSectionBean> {
                override fun createFromParcel(source: Parcel): LiveSectionBean {
                    return LiveSectionBean(source)
                }

                override fun newArray(size: Int): Array<LiveSectionBean?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * A plain in-memory holder without Parcelable support. It exists only on a LiveSectionBean
         * that was populated without going through a parcel.
         */
        class ChatRoomBean {

            var id: Int = 0
            var room_id: String? = null
            var section_id: Int = 0
            var start_time: String? = null
        }
    }

    /**
     * Like CourseBean, this has a public no-argument primary constructor that the Parcel
     * constructor chains to. Its layout is name, phone, id, gravatar, then the nested profile.
     */
    class TeacherBean() : Parcelable {

        var name: String? = null
        var phone: String? = null
        var id: Int = 0
        var gravatar: String? = null
        var profile: ProfileBean? = null

        protected constructor(parcel: Parcel) : this() {
            name = parcel.readString()
            phone = parcel.readString()
            id = parcel.readInt()
            gravatar = parcel.readString()
            // profile is itself Parcelable, so this read runs ProfileBean's CREATOR inside
            // TeacherBean's. That in turn runs inside CourseBean's when a course is unparceled. A
            // null profile round-trips as null.
            profile = parcel.readParcelable(ProfileBean::class.java.classLoader)
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(name)
            dest.writeString(phone)
            dest.writeInt(id)
            dest.writeString(gravatar)
            dest.writeParcelable(profile, flags)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<TeacherBean> = object : Parcelable.Creator<TeacherBean> {
                override fun createFromParcel(source: Parcel): TeacherBean {
                    return TeacherBean(source)
                }

                override fun newArray(size: Int): Array<TeacherBean?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * Parcels 25 of its fields. deleted_at, typed Any?, is not among them and comes back null
         * after a round trip.
         */
        class ProfileBean() : Parcelable {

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
            var follower_count: Int = 0
            var following_count: Int = 0
            var email: String? = null
            var gender: Int = 0
            var province: Int = 0
            var city: Int = 0
            var district: Int = 0
            var birthday: String? = null
            var x_status: Int = 0
            var created_at: String? = null
            var updated_at: String? = null
            var deleted_at: Any? = null
            var level_id: Int = 0
            var slogan: String? = null

            /**
             * The read sequence skips deleted_at between updated_at and level_id, exactly as
             * writeToParcel does. Adding it later needs the same slot in both methods.
             */
            protected constructor(parcel: Parcel) : this() {
                id = parcel.readInt()
                user_id = parcel.readInt()
                rel_name = parcel.readString()
                id_card_pic = parcel.readString()
                account_remain = parcel.readFloat()
                account_score = parcel.readFloat()
                income_total = parcel.readFloat()
                income_yesterday = parcel.readFloat()
                income_remain = parcel.readFloat()
                course_count = parcel.readInt()
                organization_count = parcel.readInt()
                study_duration = parcel.readFloat()
                follower_count = parcel.readInt()
                following_count = parcel.readInt()
                email = parcel.readString()
                gender = parcel.readInt()
                province = parcel.readInt()
                city = parcel.readInt()
                district = parcel.readInt()
                birthday = parcel.readString()
                x_status = parcel.readInt()
                created_at = parcel.readString()
                updated_at = parcel.readString()
                level_id = parcel.readInt()
                slogan = parcel.readString()
            }

            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeInt(id)
                dest.writeInt(user_id)
                dest.writeString(rel_name)
                dest.writeString(id_card_pic)
                dest.writeFloat(account_remain)
                dest.writeFloat(account_score)
                dest.writeFloat(income_total)
                dest.writeFloat(income_yesterday)
                dest.writeFloat(income_remain)
                dest.writeInt(course_count)
                dest.writeInt(organization_count)
                dest.writeFloat(study_duration)
                dest.writeInt(follower_count)
                dest.writeInt(following_count)
                dest.writeString(email)
                dest.writeInt(gender)
                dest.writeInt(province)
                dest.writeInt(city)
                dest.writeInt(district)
                dest.writeString(birthday)
                dest.writeInt(x_status)
                dest.writeString(created_at)
                dest.writeString(updated_at)
                dest.writeInt(level_id)
                dest.writeString(slogan)
            }

            override fun describeContents(): Int {
                return 0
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
    }


    /**
     * Parcels name, type, id, ename and icon in that order, not in declaration order. labels is
     * not written, so a rebuilt category has labels null. The only constructor is the protected
     * Parcel one.
     */
    class CategoryBean : Parcelable {

        var id: Int = 0
        var name: String? = null
        var type: Int = 0
        var ename: String? = null
        var icon: String? = null
        var labels: String? = null

        /**
         * Because the read order (name, type, id) differs from the property list, edits must
         * follow writeToParcel, not the declarations.
         */
        protected constructor(parcel: Parcel) {
            name = parcel.readString()
            type = parcel.readInt()
            id = parcel.readInt()
            ename = parcel.readString()
            icon = parcel.readString()
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(name)
            dest.writeInt(type)
            dest.writeInt(id)
            dest.writeString(ename)
            dest.writeString(icon)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<CategoryBean> = object : Parcelable.Creator<CategoryBean> {
                override fun createFromParcel(source: Parcel): CategoryBean {
                    return CategoryBean(source)
                }

                override fun newArray(size: Int): Array<CategoryBean?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Writes all twelve of its fields, with name before id. Every property therefore survives a
     * round trip, and the Parcel constructor is the only way to build one.
     */
    class OrganizationBean : Parcelable {

        var name: String? = null
        var id: Int = 0
        var logo: String? = null
        var course_count: Int = 0
        var teacher_count: Int = 0
        var status: Int = 0
        var x_status: Int = 0
        var avg_score: Float = 0.toFloat()
        var memo: String? = null
        var slogan: String? = null
        var type: Int = 0
        var introduction: String? = null

        protected constructor(parcel: Parcel) {
            name = parcel.readString()
            id = parcel.readInt()
            logo = parcel.readString()
            course_count = parcel.readInt()
            teacher_count = parcel.readInt()
            status = parcel.readInt()
            x_status = parcel.readInt()
            avg_score = parcel.readFloat()
            memo = parcel.readString()
            slogan = parcel.readString()
            type = parcel.readInt()
            introduction = parcel.readString()
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(name)
            dest.writeInt(id)
            dest.writeString(logo)
            dest.writeInt(course_count)
            dest.writeInt(teacher_count)
            dest.writeInt(status)
            dest.writeInt(x_status)
            dest.writeFloat(avg_score)
            dest.writeString(memo)
            dest.writeString(slogan)
            dest.writeInt(type)
            dest.writeString(introduction)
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
     * Uses nullable boxed numbers with writeValue and readValue, which prefix each value with a
     * type tag. A null id or price is therefore preserved as null instead of collapsing to 0.
     * Initializers here are overwritten because the Parcel constructor is the only constructor.
     */
    class DiscountBean : Parcelable {

        var id: Int? = 0
        var course_id: Int? = 0
        var price: Float? = 0.toFloat()
        var rel_price: Float? = 0.toFloat()
        var limit_total: Int? = 0
        var sold_total: Int? = 0
        var status: Int? = 0
        var sort: Int? = 0
        var expire_at: String? = null
        var created_at: String? = null
        var updated_at: String? = null
        var deleted_at: String? = null

        protected constructor(parcel: Parcel) {
            // readValue decodes the tag and returns the boxed value, and as? turns a value of
            // another type into null instead of throwing. Example: price 9.9f is written as a
            // Float tag plus the float, read back as Float 9.9, and the cast to Float succeeds.
            id = parcel.readValue(Int::class.java.classLoader) as? Int
            course_id = parcel.readValue(Int::class.java.classLoader) as? Int
            price = parcel.readValue(Int::class.java.classLoader) as? Float
            rel_price = parcel.readValue(Int::class.java.classLoader) as? Float
            limit_total = parcel.readValue(Int::class.java.classLoader) as? Int
            sold_total = parcel.readValue(Int::class.java.classLoader) as? Int
            // expire_at is read here, between sold_total and status, matching its position in
            // writeToParcel even though it is declared after sort.
            expire_at = parcel.readString()
            status = parcel.readValue(Int::class.java.classLoader) as? Int
            sort = parcel.readValue(Int::class.java.classLoader) as? Int
            created_at = parcel.readString()
            updated_at = parcel.readString()
            deleted_at = parcel.readString()
        }

        /**
         * Mirror of the Parcel constructor above: writeValue for every boxed number, writeString
         * for every timestamp, in the same interleaved order.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeValue(id)
            parcel.writeValue(course_id)
            parcel.writeValue(price)
            parcel.writeValue(rel_price)
            parcel.writeValue(limit_total)
            parcel.writeValue(sold_total)
            parcel.writeString(expire_at)
            parcel.writeValue(status)
            parcel.writeValue(sort)
            parcel.writeString(created_at)
            parcel.writeString(updated_at)
            parcel.writeString(deleted_at)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<DiscountBean> {
            override fun createFromParcel(parcel: Parcel): DiscountBean {
                return DiscountBean(parcel)
            }

            override fun newArray(size: Int): Array<DiscountBean?> {
                return arrayOfNulls(size)
            }
        }

    }


    /**
     * Nested in CourseBean, but no CourseBean property holds one, so it is parceled on its own.
     * All seven of its fields are written and read in declaration order.
     */
    class LiveInfoBean : Parcelable {

        var course_live_status: Int = 0
        var live_at: String? = null
        var live_section_count: Int = 0
        var finished_live_section_count: Int = 0
        var msg: String? = null
        var first_section_name: String? = null
        var last_section_name: String? = null

        protected constructor(parcel: Parcel) {
            course_live_status = parcel.readInt()
            live_at = parcel.readString()
            live_section_count = parcel.readInt()
            finished_live_section_count = parcel.readInt()
            msg = parcel.readString()
            first_section_name = parcel.readString()
            last_section_name = parcel.readString()
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(course_live_status)
            parcel.writeString(live_at)
            parcel.writeInt(live_section_count)
            parcel.writeInt(finished_live_section_count)
            parcel.writeString(msg)
            parcel.writeString(first_section_name)
            parcel.writeString(last_section_name)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<LiveInfoBean> = object : Parcelable.Creator<LiveInfoBean> {
                override fun createFromParcel(source: Parcel): LiveInfoBean {
                    return LiveInfoBean(source)
                }

                override fun newArray(size: Int): Array<LiveInfoBean?> {
                    return arrayOfNulls(size)
                }
            }
        }

    }

}
