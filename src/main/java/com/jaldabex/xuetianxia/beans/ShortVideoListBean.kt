package com.jaldabex.xuetianxia.beans

import com.chad.library.adapter.base.entity.MultiItemEntity

import java.io.Serializable
import java.util.ArrayList

/**
 * 微视频 浏览实体类
 */
class ShortVideoListBean : Serializable, MultiItemEntity {

    var user_id: Int? =0 //": 用户ID
    var name: String? =null//": 用户昵称
    var gravatar: String? =null//": 用户头像
    var is_teacher: Int? = 0 // ": 是否是老师
    var  id: Int? = 0// ": 微课微信ID,发表评论使用
    var  uid: Int? =0 //": 分享帖子ID 点赞评论使用 获取数据使用
    var  type: Int? =1//": 类型 1
    var cover: String? =null//": 微课封面图
    var cover_type: Int? =0//": 封面类型 0:图片 1:音频
    var urls: ArrayList<String>? =null
    var title: String? =null//": 标题
    var content: String? =null //内容
    var label: String? = null//":标签 以逗号分隔 例如:test,message
    /**
     * Java serialization writes these lists along with the bean, so LabelBean must also be
     * Serializable or writing the bean fails.
     */
    var label_ary: ArrayList<LabelBean>? =null
    var link: Int? =0 //":连接ID
    /**
     * width and height are non-null with default 0, so a missing size reads as 0 rather than null.
     */
    var width: Int =0//": 图片宽度
    var height: Int =0 //": 图片高
    var hearts: Int =0//": 点赞数
    var is_give: Int = 0 //": 是否有点赞 有:1 未有:0
    var sort: Int = 0// ": 排序ID
    var rev_state: Int = 0//": 审核状态 0:未审核 1:通过 -1:驳回
    var vid_state: Int = 0 //": 视频转码状态 -1:初始化 0:转码开始 1:完成
    var created_at: String? =null //: 创建时间
    var updated_at: String?=null // ": 更新时间
    var deleted_at:String? = null

    var course_id: Int? =0 //: 课程ID
    var course_name:String? =null //": 课程名称
    var format_time:String? =null//": 格式时间(刚刚 2小时前 2天前 具体时间)
    var point_num: Int =0//": 陪跑人数
    var is_follow: Int = 0// ": 是否关注 1:已关注 0:未关注

    override fun toString(): String {
        return "ShortVideoListBean(user_id=$user_id, name=$name, gravatar=$gravatar, is_teacher=$is_teacher, id=$id, uid=$uid, type=$type, cover=$cover, cover_type=$cover_type, urls=$urls, title=$title, content=$content, label=$label, label_ary=$label_ary, link=$link, width=$width, height=$height, hearts=$hearts, is_give=$is_give, sort=$sort, rev_state=$rev_state, vid_state=$vid_state, created_at=$created_at, updated_at=$updated_at, deleted_at=$deleted_at, course_id=$course_id, course_name=$course_name, format_time=$format_time, point_num=$point_num, is_follow=$is_follow)"
    }
    /**
     * Every instance reports item type 1 to the multi-item adapter, and the type field is not
     * consulted here.
     */
    override fun getItemType(): Int {
        return 1
    }

}
