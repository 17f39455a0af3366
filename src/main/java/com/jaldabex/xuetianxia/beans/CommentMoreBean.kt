/*
 * Multi-item list entry that always reports type 3 to the adapter.
 */
package com.jaldabex.xuetianxia.beans

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 查看更多评论的item类型
 */
class CommentMoreBean : MultiItemEntity {

    private var totalCount: Int? = 0
    /**
     * Each initializer copies the one above it, so all three private counters start at 0.
     */
    private var position: Int? = totalCount
    private var positionCount: Int? = position

    override fun getItemType(): Int {
        return 3
    }

}
