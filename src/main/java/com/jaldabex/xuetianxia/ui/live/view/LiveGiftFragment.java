/*
 * Shows a bottom sheet for sending gifts or rewards during a live session, and builds its panels
 * only after the gift list has been fetched. onCreateView binds the views and starts getGift; a
 * successful reply stores gList and calls initData, which builds the two pages and hands off to
 * initEvent to wire the pager, the tabs, the buttons and the child listeners. mFlag holds the
 * current page index and is shared by the tab and page listeners and the send button. The host
 * must register its listeners before the reply arrives, because initEvent passes glistener and
 * rlistener to the child pages and every button click calls olistener.
 */
package com.jaldabex.xuetianxia.ui.live.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.ViewPagerFragmentAdapter;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.beans.GiftBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.view.customview.ContainsEmojiEditText;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;
import com.jaldabex.xuetianxia.view.supertext.SuperTextView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播礼物列表
 */

public class LiveGiftFragment extends DialogFragment {
    /**
     * cFragment1 is the gift page at index 0 and cFragment2 the reward page at index 1; both are
     * kept so initEvent can register the host listeners on them.
     */
    private Fragment cFragment1, cFragment2;
    private RelativeLayout rlCustom, rlCustomContent, rlGift;
    private TTfTextView tvRank, tvCharge, tvBackGift, tvTitle, tvCustomPrice, tvEnterCustomPrice;
    private ContainsEmojiEditText etPrice;
    private SlidingTabLayout tlGift;
    private SuperTextView stvSend;
    private ViewPager vpG;
    private List<Fragment> fragments;
    private GiftFragment.LiveGiftMenuListener glistener;
    private RewardFragment.LiveRewardMenuListener rlistener;
    private GiftAndRewardOtherListener olistener;
    private ViewPagerFragmentAdapter fragmentAdapter;
    /**
     * The number of titles (2) sets how many pages initData builds, and index 1 is the reward
     * page.
     */
    private String[] titles = {"礼物", "打赏"};
    /**
     * Index of the visible page, updated by both the tab and page listeners and passed to btnSend,
     * so the host can tell whether the gift page (0) or the reward page (1) was showing.
     */
    private int mFlag;
    /**
     * Parsed from the server reply and handed to GiftFragment as the "gList" argument.
     */
    private ArrayList<GiftBean> gList;

    /**
     * Puts the dialog in a title-less window pinned to the bottom edge at full width, with a
     * transparent background so only the layout's own backgrounds show.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置内容
        dialog.setContentView(R.layout.popup_live_player_gift);
        // 点击外部区域可关闭
        dialog.setCanceledOnTouchOutside(true);
        // 获取 Window
        Window window = dialog.getWindow();
        // 设定背景透明
        window.setBackgroundDrawableResource(R.color.all_transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        // 设置布局位置
        lp.gravity = Gravity.BOTTOM;
        // 设置布局大小 宽度为全屏
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        AppLog.e("haha", "dialog");
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLog.e("gaga", "onCreateView执行");
        View view = inflater.inflate(R.layout.popup_live_player_gift, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        rlGift = (RelativeLayout) view.findViewById(R.id.rl_gift);
        etPrice = (ContainsEmojiEditText) view.findViewById(R.id.et_price);
        rlCustomContent = (RelativeLayout) view.findViewById(R.id.rl_custom_content);
        tlGift = (SlidingTabLayout) view.findViewById(R.id.tl_gift);
        tvRank = (TTfTextView) view.findViewById(R.id.tv_rank);
        rlCustom = (RelativeLayout) view.findViewById(R.id.rl_custom);
        tvBackGift = (TTfTextView) view.findViewById(R.id.tv_back_gift);
        tvTitle = (TTfTextView) view.findViewById(R.id.tv_title);
        tvCustomPrice = (TTfTextView) view.findViewById(R.id.tv_custom_price);
        vpG = (ViewPager) view.findViewById(R.id.vp_g);
        tvEnterCustomPrice = (TTfTextView) view.findViewById(R.id.tv_enter_custom_price);
        tvCharge = (TTfTextView) view.findViewById(R.id.tv_charge);
        stvSend = (SuperTextView) view.findViewById(R.id.stv_send);
        // The request starts only after every view is bound, because its asynchronous reply goes
        // on to initData and initEvent, which use these views.
        getGift();
    }

    /**
     * The loop runs in ascending order, so i always equals the list size and add(i, ...) appends:
     * index 0 gets the GiftFragment with gList, index 1 the RewardFragment.
     */
    private void initData() {
        fragments = new ArrayList<>();
        for (int i = 0; i < titles.length; i++){
            if (i == 1) {
                cFragment2 = new RewardFragment();
                fragments.add(i, cFragment2);
            }else {
                cFragment1 = new GiftFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("gList", gList);
                cFragment1.setArguments(bundle);
                fragments.add(i, cFragment1);
            }
        }
        // Wiring waits until the pages exist, because the adapter and the listener registration
        // both use them.
        initEvent();
    }

    private void initEvent() {
        stvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the custom panel is visible, the typed amount is sent instead of a page
                // index; for example "25" goes to btnSendCustom and the field is cleared, while an
                // empty field or "0" shows a toast.
                if (rlCustom.getVisibility() == View.VISIBLE) {
                    String customPrice = etPrice.getText().toString().trim();
                    if (!TextUtils.isEmpty(customPrice) && Integer.parseInt(customPrice) != 0){
                        olistener.btnSendCustom(customPrice);
                        etPrice.setText("");
                    }else {
                        T.s("请选择打赏金额");
                    }
                }else {
                    olistener.btnSend(mFlag);
                }
            }
        });

        // Rank, charge and the panel toggles use NoDoubleClickListener, while the send button uses
        // a plain listener.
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
                // Swaps the gift area for the custom-amount panel; tvBackGift restores exactly
                // these four views.
                rlCustom.setVisibility(View.VISIBLE);
                rlCustomContent.setVisibility(View.VISIBLE);
                rlGift.setVisibility(View.GONE);
                vpG.setVisibility(View.GONE);
            }
        });

        tvBackGift.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                rlCustom.setVisibility(View.GONE);
                rlCustomContent.setVisibility(View.GONE);
                rlGift.setVisibility(View.VISIBLE);
                vpG.setVisibility(View.VISIBLE);
            }
        });

        tvCustomPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fills in a random whole amount from 1 to 100: Math.random() lies in [0,1), so
                // times 100 plus 1 lies in [1,101), and the int cast gives, for example, 0.734 →
                // 74.4 → 74.
                etPrice.setText(Integer.toString((int) (Math.random() * 100 + 1)));
            }
        });

        // Keeps both pages alive, so switching tabs does not recreate them.
        vpG.setOffscreenPageLimit(2);
        fragmentAdapter = new ViewPagerFragmentAdapter(getChildFragmentManager(),titles,fragments);
        vpG.setAdapter(fragmentAdapter);
        // Opens on the page last held in mFlag, which is 0 on a new instance.
        vpG.setCurrentItem(mFlag);
        // Tab taps move the pager, and pager swipes move the tab through onPageSelected; both
        // paths record the index in mFlag.
        tlGift.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                vpG.setCurrentItem(position);
                mFlag = position;
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        vpG.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The custom-amount entry is offered only on the reward page.
                if (position == 1) {
                    tvEnterCustomPrice.setVisibility(View.VISIBLE);
                }else {
                    tvEnterCustomPrice.setVisibility(View.GONE);
                }
                tlGift.setCurrentTab(position);
                mFlag = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Called after setAdapter, because the tab strip reads its page titles from the pager's
        // adapter.
        tlGift.setViewPager(vpG);
        tlGift.setCurrentTab(mFlag);
        ((GiftFragment)cFragment1).registGift(glistener);
        ((RewardFragment)cFragment2).registReward(rlistener);
    }


    /**
     * Requests gifts of type 1. A failure is only logged, so the pager is never built. A reply
     * with code 1 fills gList and builds the panels; any other code shows the server message as a
     * toast.
     */
    private void getGift() {
        OkHttpUtils.get()
                .url(Config.URL_SERVER_RED + "/marketing/api/v1/marketing/mkt_gift")
                .addParams("type", "1")
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        AppLog.e("haha", e.toString());
                    }

                    @Override
                    public void onSuccess(String string) {
                        // A list that comes after the dialog was dismissed has no panel to fill.
                        if (!isAdded()) {
                            return;
                        }
                        try {
                            JSONObject object = new JSONObject(string);
                            // optInt returns 0 when "code" is absent, so such a reply takes the
                            // message branch.
                            if (object.optInt("code") == 1) {
                                gList = (ArrayList<GiftBean>) JSONUtil.jsonStrToObject(object.optString("result"), new TypeToken<ArrayList<GiftBean>>(){}.getType());
                                initData();
                            }else {
                                T.s(object.optString("message"));
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Read once in initEvent, so it must be set before the gift list arrives.
     */
    public void registerGift(GiftFragment.LiveGiftMenuListener listener){
        this.glistener = listener;
    }

    public void registReward(RewardFragment.LiveRewardMenuListener listener){
        this.rlistener = listener;
    }

    /**
     * olistener is called on every button click.
     */
    public void registOther(GiftAndRewardOtherListener listener){
        this.olistener = listener;
    }

    /**
     * Host callbacks for the actions this dialog does not handle itself.
     */
    public interface GiftAndRewardOtherListener{
        void btnRank();
        void btnCharge();
        void btnSend(int position);
        void btnSendCustom(String price);
    }

    /**
     * Shows the stored balance as a whole number; intValue truncates, so 12.9 becomes "充值 : 12学币".
     * tvCharge must already be bound, which onCreateView ensures before onResume.
     */
    public void changeStudy(){
        tvCharge.setText("充值 : " + Session.getFloat("account_remain").intValue() + "学币");
    }

    @Override
    public void onResume() {
        super.onResume();
        changeStudy();
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag){
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(LiveGiftFragment.this, tag);
        transaction.commitAllowingStateLoss();
    }
}
