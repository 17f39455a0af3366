/*
 * Builds share links for courses, live courses, notes, questions, short videos and the app's about
 * page, and hands them to the Umeng share SDK. Every public method follows the same steps. It
 * makes a UMImage thumbnail and stores a fresh UMShareListener in the shared static field. It then
 * fills a UMWeb with the link, title, thumbnail and description, and starts a ShareAction on the
 * given Activity for one platform. The methods differ only in where the thumbnail comes from and
 * how the link is put together.
 */
package com.jaldabex.xuetianxia.util;

import android.app.Activity;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.jaldabex.xuetianxia.MainApplication;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.api.Config;

public  class ShareUtils {


    /**
     * Shared by all methods and replaced on each call. The listener object is also passed directly
     * to setCallback, so each share keeps its own callback even after a later call overwrites this
     * field.
     */
    private static UMShareListener umShareListener;

    /**
     * The thumbnail URL first goes through ImageUtils.verifyImgUrlHeader, then gets a fixed
     * image-processing query appended. The link is the course path with course_id at the end, so
     * course_id 42 gives a link ending in /course/42.
     */
    public static void shareCourse(Activity mActivity, SHARE_MEDIA share_media, int course_id, String share_title, String share_description,String share_thumb) {

        //图片路径
        String pic_url = ImageUtils.verifyImgUrlHeader(mActivity,share_thumb);
        UMImage image = new UMImage(mActivity, pic_url+ "?imageView2/1/w/500/h/300/format/jpg/interlace/1/q/100");//网络图片

        // onError shows a short Toast naming the platform, using MainApplication's context instead
        // of the Activity. onStart and onCancel do nothing.
        umShareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }
            @Override
            public void onResult(SHARE_MEDIA platform) {
                T.s(platform + " 分享成功啦");
            }
            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                Toast.makeText(MainApplication.getmContext(), platform + "分享失败啦", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onCancel(SHARE_MEDIA platform) {
            }
        };

        UMWeb web = new UMWeb("http://m.share.example/course/" + course_id);
        web.setTitle(share_title);//标题
        web.setThumb(image);  //缩略图
        web.setDescription(share_description);//描述

        // The share runs on the given Activity for the single platform share_media. The return
        // value is not used, so outcomes arrive only through umShareListener.
        new ShareAction(mActivity).setPlatform(share_media)
                .setCallback(umShareListener)
                .withMedia(web)
                .share();
    }

    /**
     * Unlike shareCourse, share_url and share_thumb are used exactly as passed, with no header
     * check and no query suffix on the image. The caller must therefore pass complete URLs.
     */
    public static void shareWeexCourse(Activity mActivity, SHARE_MEDIA share_media, String share_url, String share_title, String share_description,String share_thumb) {

        AppLog.i("AAB","getUrl ="+share_url);
        AppLog.i("AAB","getShare_url ="+share_title);
        AppLog.i("AAB","getShare_thumb ="+share_description);
        AppLog.i("AAB","getShare_title ="+share_thumb);

        UMImage image = new UMImage(mActivity, share_thumb);//网络图片

        umShareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }
            @Override
            public void onResult(SHARE_MEDIA platform) {
                T.s(platform + " 分享成功啦");
            }
            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                Toast.makeText(MainApplication.getmContext(), platform + "分享失败啦", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onCancel(SHARE_MEDIA platform) {
            }
        };

        UMWeb web = new UMWeb(share_url);
        web.setTitle(share_title);//标题
        web.setThumb(image);  //缩略图
        web.setDescription(share_description);//描述

        new ShareAction(mActivity).setPlatform(share_media)
                .setCallback(umShareListener)
                .withMedia(web)
                .share();
    }

    //课程直播分享
    public static void shareLive(Activity mActivity, SHARE_MEDIA share_media, int course_id, String share_title, String share_description,String share_thumb) {

        // The thumbnail is Config.URL_IMAGE joined directly to share_thumb, plus the same query
        // suffix as shareCourse. share_thumb must therefore be a path relative to that base, not a
        // full URL.
        UMImage image = new UMImage(mActivity, Config.URL_IMAGE+share_thumb + "?imageView2/1/w/500/h/300/format/jpg/interlace/1/q/100");//网络图片

        umShareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }
            @Override
            public void onResult(SHARE_MEDIA platform) {
                T.s(platform + " 分享成功啦");
            }
            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                Toast.makeText(MainApplication.getmContext(), platform + "分享失败啦", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onCancel(SHARE_MEDIA platform) {
            }
        };

        // Live courses put an islive segment before the id, so id 42 ends the link with
        // /course/islive/42.
        UMWeb web = new UMWeb("http://m.share.example/course/islive/" + course_id);
        web.setTitle(share_title);//标题
        web.setThumb(image);  //缩略图
        web.setDescription(share_description);//描述

        new ShareAction(mActivity).setPlatform(share_media)
                .setCallback(umShareListener)
                .withMedia(web)
                .share();
    }

    /**
     * Notes, questions and the about page use the bundled app_share_icon resource as the
     * thumbnail, so no network image is loaded. Here section_title becomes the title and the
     * description is a fixed text.
     */
    public static void shareNote(Activity mActivity, SHARE_MEDIA share_media, int section_id, int note_id, String section_title) {
        UMImage image = new UMImage(mActivity, R.mipmap.app_share_icon);//本地文件

        umShareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }
            @Override
            public void onResult(SHARE_MEDIA platform) {
                T.s(platform + " 分享成功啦");
            }
            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                Toast.makeText(MainApplication.getmContext(), platform + "分享失败啦", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onCancel(SHARE_MEDIA platform) {
            }
        };

        // section_id and note_id both go into the path, so section 3 and note 7 give a link ending
        // in /section/3/note/7.
        UMWeb web = new UMWeb("http://m.share.example/section/" + section_id + "/note/" + note_id);
        web.setTitle(section_title);//标题
        web.setThumb(image);  //缩略图
        web.setDescription("快来体验我的笔记");//描述

        new ShareAction(mActivity).setPlatform(share_media)
                .setCallback(umShareListener)
                .withMedia(web)
                .share();
    }

    public static void shareQes(Activity mActivity, SHARE_MEDIA share_media, int section_id, int qes_id, String section_title) {
        UMImage image = new UMImage(mActivity, R.mipmap.app_share_icon);//本地文件
        umShareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }
            @Override
            public void onResult(SHARE_MEDIA platform) {
                T.s(platform + " 分享成功啦");
            }
            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                Toast.makeText(MainApplication.getmContext(), platform + "分享失败啦", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onCancel(SHARE_MEDIA platform) {
            }
        };

        // Same layout as notes but with a question segment: section 3 and question 7 end the link
        // in /section/3/question/7.
        UMWeb web = new UMWeb("http://m.share.example/section/" + section_id + "/question/" + qes_id);
        web.setTitle(section_title);//标题
        web.setThumb(image);  //缩略图
        web.setDescription("快来查看精彩问答");//描述

        new ShareAction(mActivity).setPlatform(share_media)
                .setCallback(umShareListener)
                .withMedia(web)
                .share();
    }

    /**
     * Takes no content arguments. The link, title and description are all fixed, so every call
     * shares the same page and differs only by platform.
     */
    public static void shareXuetianxia(Activity mActivity, SHARE_MEDIA share_media) {
        UMImage image = new UMImage(mActivity, R.mipmap.app_share_icon);//本地文件

        umShareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }
            @Override
            public void onResult(SHARE_MEDIA platform) {
                T.s(platform + " 分享成功啦");
            }
            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                Toast.makeText(MainApplication.getmContext(), platform + "分享失败啦", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onCancel(SHARE_MEDIA platform) {
            }
        };

        UMWeb web = new UMWeb("http://m.share.example/about");
        web.setTitle("示例学堂");//标题
        web.setThumb(image);  //缩略图
        web.setDescription("示例学堂在线教育");//描述

        new ShareAction(mActivity).setPlatform(share_media)
                .setCallback(umShareListener)
                .withMedia(web)
                .share();
    }

    /**
     * The thumbnail is handled as in shareCourse. course_id and showType become the id and type
     * parameters after the fragment marker, so id 5 and showType 2 end the link with
     * #/?id=5&type=2.
     */
    public static void shareShortVideoDetail(Activity mActivity, SHARE_MEDIA share_media,int course_id,int showType,  String share_title, String share_description,String share_thumb) {
        String pic_url = ImageUtils.verifyImgUrlHeader(mActivity,share_thumb);
        UMImage image = new UMImage(mActivity, pic_url+ "?imageView2/1/w/500/h/300/format/jpg/interlace/1/q/100");//网络图片

        umShareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }
            @Override
            public void onResult(SHARE_MEDIA platform) {
                T.s(platform + " 分享成功啦");
            }
            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                Toast.makeText(MainApplication.getmContext(), platform + "分享失败啦", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onCancel(SHARE_MEDIA platform) {
            }
        };

        UMWeb web = new UMWeb("http://h5.share.example/pages/v1/hybrid/1655881935600/index.html#/?id=" + course_id+"&type="+showType);
        web.setTitle(share_title);//标题
        web.setThumb(image);  //缩略图
        web.setDescription(share_description);//描述

        new ShareAction(mActivity).setPlatform(share_media)
                .setCallback(umShareListener)
                .withMedia(web)
                .share();
    }

}
