/*
 * Shows ads from the intent extra "adList" as an auto-turning banner of rounded images, and opens
 * the screen named by a tapped ad's app params type. The page is the IVAd view of its own PAd. If
 * the page opened without a token and a token is present on a later onResume, it asks PAd once for
 * ad type 43. A successful result replaces the banner contents, while an empty result or a failure
 * closes the page. Pages turn every 4000 ms while resumed, and onPause stops them.
 */
package com.jaldabex.xuetianxia.newAd.v;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.base2.NewBaseActivity;
import com.jaldabex.xuetianxia.beans.AdvertiseBean;
import com.jaldabex.xuetianxia.newAd.p.PAd;
import com.jaldabex.xuetianxia.restructure.recordedCourse.activity.v.RecordCourseActivity;
import com.jaldabex.xuetianxia.ui.live.view.LiveNewDetailActivity;
import com.jaldabex.xuetianxia.ui.login.control.LoginActivity;
import com.jaldabex.xuetianxia.ui.main.control.MainActivity;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.DensityUtil;
import com.jaldabex.xuetianxia.util.ImageUtils;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.Session;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class DialogBannerActivity extends NewBaseActivity implements IVAd {


    private ConvenientBanner banner_ad;
    //关闭按钮
    private ImageView iv_close;
    private PAd pAd;//广告的P
    /**
     * Holds the ads on display. initData fills it from the intent, and getAdSuccess refills the
     * same list object, so the click listener that captured it sees the new content.
     */
    private ArrayList<AdvertiseBean> bList = new ArrayList<>();
    /**
     * False when exactly one ad is shown, which hides the indicator dots and turns off looping.
     */
    private boolean isShowPoint = true;
    private boolean firstShowisUnLoginType = true;//打开弹窗时没有Token为true，之后获得Token时只重新请求一次广告


    @Override
    protected int setLayout() {
        return R.layout.activity_banner_dialog;
    }

    @Override
    protected void initView() {
        banner_ad = (ConvenientBanner) findViewById(R.id.banner_ad);
        iv_close = (ImageView) findViewById(R.id.iv_close);
    }

    @Override
    protected void initData() {
        initTitleBar(false,null,false,-1);
        pAd = new PAd(this);
        // Expects the launcher to pass the "adList" extra, because the lines below read its size
        // directly.
        bList=  getIntent().getParcelableArrayListExtra("adList");
        //如果没token表明为未登录状态
        firstShowisUnLoginType = TextUtils.isEmpty(getPreferencesToken()) ? true :false;
        // Example: one ad gives false; two or more give true.
        isShowPoint = bList.size() == 1 ? false :true;
        setBanner(bList);
        banner_ad.startTurning(4000);//配置自动翻页
    }

    @Override
    protected void initEvent() {

        iv_close.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                banner_ad.setCanLoop(false);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the auto-turn that onPause stops.
        banner_ad.startTurning(4000);
        //登录以后只请求一次广告
        if (!TextUtils.isEmpty(getPreferencesToken()) && firstShowisUnLoginType){
                pAd.getAd(43, getPreferencesToken());
                firstShowisUnLoginType = false;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        //停止翻页
        banner_ad.stopTurning();
    }


    /**
     * Builds one image URL per ad through ImageUtils.verifyImgUrlHeader and gives the growing URL
     * list to the banner, with grey and red dots centred. Dot visibility and looping both come
     * from isShowPoint. Pages, settings and the click listener are set on each pass, so after the
     * last pass the banner shows every URL in ad order. An empty list leaves the banner as it was.
     */
    private void setBanner(final ArrayList<AdvertiseBean> bannerList) {

        final ArrayList<String> mImageList = new ArrayList<>();

        for (int i = 0; i < bannerList.size(); i++) {
            String url = ImageUtils.verifyImgUrlHeader(DialogBannerActivity.this, bannerList.get(i).getImage());
            mImageList.add(url);
            banner_ad.setPages(new CBViewHolderCreator<ImageViewHolder>() {
                @Override
                public ImageViewHolder createHolder() {
                    return new ImageViewHolder();
                }
            },mImageList)
                    .setPageIndicator(new int[]{R.mipmap.grey_pot,R.mipmap.red_pot})
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                    .setPointViewVisible(isShowPoint)
                    .setCanLoop(isShowPoint);

            banner_ad.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int i) {
                    // The tapped position indexes bannerList, which follows the same order as the
                    // URL list.
                    AdvertiseBean advertiseBean = bannerList.get(i);
                    // An ad without app params is only logged and does nothing when tapped.
                    if (advertiseBean.getApp_params() != null){
                        AppLog.i("点击Banner类型  ---"+ advertiseBean.getApp_params().getType() +"是否需要登录 ="+advertiseBean.getApp_params().is_login());
                        // An is_login value of 0 opens the target directly. Any other value first
                        // checks the session "islogin" flag.
                        if (advertiseBean.getApp_params().is_login() == 0){
                            sortGoalActivity(bannerList, i);
                        }else {//这里为登录判断逻辑
                            AppLog.i("------getPreferencesToken() = "+ getPreferencesToken());
                            AppLog.i("------Session.getBoolean(islogin) = "+ Session.getBoolean("islogin"));
                            // When the flag is off, the login screen opens with check_login set,
                            // instead of the target.
                            if (!Session.getBoolean("islogin")) {
                                Intent intent = new Intent();
                                intent.setClass(DialogBannerActivity.this, LoginActivity.class);
                                intent.putExtra("check_login",true);
                                startActivity(intent);
                            }else {
                                sortGoalActivity(bannerList, i);
                            }

                        }
                    } else {
                        AppLog.i("advertiseBean.getApp_params() 为null = "+ advertiseBean.getApp_params());
                    }
                }
            });



        }

    }

    /**
     * Chooses the target from the ad's app params type. The register and card types return to
     * MainActivity on tab 4 or 3 and close this page. The course and live types pass the ad id to
     * their detail pages. The three web types open the ad link in BrowseActivity. Any other type
     * starts nothing.
     */
    private void sortGoalActivity(ArrayList<AdvertiseBean> bannerList,int position) {
        final AdvertiseBean advertiseBean = bannerList.get(position);
        Intent intent = new Intent();
        switch (advertiseBean.getApp_params().getType()) {
            case "register"://注册
                // With CLEAR_TOP, if MainActivity is already in the task, the activities above it
                // are cleared.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//注意本行的FLAG设置
                // currentItem picks the main tab to show: 4 here and 3 for card.
                intent.putExtra("currentItem",4);
                intent.setClass(DialogBannerActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
                break;
            case "card"://卡包
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//注意本行的FLAG设置
                intent.putExtra("currentItem",3);
                intent.setClass(DialogBannerActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
                break;

            case "course"://课
                // The course and live types pass only the id from app params.
                intent.putExtra("id",advertiseBean.getApp_params().getId());
                intent.setClass(DialogBannerActivity.this, RecordCourseActivity.class);
                startActivity(intent);
                break;

            case "live"://直播
                intent.putExtra("id",advertiseBean.getApp_params().getId());
                intent.setClass(DialogBannerActivity.this, LiveNewDetailActivity.class);
                startActivity(intent);
                break;

            case "inter_article"://文章
                // The three web types behave the same: each passes the ad link to BrowseActivity
                // and keeps this page open.
                intent.putExtra("link",advertiseBean.getLink());
                intent.setClass(DialogBannerActivity.this, BrowseActivity.class);
                startActivity(intent);
                break;

            case "activity"://活动
                intent.putExtra("link",advertiseBean.getLink());
                intent.setClass(DialogBannerActivity.this, BrowseActivity.class);
                startActivity(intent);
                break;

            case "external_article"://外链
                intent.putExtra("link",advertiseBean.getLink());
                intent.setClass(DialogBannerActivity.this, BrowseActivity.class);
                startActivity(intent);
                break;
        }


    }

    /**
     * Holder for one banner page. createView builds its ImageView once, and UpdateUI fills it with
     * the URL for its position.
     */
    public class ImageViewHolder implements Holder<String> {

        private ImageView image_lv;
        @Override
        public ImageView createView(Context context) {
            image_lv = new ImageView(context);
            image_lv.setScaleType(ImageView.ScaleType.FIT_XY);//***必须设置缩放类型，否则图片无法填充到iamgeview

            return image_lv;
        }

        /**
         * Glide loads the URL, rounds the corners with a 10 dp radius converted to pixels and a
         * zero margin, and cross-fades the image in.
         */
        @Override
        public void UpdateUI(Context context, int position, String data) {
            //圆角图片
            Glide.with(context).load(data)
                    .bitmapTransform(new RoundedCornersTransformation(context, DensityUtil.dp2px(context,10),0))
                    .crossFade().into(image_lv);

        }
    }




    //--------------- 以下为P返回方法------------------------------------------------------------------
    @Override
    public void getAdSuccess(ArrayList<AdvertiseBean> bannerList) {
        // An empty list closes the page. Otherwise the ads replace the old ones in place,
        // isShowPoint is recomputed as in initData, and the banner is rebuilt.
        AppLog.i("newadList.size  = "+bannerList.size());
        if (bannerList.size() == 0){
            finish();
        }else {
            bList.clear();
            bList.addAll(bannerList);
            isShowPoint = bList.size() == 1 ? false :true;
            setBanner(bList);
        }
    }

    @Override
    public void getAdFailed(String info) {
        // A failed request closes the page, and the message is not used.
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only logs here. A RESULT_OK with data and request code 10 adds one more log line and
        // changes nothing else.
        AppLog.i("requestCode= "+ requestCode);
        AppLog.i("resultCode= "+ resultCode);
        //登录成功后返回
        if (data != null && requestCode == 10 && resultCode == Activity.RESULT_OK){
            AppLog.i("---登录啦需要刷新弹窗数据---");
        }
    }


}
