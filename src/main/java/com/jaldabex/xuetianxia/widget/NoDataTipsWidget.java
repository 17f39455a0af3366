/*
 * Empty-state panel that covers a list screen when there is nothing to show, and can also fill a
 * gallery with hot courses fetched from the server. Callers pass their list or adapter to
 * doTipsView, optionally with a Message whose what is one of the TASK_ codes. Non-empty data hides
 * the panel; otherwise it is shown with a no-data, no-connection or server-error tip.
 * showAndSetData reveals the gallery, requests the home data with the session token and, on
 * success, splits the hot courses into pages of up to three for HotCoursesAdapter. The image tap
 * and the stv_click button report through TipsOnClickListener and IOkClickCallback.
 */
package com.jaldabex.xuetianxia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.HotCoursesAdapter;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.beans.HomeAllBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.CommonUtils;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.view.customview.GradientTextView;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class NoDataTipsWidget extends RelativeLayout {

    private ImageView tipImage;
    private TTfTextView tipText;
    private TTfTextView tvDetail;
    /**
     * Container made visible by each showTip_ method.
     */
    private LinearLayout rl_view;
    public LinearLayout stv_click;
    public GradientTextView gtv_button;
    public TextView tv_button;
    /**
     * Called without a null check when stv_click is tapped, so it must be set before that button
     * is shown.
     */
    private IOkClickCallback iOkClickCallback;
    private LinearLayout ll_aixin;
    public GalleryRecyclerView gallery;
    /**
     * Replaced by the parsed response on each successful fetch.
     */
    private HomeAllBean homeAllBean = new HomeAllBean();
    /**
     * Raw list of the hot courses from the last successful fetch; setRecommendCourseAdapter casts
     * each element to HomeAllBean.HotCourses.
     */
    private ArrayList homeHotList = new ArrayList();
    public TipsOnClickListener tipsOnClickListener;
    /**
     * Custom texts read only by showTip_noServer; setText stores them and they appear the next
     * time that tip is shown.
     */
    private String titleText;
    private String detailText;

    public NoDataTipsWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public NoDataTipsWidget(Context context) {
        super(context);
        initView(context, null);
    }

    /**
     * Shows the gallery and course area at once. The adapter is attached later, only when the
     * request succeeds, and is never set if it fails.
     */
    public void showAndSetData() {
        gallery.setVisibility(VISIBLE);//横向滑动布局
        ll_aixin.setVisibility(VISIBLE);//热门课程展示
        fetchCourseListLogined();
    }


    private void fetchCourseListLogined() {
        // GET request that sends the session token as a bearer Authorization header. The reply
        // must be JSON with an integer code.
        OkHttpUtils.get()
                .url(Config.URL_SERVER + "/index/mobile/v1_6")
                .addHeader("Authorization", "bearer " + Session.getString("token"))
                .build()
                .execute(new CustomCallback() {

                             // A failed request leaves the gallery as it was.
                             @Override
                             public void onFailure(Call call, Exception e) {

                             }

                             @Override
                             public void onSuccess(String response) {
                                 try {
                                     JSONObject jsonObject = new JSONObject(response);
                                     // Code 1 means success; any other code passes the server's
                                     // message to T.s.
                                     if (jsonObject.getInt("code") == 1) {
                                         // The result field is read as a string and parsed into
                                         // HomeAllBean through a Gson TypeToken. Its hot course
                                         // list then replaces homeHotList.
                                         homeAllBean = (HomeAllBean) JSONUtil.jsonStrToObject(jsonObject.getString("result"), new TypeToken<HomeAllBean>() {
                                         }.getType());

                                         homeHotList = homeAllBean.getHot_courses();
                                         setRecommendCourseAdapter();
                                     } else
                                         T.s(jsonObject.getString("message"));
                                 } catch (JSONException e) {
                                     // A malformed reply is only printed, and no adapter is set.
                                     e.printStackTrace();
                                 }
                             }
                         }
                );
    }

    /**
     * Turns on alpha and scale in the gallery, with base scale 0.9 and base alpha 0.5, before the
     * adapter is attached.
     */
    private void setRecommendCourseAdapter() {
        gallery.setCanAlpha(true);
        gallery.setCanScale(true);
        gallery.setBaseScale(0.9f);
        gallery.setBaseAlpha(0.5f);

        ArrayList<HomeAllBean.HotCourses> arrayListGroup1 = new ArrayList<>();
        ArrayList<HomeAllBean.HotCourses> arrayListGroup2 = new ArrayList<>();
        ArrayList<HomeAllBean.HotCourses> arrayListGroup3 = new ArrayList<>();
        // Deals item i into group i % 3, so group 1 holds items 0, 3, 6…, group 2 holds 1, 4, 7…
        // and group 3 holds 2, 5, 8…. Group 1 is never shorter than the others.
        for (int i = 0; i < homeHotList.size(); i++) {
            switch (i % 3) {
                case 0:
                    arrayListGroup1.add((HomeAllBean.HotCourses) homeHotList.get(i));
                    break;
                case 1:
                    arrayListGroup2.add((HomeAllBean.HotCourses) homeHotList.get(i));
                    break;
                case 2:
                    arrayListGroup3.add((HomeAllBean.HotCourses) homeHotList.get(i));
                    break;
                default:
                    break;
            }
        }
        ArrayList<ArrayList<HomeAllBean.HotCourses>> arrayThreeGroupList = new ArrayList<>();//3个分组
        // Page i takes the i-th item of each group, so pages hold consecutive courses in their
        // original order. Before the last page groups 2 and 3 always have an i-th item. On the
        // last page a group adds one only if it is as long as group 1. For 8 courses the groups
        // are {0,3,6}, {1,4,7} and {2,5}, giving pages [0,1,2], [3,4,5] and [6,7]; with 7 courses
        // the last page is [6]. An empty list gives no pages.
        for (int i = 0; i < arrayListGroup1.size(); i++) {
            ArrayList<HomeAllBean.HotCourses> arrayListTemp = new ArrayList<>();
            arrayListTemp.add(arrayListGroup1.get(i));
            if (i < arrayListGroup1.size() - 1 && arrayListGroup2.size() != 0)
                arrayListTemp.add(arrayListGroup2.get(i));
            if (i == arrayListGroup1.size() - 1 && arrayListGroup2.size() == arrayListGroup1.size())
                arrayListTemp.add(arrayListGroup2.get(i));
            if (i < arrayListGroup1.size() - 1 && arrayListGroup3.size() != 0)
                arrayListTemp.add(arrayListGroup3.get(i));
            if (i == arrayListGroup1.size() - 1 && arrayListGroup3.size() == arrayListGroup1.size())
                arrayListTemp.add(arrayListGroup3.get(i));
            arrayThreeGroupList.add(arrayListTemp);
        }
        HotCoursesAdapter adapter = new HotCoursesAdapter(getContext(), arrayThreeGroupList);
        gallery.setAdapter(adapter);

    }

    private void initView(Context context, AttributeSet attrs) {
        // Without attributes nothing is inflated and every child view field stays null, so any
        // later method that touches them throws NullPointerException.
        if (attrs == null)
            return;

        LayoutInflater.from(context).inflate(R.layout.new_nodata_tipsview_scroll, this, true);
        tipImage = (ImageView) findViewById(R.id.tipImage);
        tipText = (TTfTextView) findViewById(R.id.tv_tip);
        tvDetail = (TTfTextView) findViewById(R.id.tv_detail);
        rl_view = (LinearLayout) findViewById(R.id.rl_view);
        stv_click = (LinearLayout) findViewById(R.id.stv_click);
        gtv_button = (GradientTextView) findViewById(R.id.gtv_button);
        tv_button = (TextView) findViewById(R.id.tv_button);
        ll_aixin = (LinearLayout) findViewById(R.id.ll_aixin);
        gallery = (GalleryRecyclerView) findViewById(R.id.gallery);

        //获取自定义属性文本信息
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NoDataTipsWidget);
        // The tip text and image change only when ndt_text or ndt_image is present; otherwise the
        // layout's own values remain.
        CharSequence text = a.getText(R.styleable.NoDataTipsWidget_ndt_text);
        if (text != null) {
            tipText.setText(text);
        }
        Drawable drawable = a.getDrawable(R.styleable.NoDataTipsWidget_ndt_image);
        if (drawable != null) {
            tipImage.setImageDrawable(drawable);
        }
        // Recycled once both values are read; the array must not be used after this.
        a.recycle();

        tipImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Image taps are ignored until setTipsClickListener is called.
                if (tipsOnClickListener != null) {
                    tipsOnClickListener.OnClick();
                }
            }
        });
        // The button starts hidden, and callers show it through the public stv_click field.
        stv_click.setVisibility(GONE);
        stv_click.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                iOkClickCallback.okClick();
            }
        });


    }

    public void setTipsClickListener(TipsOnClickListener oclistener) {
        tipsOnClickListener = oclistener;
    }

    public interface TipsOnClickListener {
        void OnClick();
    }

    /**
     * Only stores the texts and changes nothing on screen. showTip_noServer falls back to its
     * defaults when they are empty.
     */
    public void setText(String title,String detail){
        titleText = title;
        detailText = detail;
    }

    /**
     * 设置显示图片
     */
    public void setImage(Drawable drawable) {
        tipImage.setImageDrawable(drawable);
    }

    /**
     * 设置按钮文字
     * @param str
     */
    public void setGradientButtonText(String str) {
        gtv_button.setText(str);
    }

    public void setButtonText(String str) {
        tv_button.setText(str);
    }

    public void setButtonBg(Drawable bg) {
        tv_button.setBackground(bg);
    }

    /**
     * A null list counts as empty and shows the panel; msg chooses which tip appears.
     */
    public void doTipsView(Message msg, List dto) {
        doTipsView(msg, isEmpty(dto));
    }

    public void doTipsView(List dto) {
        doTipsView(null, dto);
    }

    /**
     * A null adapter also counts as empty, and with no Message the no-data tip is shown.
     */
    public void doTipsView(Adapter adapter) {
        doTipsView(null, adapter);
    }

    public void doTipsView(Message msg, Adapter adapter) {
        doTipsView(msg, isEmpty(adapter));
    }

    /**
     * A non-empty result hides the whole widget. An empty result shows the widget again before
     * the tip is chosen.
     */
    private void doTipsView(Message msg, boolean isEmpty) {
        if (!isEmpty) {
            setVisibility(GONE);//隐藏起来
            return;
        }
        setVisibility(VISIBLE);

        // With no Message the only fact known is that the data is empty, so the no-data tip is
        // used.
        if (msg == null) {
            showTip_noData();
            return;
        }

        // Any other value leaves the current tip unchanged.
        switch (msg.what) {
            case TASK_NONETWORK:    // 没有网络
                showTip_noConnect();
                break;
            case TASK_COMPLETED:     // 请求完成
                showTip_noData();
                break;
            case TASK_FAILED:    // 服务器无响应
                showTip_noServer();
                break;
            default:
                break;
        }
    }

    private boolean isEmpty(Adapter adapter) {
        if (adapter == null) {
            return true;
        } else {
            return adapter.isEmpty();
        }
    }

    private boolean isEmpty(List dto) {
        if (dto == null) {
            return true;
        } else {
            return dto.isEmpty();
        }
    }

    // 无数据
    public void showTip_noData() {
        tipImage.setImageResource(R.mipmap.empty);
        tipText.setText("暂无数据");
        // Hides the detail line that showTip_noServer may have shown.
        tvDetail.setVisibility(GONE);
        rl_view.setVisibility(VISIBLE);
    }

    // 网络连接失败
    public void showTip_noConnect() {
        tipImage.setImageResource(R.mipmap.empty);
        tipText.setText("无网络连接");
        tvDetail.setVisibility(GONE);
        rl_view.setVisibility(VISIBLE);
    }

    // 服务器错误
    public void showTip_noServer() {
        AppLog.i("jjjjjjjjjjjjj 无数据");
        tipImage.setImageResource(R.mipmap.empty);
        // Uses the default server-error title when CommonUtils.isEmpty reports titleText as empty.
        tipText.setText(CommonUtils.isEmpty(titleText) ?
                "暂时无法连接服务器，请稍后再试" : titleText);

        tvDetail.setText(CommonUtils.isEmpty(detailText) ?
                "" : detailText);

        rl_view.setVisibility(VISIBLE);
        // This only ever shows the detail line. With an empty detail its text is cleared but its
        // visibility stays as it was.
        if (!CommonUtils.isEmpty(detailText)){
            tvDetail.setVisibility(VISIBLE);
        }
    }

    public void setiOkClickCallback(IOkClickCallback iOkClickCallback) {
        this.iOkClickCallback = iOkClickCallback;
    }

    public interface IOkClickCallback {
        void okClick();

    }

    /**
     * Values compared with Message.what in doTipsView; callers must send one of these to get a
     * specific tip.
     */
    protected final static int TASK_COMPLETED = 1;    // 请求完成
    protected final static int TASK_NONETWORK = -2;   // 没有网络
    protected final static int TASK_FAILED = -1;      // 服务器无响应
}
