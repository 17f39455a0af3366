/*
 * Models the three-level category tree so each level can be shown by the picker. Only the two
 * child levels are Parcelable; the top level only implements the picker interface. A ChildrenBean
 * writes its list of ChildrenSecondBean inside itself, so passing one second-level category
 * carries its whole subtree.
 */
package com.jaldabex.xuetianxia.beans

import android.os.Parcel
import android.os.Parcelable
import com.bigkoo.pickerview.model.IPickerViewData

/**
 * A top-level course category with two levels of children (/category).
 * id : 1
 * name : 小学
 * children : [{"id":11,"pid":1,"name":"一年级","children":[{"id":111,"name":"数学"}]}]
 * The children are Parcelable: a category's children travel to the course lists in the Intent
 * ("clist"). The three levels feed the category picker, which shows their names.
 */
class CategoryMainBean : IPickerViewData {

    var id: Int? = 0
    var name: String? = null
    /**
     * Empty rather than null for a category built in code.
     */
    var children: ArrayList<ChildrenBean>? = ArrayList()

    override fun getPickerViewText(): String? = name

    /**
     * Parcel order: id, pid, name, children.
     */
    class ChildrenBean() : Parcelable, IPickerViewData {

        var id: Int? = 0
        var pid: Int? = 0
        var name: String? = null
        var children: ArrayList<ChildrenSecondBean>? = ArrayList()

        protected constructor(parcel: Parcel) : this() {
            // Reads must follow writeToParcel's order exactly; a field out of place shifts every
            // later one.
            id = parcel.readInt()
            pid = parcel.readInt()
            name = parcel.readString()
            // createTypedArrayList reads back what writeTypedList wrote, including a null list,
            // which comes back null and replaces the empty default.
            children = parcel.createTypedArrayList(ChildrenSecondBean.CREATOR)
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // A null id or pid is written as 0 and read back as 0, not null.
            parcel.writeInt(id ?: 0)
            parcel.writeInt(pid ?: 0)
            parcel.writeString(name)
            // Each child writes itself with its own writeToParcel and is rebuilt through
            // ChildrenSecondBean.CREATOR on read.
            parcel.writeTypedList(children)
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun getPickerViewText(): String? = name

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ChildrenBean> = object : Parcelable.Creator<ChildrenBean> {
                override fun createFromParcel(source: Parcel): ChildrenBean {
                    return ChildrenBean(source)
                }

                // Needed by the Parcelable contract for typed arrays; slots start null.
                override fun newArray(size: Int): Array<ChildrenBean?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * Parcel order: id, name.
         */
        class ChildrenSecondBean() : Parcelable, IPickerViewData {

            var id: Int? = 0
            var name: String? = null

            protected constructor(parcel: Parcel) : this() {
                // Same rule as the parent: a null id returns as 0, while a null name stays null.
                id = parcel.readInt()
                name = parcel.readString()
            }

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeInt(id ?: 0)
                parcel.writeString(name)
            }

            override fun describeContents(): Int {
                return 0
            }

            override fun getPickerViewText(): String? = name

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<ChildrenSecondBean> = object : Parcelable.Creator<ChildrenSecondBean> {
                    override fun createFromParcel(source: Parcel): ChildrenSecondBean {
                        return ChildrenSecondBean(source)
                    }

                    override fun newArray(size: Int): Array<ChildrenSecondBean?> {
                        return arrayOfNulls(size)
                    }
                }
            }
        }
    }
}
