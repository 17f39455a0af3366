package com.jaldabex.xuetianxia.beans

/**
 * A course's limited-time discount, as the course lists send it: CourseBean's.
 */
typealias DiscountBean = CourseBean.DiscountBean
