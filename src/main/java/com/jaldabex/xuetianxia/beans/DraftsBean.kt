package com.jaldabex.xuetianxia.beans

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.jaldabex.xuetianxia.ui.publish.album.bean.MediaFile
import java.io.Serializable

/**
 * The drafts card of "my works": row type 0 of the works list, holding the drafts kept on the
 * device (Session "drafts", a JSON list of LocalDraftsBean).
 */
class DraftsBean : MultiItemEntity {

    var draftsBeans: List<LocalDraftsBean>? = null

    override fun getItemType(): Int {
        return 0
    }

    /**
     * A post not yet published.
     * type : 1
     * title : 标题
     * content : 内容
     * label : 5,12
     * label_content : 数学
     * link : 5
     * link_content : 小学数学
     * format_time : 08-03 18:08
     * mediaFileList : [{"path":"/sdcard/DCIM/1.jpg"}]
     * type 1 pictures, 2 video; link is the linked course's id, label the chosen labels' ids.
     */
    class LocalDraftsBean : Serializable {
        var type: Int? = 0
        var title: String? = null
        var content: String? = null
        var label: String? = null
        var label_content: String? = null
        var link: Int? = 0
        var link_content: String? = null
        var format_time: String? = null
        var mediaFileList: ArrayList<MediaFile>? = null
    }
}
