/*
 * A bottom input bar for the live room. The constructor inflates a layout with five containers,
 * and init(List) fills them with the primary menu, the emoji, gift, share and cut panels, and then
 * wires the listeners through initEvent. Primary-menu clicks either go out to the
 * LiveInputMenuListener given to setLiveInputMenuListener or toggle one extension panel. Each
 * toggle that shows a panel hides the other three extension containers. init(List) must run before
 * initEvent-based behaviour, changeType, hideKeyboard or any register call, since the child menus
 * stay null until then.
 */
package com.jaldabex.xuetianxia.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.effects.BaseEffects;
import com.kyleduo.switchbutton.SwitchButton;
import com.nineoldandroids.animation.Animator;
import com.jaldabex.xuetianxia.ChatUI.domain.EaseEmojicon;
import com.jaldabex.xuetianxia.ChatUI.domain.EaseEmojiconGroupEntity;
import com.jaldabex.xuetianxia.ChatUI.model.EaseDefaultEmojiconDatas;
import com.jaldabex.xuetianxia.ChatUI.utils.EaseSmileUtils;
import com.jaldabex.xuetianxia.ChatUI.widget.emojicon.EaseEmojiconMenu;
import com.jaldabex.xuetianxia.ChatUI.widget.emojicon.EaseEmojiconMenuBase;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.beans.GiftBean;
import com.jaldabex.xuetianxia.ui.live.view.GiftDialog;
import com.jaldabex.xuetianxia.ui.live.view.GiftFragment;
import com.jaldabex.xuetianxia.ui.live.view.RewardFragment;
import com.jaldabex.xuetianxia.ui.login.control.LoginActivity;
import com.jaldabex.xuetianxia.ui.user.view.ChargeActivity;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.util.VisitorUtils;
import com.jaldabex.xuetianxia.view.customview.ContainsEmojiEditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.drakeet.uiview.UIButton;

public class LiveInputMenu extends FrameLayout {

    protected LayoutInflater layoutInflater;

    private Context context;

    private LivePrimaryMenu livePrimaryMenu;

    private EaseEmojiconMenu emojiconMenu;

    private GiftDialog giftMenu;

    private LiveShareMenu liveShareMenu;

    private LiveCutMenu liveCutMenu;

    private FrameLayout primaryMenuContainer;

    private FrameLayout emojiconMenuContainer;

    private FrameLayout shareMenuContainer;

    private FrameLayout cutMenuContainer;

    private FrameLayout giftMenuContainer;

    private LiveInputMenuListener listener;

    private UIButton btnEmoji;
    private UIButton btnPictrue;
    private UIButton btnBtnCut;
    private UIButton btnShare;
    private UIButton btnGift;

    /**
     * Animation length in milliseconds for start(); its absolute value is used, and -1 leaves the
     * effect's own duration.
     */
    private int mDuration = 700;

    /**
     * Set only by setLiveInputMenuListener and read by toggleCut; it stays 0 until that call.
     */
    private int live_status;

    private UIButton btnSend;

    private ContainsEmojiEditText etMessage;
    private SwitchButton passSlideSwitch;

    /**
     * Set once init(List) finishes; it stops a second call from re-adding the child views to their
     * containers.
     */
    private boolean inited;

    private ArrayList<GiftBean> gList;

    public LiveInputMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public LiveInputMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Passes no attributes on, so init receives null for attrs.
     */
    public LiveInputMenu(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * Inflates live_input_menu into this view and caches the five containers that init(List) fills
     * and that the toggle methods show and hide.
     */
    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);

        layoutInflater.inflate(R.layout.live_input_menu, this);

        primaryMenuContainer = (FrameLayout) findViewById(R.id.primary_menu_container);
        emojiconMenuContainer = (FrameLayout) findViewById(R.id.emojicon_menu_container);
        shareMenuContainer = (FrameLayout) findViewById(R.id.share_menu_container);
        cutMenuContainer = (FrameLayout) findViewById(R.id.cut_menu_container);
        giftMenuContainer = (FrameLayout) findViewById(R.id.gift_menu_container);
    }

    /**
     * Each child menu is created only while null and then added to its container. If the emoji
     * group list is null, a single default group is built from EaseDefaultEmojiconDatas with the
     * ee_1 icon.
     */
    public void init(List<EaseEmojiconGroupEntity> emojiconGroupList) {
        if (inited) return;
        if (livePrimaryMenu == null) {
            // The cast requires the root of live_primary_menu to be a LivePrimaryMenu. The buttons
            // found inside it are switched between the editing and normal layouts by
            // onEditTextClicked and changeNormolStyle.
            livePrimaryMenu = (LivePrimaryMenu) layoutInflater.inflate(R.layout.live_primary_menu, null);

            btnPictrue = (UIButton) livePrimaryMenu.findViewById(R.id.btn_pictrue);
            passSlideSwitch = (SwitchButton) livePrimaryMenu.findViewById(R.id.passSlideSwitch);
            etMessage = (ContainsEmojiEditText) livePrimaryMenu.findViewById(R.id.et_message);
            btnEmoji = (UIButton) livePrimaryMenu.findViewById(R.id.btn_emoji);
            btnSend = (UIButton) livePrimaryMenu.findViewById(R.id.btn_send);
            btnBtnCut = (UIButton) livePrimaryMenu.findViewById(R.id.btn_btn_cut);
            btnShare = (UIButton) livePrimaryMenu.findViewById(R.id.btn_share);
            btnGift = (UIButton) livePrimaryMenu.findViewById(R.id.btn_gift);

        }
        // Android's addView throws if the view already has a parent, which is why the inited check
        // at the top returns early on a repeat call.
        primaryMenuContainer.addView(livePrimaryMenu);
        if (emojiconMenu == null) {
            emojiconMenu = (EaseEmojiconMenu) layoutInflater.inflate(R.layout.ease_layout_emojicon_menu, null);
            if (emojiconGroupList == null) {
                emojiconGroupList = new ArrayList<EaseEmojiconGroupEntity>();
                emojiconGroupList.add(new EaseEmojiconGroupEntity(R.drawable.ee_1, Arrays.asList(EaseDefaultEmojiconDatas.getData())));
            }
            emojiconMenu.init(emojiconGroupList);
        }
        emojiconMenuContainer.addView(emojiconMenu);

        if (giftMenu == null) {
            giftMenu = (GiftDialog) layoutInflater.inflate(R.layout.live_gift_menu, null);

        }
        giftMenuContainer.addView(giftMenu);

        if (liveShareMenu == null) {
            liveShareMenu = (LiveShareMenu) layoutInflater.inflate(R.layout.live_share_menu, null);

        }
        shareMenuContainer.addView(liveShareMenu);

        if (liveCutMenu == null) {
            liveCutMenu = (LiveCutMenu) layoutInflater.inflate(R.layout.live_cut_menu, null);
        }
        cutMenuContainer.addView(liveCutMenu);
        initEvent();
        inited = true;
    }


    public void initGiftArray(ArrayList<GiftBean> gList) {
        this.gList = gList;
    }

    /**
     * Connects the primary menu and emoji panel to this bar, so it needs the views created in
     * init(List).
     */
    protected void initEvent() {

        livePrimaryMenu.setChatPrimaryMenuListener(new LivePrimaryMenu.LiveChatMenuListener() {

            @Override
            public void onSendBtnClicked(String content) {
                if (listener != null) {
                    listener.onSendMessage(content);
                }
            }

            @Override
            public void onEditTextClicked() {
                // Editing layout: only the emoji button stays next to the text field and all
                // extension panels close. changeNormolStyle restores the other four buttons.
                btnEmoji.setVisibility(View.VISIBLE);
                btnPictrue.setVisibility(View.GONE);
                btnBtnCut.setVisibility(View.GONE);
                btnShare.setVisibility(View.GONE);
                btnGift.setVisibility(View.GONE);
                hideExtendMenuContainer();
            }

            @Override
            public void onPicClick() {
                if (listener != null) {
                    listener.onPicClick();
                }
            }

            @Override
            public void onEmojiconClicked() {
                toggleEmojicon();
            }

            @Override
            public void onCutClicked() {
                if (listener != null) {
                    listener.onCutFragmentClick();
                }
            }

            @Override
            public void onShareClicked() {
                toggleShare();
            }

            @Override
            public void onGiftClicked() {
                // The gift panel opens only when the session flag "islogin" is true; otherwise
                // LoginActivity is started from the context kept at construction.
                boolean flag = Session.getBoolean("islogin", false);
                if (flag) {
                    toggleGift();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(context, LoginActivity.class);
                    context.startActivity(intent);
                }
            }

            @Override
            public void onDanmakuClicked(boolean isChecked) {
            }
        });

        emojiconMenu.setEmojiconMenuListener(new EaseEmojiconMenuBase.EaseEmojiconMenuListener() {

            @Override
            public void onExpressionClicked(EaseEmojicon emojicon) {
                // Expressions with no emoji text are ignored; the rest go through EaseSmileUtils
                // before being inserted by the primary menu.
                if (emojicon.getEmojiText() != null) {
                    livePrimaryMenu.onEmojiconInputEvent(EaseSmileUtils.getSmiledText(context, emojicon.getEmojiText()));
                }

            }

            @Override
            public void onDeleteImageClicked() {
                livePrimaryMenu.onEmojiconDeleteEvent();
            }
        });
    }

    /**
     * show or hide the emoji input panel
     */
    protected void toggleEmojicon() {
        // Showing the panel also hides the soft keyboard, so the keyboard and the emoji panel are
        // not up together.
        if (emojiconMenuContainer.getVisibility() == VISIBLE) {
            emojiconMenuContainer.setVisibility(GONE);
        } else {
            emojiconMenuContainer.setVisibility(VISIBLE);
            hideKeyboard();
            cutMenuContainer.setVisibility(GONE);
            shareMenuContainer.setVisibility(GONE);
            giftMenuContainer.setVisibility(GONE);
        }
    }

    /**
     * 显示或隐藏礼物菜单
     */
    protected void toggleGift() {

        if (giftMenuContainer.getVisibility() == VISIBLE) {
            // The gift panel is the only one toggled with a slide effect.
            // The panel is hidden by start() once the slide-out effect ends.
            start(Effectstype.SlideBottomOut, giftMenuContainer);
        } else {
            // The slide-in effect starts before the container is made visible. The other three
            // containers are hidden as in the other toggles.
            start(Effectstype.SlideBottom, giftMenuContainer);
            giftMenuContainer.setVisibility(VISIBLE);
            cutMenuContainer.setVisibility(GONE);
            shareMenuContainer.setVisibility(GONE);
            emojiconMenuContainer.setVisibility(GONE);
        }
    }

    /**
     * 显示或隐藏分享菜单
     */
    protected void toggleShare() {

        if (shareMenuContainer.getVisibility() == VISIBLE) {
            shareMenuContainer.setVisibility(GONE);
        } else {
            shareMenuContainer.setVisibility(VISIBLE);
            cutMenuContainer.setVisibility(GONE);
            giftMenuContainer.setVisibility(GONE);
            emojiconMenuContainer.setVisibility(GONE);
        }
    }

    /**
     * 显示或隐藏截屏菜单，仅在直播中可用
     */
    public void toggleCut() {
        // The cut panel toggles only for status 2 or 5; any other status, including the default 0,
        // shows a toast and leaves every panel as it is.
        if (live_status == 2 || live_status == 5) {
            if (cutMenuContainer.getVisibility() == VISIBLE) {
                cutMenuContainer.setVisibility(GONE);
            } else {
                cutMenuContainer.setVisibility(VISIBLE);
                shareMenuContainer.setVisibility(GONE);
                giftMenuContainer.setVisibility(GONE);
                emojiconMenuContainer.setVisibility(GONE);
            }
        } else {
            T.s("截屏只能够在直播中使用哦~");
        }
    }

    /**
     * 更改键盘主页菜单
     *
     * @param type
     */
    public void changeType(int type) {
        // 1 selects changeType1 and every other value, such as 0 or 2, selects changeType2.
        if (type ==
                1) {
            livePrimaryMenu.changeType1();
        } else {
            livePrimaryMenu.changeType2();
        }
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        livePrimaryMenu.hideKeyboard();
    }

    /**
     * 是否显示菜单栏
     *
     * @return
     */
    public boolean isExtendView() {
        // True when any of the four extension containers is visible; the primary menu container is
        // not counted.
        return (cutMenuContainer.getVisibility() == VISIBLE || shareMenuContainer.getVisibility() == VISIBLE || giftMenuContainer.getVisibility() == VISIBLE || emojiconMenuContainer.getVisibility() == VISIBLE);
    }

    /**
     * 隐藏所有扩展菜单
     */
    public void hideExtendMenuContainer() {
        cutMenuContainer.setVisibility(GONE);
        shareMenuContainer.setVisibility(GONE);
        giftMenuContainer.setVisibility(GONE);
        emojiconMenuContainer.setVisibility(GONE);
    }

    /**
     * 更改键盘常规样式
     */
    public void changeNormolStyle() {
        // Returns early when the emoji button is already gone, meaning the bar is already in its
        // normal layout, so repeated calls change nothing.
        if (btnEmoji.getVisibility() == GONE)
            return;
        btnEmoji.setVisibility(GONE);
        btnPictrue.setVisibility(VISIBLE);
        btnBtnCut.setVisibility(VISIBLE);
        btnShare.setVisibility(VISIBLE);
        btnGift.setVisibility(VISIBLE);
    }

    /**
     * 切换到学币界面
     */
    public void changeStudy() {
        giftMenu.changeStudy();
    }

    /**
     * The listener and the live status are always set together. The status here decides whether
     * toggleCut can open the cut panel.
     */
    public void setLiveInputMenuListener(LiveInputMenuListener listener, int live_status) {
        this.listener = listener;
        this.live_status = live_status;
    }

    /**
     * 截屏拍照回调
     *
     * @param listener
     */
    public void registerPic(LiveCutMenu.LiveCutMenuListener listener) {
        liveCutMenu.registerPic(listener);
    }

    /**
     * 礼物fragment监听事件
     *
     * @param listener
     */
    public void registerGift(GiftFragment.LiveGiftMenuListener listener) {
        giftMenu.registerGift(listener);
    }

    /**
     * Maps GiftDialog's extra buttons onto the LiveInputMenuListener: flag 0 calls sendGift and
     * any other flag calls sendReward. Custom amounts, ranking and charging follow the same way.
     * These callbacks use the listener without a null check, so setLiveInputMenuListener must come
     * before any of these buttons is pressed.
     */
    public void registReward(final RewardFragment.LiveRewardMenuListener rlistener) {
        giftMenu.registReward(rlistener);
        giftMenu.registOther(new GiftDialog.GiftAndRewardOtherListener() {
            @Override
            public void btnSend(int flag) {
                if (flag == 0) {
                    listener.sendGift();
                } else {
                    listener.sendReward();
                }
            }

            @Override
            public void btnSendCustom(String sendPrice) {
                /**
                 * 打赏
                 */
                listener.sendCustomReward(sendPrice);
            }

            @Override
            public void btnRank() {
                listener.startRank();
            }

            @Override
            public void btnCharge() {
                // 已登录时跳转充值界面
                if (!VisitorUtils.isLogin(context)) {
                    return;
                }
                context.startActivity(new Intent(context, ChargeActivity.class));
            }
        });
    }

    /**
     * 分享fragment监听事件
     *
     * @param listener
     */
    public void registShare(LiveShareMenu.LiveShareMenuListener listener) {
        liveShareMenu.registShare(listener);
    }

    /**
     * Callbacks the host uses to react to sending, picture, cut, gift, reward and ranking actions
     * from this bar.
     */
    public interface LiveInputMenuListener {
        void onPicClick();

        void onCutFragmentClick();

        /**
         * 显示用来打赏的礼物
         */
        void sendReward();

        /**
         * 显示普通礼物
         */
        void sendGift();

        void onSendMessage(String content);

        void sendCustomReward(String sendPrice);

        void startRank();
    }

    /**
     * Takes the effect object from the Effectstype, applies mDuration and runs it on v. The added
     * listener acts only at the end of SlideBottomOut, setting v to GONE; that is how toggleGift
     * hides the gift panel after it slides out.
     */
    private void start(final Effectstype type, final View v) {
        BaseEffects animator = type.getAnimator();
        if (mDuration != -1) {
            animator.setDuration(Math.abs(mDuration));
        }
        animator.getAnimatorSet().addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (type == Effectstype.SlideBottomOut) {
                    v.setVisibility(GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animator.start(v);
    }

}
