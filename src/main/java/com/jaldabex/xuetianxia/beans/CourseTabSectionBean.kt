package com.jaldabex.xuetianxia.beans

import com.chad.library.adapter.base.entity.SectionEntity

/**
 * A row of the course tab's category grid: a header (a top-level category) or one of its children.
 */
class CourseTabSectionBean : SectionEntity<CategoryMainBean.ChildrenBean> {

    /** Header rows: the category id. */
    var id: Int = 0
    /** Header rows: the category's index in the category list. */
    var position: Int = 0
    /** Child rows: the parent category's index in the category list. */
    var pposition: Int = 0
    /** Child rows: the child's 1-based index within its parent. */
    var meposition: Int = 0

    constructor(isHeader: Boolean, header: String?, id: Int, position: Int, flag: Boolean) : super(isHeader, header) {
        this.id = id
        this.position = position
    }

    constructor(t: CategoryMainBean.ChildrenBean, pposition: Int, meposition: Int) : super(t) {
        this.pposition = pposition
        this.meposition = meposition
    }
}
