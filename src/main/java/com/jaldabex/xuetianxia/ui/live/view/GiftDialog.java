/*
 * Builds a two-tab panel for sending gifts or rewards during a live session. Construction inflates
 * the layout and fetches the gift list, and only when the server answers with code 1 do initData
 * create the gift and reward pages and initEvent wire the pager, tabs and buttons. Listeners
 * registered before that moment are kept in fields and handed to the pages as they are created,
 * while later ones are forwarded at once. mFlag holds the current page index, kept in step by both
 * the tab strip and the pager, and the send button reports it or a typed custom amount to the host
 * through GiftAndRewardOtherListener.
 */
package com.jaldabex.xuetianxia.ui.live.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.ViewPagerFragmentAdapter;
import com.jaldabex.xuetianxia.beans.GiftBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.view.customview.ContainsEmojiEditText;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftDialog extends LinearLayout {
    /**
     * Tab titles: index 0 becomes the gift page and index 1 the reward page in initData, and the
     * array length sets how many pages are built.
     */
    private String[] titles = {"礼物", "打赏"};
    protected Context context;
    protected LayoutInflater layoutInflater;
    private List<Fragment> fragments;
    /**
     * Current page index (0 gift, 1 reward), written by the tab and page listeners and passed to
     * btnSend.
     */
    private int mFlag;

    private TTfTextView tvRank;
    private TTfTextView tvCharge;
    private TTfTextView stvSend;
    private ViewPager vpGift;
    private ViewPagerFragmentAdapter fragmentAdapter;
    private SlidingTabLayout tlGift;
    private RelativeLayout rlGift;
    private TTfTextView tvEnterCustomPrice;
    private TTfTextView tvCustomPrice;
    private ContainsEmojiEditText etPrice;
    private RelativeLayout rlCustomContent;
    private RelativeLayout rlCustom;
    private TTfTextView tvBackGift;
    private ArrayList<GiftBean> gList;
    private TextView tvReward;
    private TTfTextView tvTitle;
    private GiftFragment.LiveGiftMenuListener glistener;
    private RewardFragment.LiveRewardMenuListener rlistener;
    private GiftAndRewardOtherListener olistener;
    /**
     * Both page fields stay null until the gift fetch succeeds, which is why the register methods
     * check them before forwarding.
     */
    private Fragment cFragment1;
    private Fragment cFragment2;

    public GiftDialog(Context context) {
        super(context);
        initView(context, null);
    }


    public GiftDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    /**
     * The style argument is dropped; construction goes through the two-argument constructor.
     */
    public GiftDialog(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        this.context = context;

        layoutInflater = LayoutInflater.from(context);
        // Inflating with this as root attaches the layout's children to this LinearLayout, so the
        // findViewById calls below search it.
        layoutInflater.inflate(R.layout.dialog_gift_and_reward, this);


        tvRank = (TTfTextView) findViewById(R.id.tv_rank);
        vpGift = (ViewPager) findViewById(R.id.vp_gift);
        tvCharge = (TTfTextView) findViewById(R.id.tv_charge);
        stvSend = (TTfTextView) findViewById(R.id.stv_send);
        tlGift = (SlidingTabLayout) findViewById(R.id.tl_gift);
        rlGift = (RelativeLayout) findViewById(R.id.rl_gift);
        tvEnterCustomPrice = (TTfTextView) findViewById(R.id.tv_enter_custom_price);
        tvCustomPrice = (TTfTextView) findViewById(R.id.tv_custom_price);
        etPrice = (ContainsEmojiEditText) findViewById(R.id.et_price);
        rlCustomContent = (RelativeLayout) findViewById(R.id.rl_custom_content);
        rlCustom = (RelativeLayout) findViewById(R.id.rl_custom);
        tvBackGift = (TTfTextView) findViewById(R.id.tv_back_gift);
        tvTitle = (TTfTextView) findViewById(R.id.tv_title);

        //获取数据
        getGift();

    }

    /**
     * Runs only from the fetch success callback, after gList is filled; the gift page receives the
     * list through its arguments bundle under "gList", the key GiftFragment reads back.
     */
    private void initData() {
        fragments = new ArrayList<Fragment>();
        for (int i = 0; i < titles.length; i++) {
            if (i == 1) {
                cFragment2 = new RewardFragment();
                // A reward listener registered before this point is applied here; one registered
                // later goes through registReward instead.
                if (rlistener != null) {
                    ((RewardFragment) cFragment2).registReward(rlistener);
                }
                fragments.add(i, (RewardFragment) cFragment2);
            } else {


                cFragment1 = new GiftFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("gList", gList);
                cFragment1.setArguments(bundle);
                if (glistener != null) {
                    ((GiftFragment) cFragment1).registGift(glistener);
                }
                fragments.add(i, cFragment1);
            }

        }


        // The pager adapter and event wiring need the fragments list, so they are set up only
        // after it exists.
        initEvent();
    }

    private void initEvent() {
        stvSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The send button picks its action by which panel is showing: with the custom
                // panel visible it sends the typed amount, otherwise it reports the current page
                // index.
                if (rlCustom.getVisibility() == VISIBLE) {
                    String customPrice = etPrice.getText().toString().trim();
                    // Empty input or a value of zero shows a prompt instead of sending; the field
                    // is cleared only after a send.
                    if (TextUtils.isEmpty(customPrice) || Integer.parseInt(customPrice) == 0) {
                        T.s("请选择打赏金额");
                    } else {
                        olistener.btnSendCustom(customPrice);
                        etPrice.setText("");
                    }
                } else {
                    olistener.btnSend(mFlag);
                }
            }
        });
        tvRank.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                olistener.btnRank();
            }
        });
        tvCharge.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                olistener.btnCharge();
            }
        });
        tvEnterCustomPrice.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Switching to the custom panel hides the gift area and the pager; tvBackGift
                // reverses exactly these four visibilities.
                rlCustom.setVisibility(VISIBLE);
                rlCustomContent.setVisibility(VISIBLE);
                rlGift.setVisibility(GONE);
                vpGift.setVisibility(GONE);
            }
        });
        tvBackGift.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                rlCustom.setVisibility(GONE);
                rlCustomContent.setVisibility(GONE);
                rlGift.setVisibility(VISIBLE);
                vpGift.setVisibility(VISIBLE);
            }
        });
        tvCustomPrice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fills the field with a random whole number from 1 to 100: Math.random() lies in
                // [0,1), so the product plus 1 lies in [1,101) and the cast truncates.
                etPrice.setText(Integer.toString((int) (Math.random() * 100 + 1)));
            }
        });

        vpGift.setOffscreenPageLimit(2);
        // The cast requires the view's context to be a FragmentActivity; any other context throws
        // ClassCastException here.
        fragmentAdapter = new ViewPagerFragmentAdapter(((FragmentActivity) context).getSupportFragmentManager(), titles, fragments);
        vpGift.setAdapter(fragmentAdapter);

        //按照flag判断显示的页面
        vpGift.setCurrentItem(mFlag);

        // Tab selection and page selection each update mFlag, so it matches the shown page
        // whichever way the user moves.
        tlGift.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                vpGift.setCurrentItem(position);
                mFlag = position;
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        vpGift.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                // The custom-amount entry is offered only on the reward page (index 1) and hidden
                // on the gift page.
                if (position == 1) {
                    tvEnterCustomPrice.setVisibility(VISIBLE);
                } else {
                    tvEnterCustomPrice.setVisibility(GONE);
                }
                tlGift.setCurrentTab(position);
                mFlag = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // Called after setAdapter, since the tab strip takes its pages from the pager; the next
        // call then highlights the tab for mFlag.
        tlGift.setViewPager(vpGift);
        tlGift.setCurrentTab(mFlag);


    }

    /**
     * Reads the stored session token, which getGift sends as a query parameter.
     */
    public String getPreferencesToken() {
        return Session.getString("token");
    }

    private void getGift() {
        // The request asks for page 1 with fixed filter and page-size values; the response's
        // result array becomes gList.
        String url = Config.URL_GIFT + "/server/api/v1/mkt_gift";
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("type", "1");
        hashMap.put("x_status", "1");
        hashMap.put("page", "1");
        hashMap.put("per_page", "46");
        hashMap.put("token", getPreferencesToken());


        OkHttpUtils
                .get()
                .url(url)
                .params(hashMap)
                .build().execute(new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                AppLog.e("haha", e.toString());
            }

            @Override
            public void onSuccess(String response) {
                AppLog.e("haha", response);
                try {
                    JSONObject jo = new JSONObject(response);
                    // Only code 1 builds the pages; any other code shows the server message and
                    // leaves the dialog without pages, and a parse error is only printed.
                    if (jo.optInt("code") == 1) {
                        gList = (ArrayList<GiftBean>) JSONUtil.jsonStrToObject(jo.optString("result"), new TypeToken<ArrayList<GiftBean>>() {
                        }.getType());
                        initData();
                    } else {
                        T.s(jo.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Forwards the listener at once if the gift page already exists; otherwise initData hands it
     * to the page when the fetch has built it.
     */
    public void registerGift(GiftFragment.LiveGiftMenuListener listener) {
        glistener = listener;
        if (cFragment1 != null) {
            ((GiftFragment) cFragment1).registGift(listener);
        }
    }

    /**
     * Same pattern as registerGift for the reward page: kept for initData, and forwarded at once
     * if the page already exists.
     */
    public void registReward(RewardFragment.LiveRewardMenuListener listener) {
        rlistener = listener;
        if (cFragment2 != null) {
            ((RewardFragment) cFragment2).registReward(listener);
        }
    }

    /**
     * The button handlers call this listener without a null check, so it needs to be registered
     * before the user taps send, rank or charge.
     */
    public void registOther(GiftAndRewardOtherListener listener) {
        olistener = listener;
    }


    /**
     * Callbacks to the host for actions the dialog does not handle itself; btnSend receives the
     * current page index, and btnSendCustom the typed amount as text.
     */
    public interface GiftAndRewardOtherListener {
        //排行榜
        void btnRank();

        //跳转到充值
        void btnCharge();

        //点击发送
        void btnSend(int moneyNum);

        void btnSendCustom(String price);

    }


    public void changeStudy() {
        // The float balance is truncated by intValue, so 12.9 shows as 12.
        tvCharge.setText("充值 : " + Session.getFloat("account_remain").intValue() + "学币");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Refreshes the balance text whenever the window's visibility changes, so a recharge made
     * elsewhere appears when the panel is shown again.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        changeStudy();
    }
}
