/*
 * Collects a title, body, labels and an optional course link for either a list of selected images
 * or a video, shows the media as thumbnails, and then either publishes the work or saves it as a
 * local draft. onCreate fills the view fields, initData loads the media and text from a draft or
 * from freshly picked media, and initEvent attaches the listeners. Publishing first uploads each
 * file through Img7niuHttpUploadUtil and stores the returned keys in fields that the upload
 * callbacks share. uploadTaskCount counts the finished uploads, and the last one calls publish,
 * which posts the JSON request. Drafts are kept as one JSON list in Session under "drafts", and
 * editPosition links this screen to one entry of that list.
 */
package com.jaldabex.xuetianxia.ui.publish.view;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.base.BaseActivity;
import com.jaldabex.xuetianxia.beans.DraftsBean;
import com.jaldabex.xuetianxia.beans.PublishRequestBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.ui.login.control.LoginActivity;
import com.jaldabex.xuetianxia.ui.main.control.MainActivity;
import com.jaldabex.xuetianxia.ui.publish.album.bean.MediaFile;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.DeviceUtils;
import com.jaldabex.xuetianxia.util.FileUtils;
import com.jaldabex.xuetianxia.util.ImageUtils;
import com.jaldabex.xuetianxia.util.Img7niuHttpUploadUtil;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.util.TimeUtil;
import com.jaldabex.xuetianxia.view.customview.ContainsEmojiEditText;
import com.jaldabex.xuetianxia.view.customview.MyLengthFilter;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 发布作品
 */
public class PublishActivity extends BaseActivity {
    /**
     * Request code for CourseLinkActivity; onActivityResult matches on it to read the chosen link
     * id and name from the returned bundle.
     */
    private static final int COURSE_LINK_REQUEST_CODE = 0x0001;
    /**
     * Request code for LabelActivity; its result replaces labelIds and the text of the label
     * field.
     */
    private static final int LABEL_REQUEST_CODE = 0x0002;
    private Toolbar toolbar;
    /*---------------------------图片选择---------------------------*/
    private ArrayList<MediaFile> selectImageList;
    /**
     * Receives one inflated cover view per media entry and, in image mode, a trailing add button
     * after them.
     */
    private LinearLayout ll_cover_container;
    private ContainsEmojiEditText edt_title;// 标题
    private ContainsEmojiEditText edt_content;// 正文
    private TTfTextView tv_num;// 内容字数

    private TTfTextView tv_add_label;
    /**
     * Label id string from LabelActivity or from a draft; it is sent unchanged in the publish
     * request and saved in drafts, and stays null if no label was ever chosen.
     */
    private String labelIds;
    private ContainsEmojiEditText edt_label;

    private RelativeLayout rl_link;
    private TTfTextView tv_link;
    /**
     * Stays 0 unless a draft or a CourseLinkActivity result sets it; that result also falls back
     * to 0 when the id is absent.
     */
    private int linkId; //课程链接id

    private TTfTextView tv_publish;

    /**
     * Holds the path handed to the current upload call and is overwritten on every pass, so only
     * its value at the moment of each call matters.
     */
    private String upLoadPath;// 存放上传路径

    /*---------------------------视频选择---------------------------*/
    private ArrayList<MediaFile> selectVideoList;// 存放选取视频的集合
    /**
     * Set by addVideoCoverToContainer and later written to a file by setPublishButtonEnabled as
     * the video cover, so a video publish depends on a frame having been grabbed first.
     */
    Bitmap bitmap;// 视频帧图片
    /**
     * Reset to 0 at the start of each publish attempt and raised by each successful upload
     * callback; publish runs when it reaches 2 for a video, or the selection size for images.
     */
    private int uploadTaskCount; //上传完成的key的个数
    /**
     * Key of the uploaded video cover frame; publish sends it as the cover when the type is video.
     */
    private String niu7ImgKey;  //七牛云视频封面key
    /**
     * Cleared at the start of each video publish and filled by the video upload callback; publish
     * sends it as the urls list.
     */
    private List<String> niu7videoKeyArray = new ArrayList<>(); //七牛云视频key集合
    /*---------------------------图片+视频---------------------------*/
    private int flag;// 判断发布的是图片标识1视频标识2 //2创作视频 1 相册图片
    /**
     * Fixed-size list view over newArray, rebuilt after each image callback; publish reads its
     * first key as the cover.
     */
    private List<String> niu7PicKeyArray; //七牛云图片key集合
    /**
     * One slot per selected image, written by index, so the keys keep the selection order even
     * when uploads finish out of order.
     */
    private String[] newArray;
    /*---------------------------草稿箱---------------------------*/
    private DraftsBean.LocalDraftsBean localDraftsBean;
    /**
     * Index of the edited draft in the stored list, or -1 for new work. It decides whether a save
     * replaces an entry and whether a successful publish removes one.
     */
    int editPosition = -1;
    /**
     * Working list built again on each save; it is cleared first so that repeated saves don't pile
     * up entries.
     */
    List<DraftsBean.LocalDraftsBean> bigList = new ArrayList<>();
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);
        // 全屏设置
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // initView must run first, because initData and initEvent use the view fields it fills.
        initView();
        initData();
        initEvent();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        ll_cover_container = findViewById(R.id.ll_cover_container);
        edt_title = findViewById(R.id.edt_title);
        edt_content = findViewById(R.id.edt_content);
        tv_num = findViewById(R.id.tv_num);
        edt_label = findViewById(R.id.edt_label);
        tv_add_label = findViewById(R.id.tv_add_label);
        rl_link = findViewById(R.id.rl_link);
        tv_link = findViewById(R.id.tv_link);
        tv_publish = findViewById(R.id.tv_publish);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // A draft extra takes priority. When one is present, its type picks the media list and its
        // text fields are restored, and the flag and media extras are ignored.
        localDraftsBean = (DraftsBean.LocalDraftsBean) getIntent().getSerializableExtra("localDraftsBean");
        if (localDraftsBean != null) {
            // Falls back to -1 when the extra is missing, which makes a later save append a new
            // draft instead of replacing one.
            editPosition = getIntent().getIntExtra("editPosition", -1);
            /*---------------------------拿到上个页面传过来草稿箱里面的数据---------------------------*/
            flag = localDraftsBean.getType();
            if (flag == 2) {
                selectVideoList = localDraftsBean.getMediaFileList();
                // get(0) requires the list to hold at least one video.
                AppLog.i("selectVideoList=" + selectVideoList.get(0).getPath());
                addVideoCoverToContainer();
            } else if (flag == 1) {
                selectImageList = localDraftsBean.getMediaFileList();
                AppLog.i("selectImageList=" + selectImageList.size());
                addPicCoverToContainer();
            }

            edt_title.setText(localDraftsBean.getTitle());
            linkId = localDraftsBean.getLink();
            edt_content.setText(localDraftsBean.getContent());
            labelIds = localDraftsBean.getLabel();
            edt_label.setText(localDraftsBean.getLabel_content());
            tv_link.setText(localDraftsBean.getLink_content());
        } else {
            // Defaults to 0 when the extra is absent, and in that case neither media list is
            // loaded.
            flag = getIntent().getIntExtra("flag", 0);
            if (flag == 2) {
                selectVideoList = (ArrayList<MediaFile>) getIntent().getSerializableExtra("selectVideoList");
                AppLog.i("selectVideoList=" + selectVideoList.get(0).getPath());
                addVideoCoverToContainer();
            } else if (flag == 1) {
                selectImageList = (ArrayList<MediaFile>) getIntent().getSerializableExtra("mediaFiles");
                AppLog.i("selectImageList=" + selectImageList.size());
                // 添加多个封面到容器
                addPicCoverToContainer();
            }
        }
        AppLog.i("is_teacher=" + Session.getInt("is_teacher", 0));
        // The link row appears only when is_teacher is 1 and the work is a video. For example, a
        // teacher posting images (flag 1) gets no row, so linkId keeps whatever initData loaded.
        rl_link.setVisibility(Session.getInt("is_teacher", 0) == 1 && flag == 2 ? View.VISIBLE : View.GONE);   //只有教师才可以显示添加课程链接
    }

    /**
     * 添加视频封面到容器
     */
    private void addVideoCoverToContainer() {
        for (int i = 0; i < selectVideoList.size(); i++) {
            RelativeLayout view = (RelativeLayout) LayoutInflater.from(PublishActivity.this).inflate(R.layout.item_publish_video_cover, null);
            ImageView iv_cover = view.findViewById(R.id.iv_cover);
            LinearLayout ll_video_pre = view.findViewById(R.id.ll_video_pre);
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            // getFrameAtTime() with no time returns a representative frame of the file, and that
            // bitmap also becomes the uploaded cover.
            retriever.setDataSource(selectVideoList.get(0).getPath());
            bitmap = retriever.getFrameAtTime();
            try {
                // Wrapped so that a failure to release the retriever is only logged and setting up
                // the cover goes on.
                retriever.release();
            } catch (Exception e) {
                AppLog.e(e.toString());
            }
            // The frame shape picks the cover type: 1 square, 2 portrait, 3 landscape. For
            // example, a 720x1280 frame has width below height and gets 2; publish sends this
            // value as cover_type.
            if (bitmap.getWidth() == bitmap.getHeight()) {
                selectVideoList.get(0).setCover_type(1); //方形封面
            } else if (bitmap.getWidth() < bitmap.getHeight()) {
                selectVideoList.get(0).setCover_type(2); //竖版封面
            } else if (bitmap.getWidth() > bitmap.getHeight()) {
                selectVideoList.get(0).setCover_type(3); //横版封面
            }
            AppLog.i(" 宽=" + bitmap.getWidth() + " 高=" + bitmap.getHeight() + " cover_type=" + selectVideoList.get(0).getCover_type());
            iv_cover.setImageBitmap(bitmap);
            iv_cover.setColorFilter(Color.parseColor("#77000000"));
            // Copies the loop index into a final local so the anonymous listener can capture it.
            final int finalI = i;
            ll_video_pre.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View view) {
                    //启动本地视频播放器：
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(mActivity, "com.jaldabex.xuetianxia.fileprovider", new File(selectVideoList.get(finalI).getPath()));//FileProvider: 是 ContentProvider 的一个子类，可用于内部文件的安全共享
                    } else {
                        uri = Uri.fromFile(new File(selectVideoList.get(finalI).getPath()));
                    }
                    intent.setDataAndType(uri, "video/*");
                    // 给能打开该视频的应用授予读写权限
                    List<ResolveInfo> resInfoList = getPackageManager()
                            .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    // Each app that can handle the intent gets read and write grants on the URI,
                    // because a FileProvider content URI can't be opened by other apps without a
                    // grant.
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        mActivity.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    mActivity.startActivity(intent);
                }
            });

            ll_cover_container.addView(view);
        }
    }

    /**
     * 添加图片封面到容器
     */
    private void addPicCoverToContainer() {
        // The add button is created first but added after the loop, so it always comes last in the
        // container.
        ImageView imageView = new ImageView(PublishActivity.this);
        imageView.setImageDrawable(getResources().getDrawable(R.mipmap.cover_add));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // 跳转添加封面页面
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts CoverActivity with only the flag and without waiting for a result.
                Intent intent = new Intent(mActivity, CoverActivity.class);
                intent.putExtra("flag", flag);
                startActivity(intent);
            }
        });

        for (int i = 0; i < selectImageList.size(); i++) {
            RelativeLayout view = (RelativeLayout) LayoutInflater.from(PublishActivity.this).inflate(R.layout.item_publish_pic_cover, null);
            ImageView iv_cover = view.findViewById(R.id.iv_cover);
            // 设置图片间的间隔
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A 6dp right margin, converted to pixels for the screen density, separates the
            // thumbnails.
            lp.rightMargin = DeviceUtils.dip2px(mActivity, 6);
            view.setLayoutParams(lp);

            AppLog.i("编辑后图片=" + selectImageList.get(i).getPath() + " 封面比例=" + selectImageList.get(i).getAspectRatio() + " 封面类型=" + selectImageList.get(i).getCover_type());
            // Decodes each file at full size for its thumbnail; a file that can't be decoded
            // yields null and leaves the image empty.
            iv_cover.setImageBitmap(BitmapFactory.decodeFile(selectImageList.get(i).getPath()));
            ll_cover_container.addView(view);
        }

        // 添加图片
        ll_cover_container.addView(imageView);
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        // The back arrow goes through the exit dialog instead of finishing the activity directly.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isExitDialog(); //是否退出
            }
        });
        // 限制标题字数
        edt_title.setFilters(new InputFilter[]{new MyLengthFilter(20, PublishActivity.this)});
        // 显示内容字数
        edt_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the String length over 500, for example "hello" gives "5/500"; a character
                // outside the Basic Multilingual Plane counts as 2.
                if (!TextUtils.isEmpty(editable)) {
                    tv_num.setText(editable.toString().length() + "/500");
                } else {
                    tv_num.setText("0/500");
                }
            }
        });
        // 添加标签
        edt_label.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                // Acts only on gaining focus. Clearing the focus afterwards lets the next tap gain
                // focus again and reopen the picker, instead of the field keeping focus and
                // ignoring the tap.
                if (focus) {
                    // Guests are sent to LoginActivity instead of the label picker, and the focus
                    // is still cleared.
                    if (Session.getBoolean("islogin", false)) {
                        // 跳转添加标签页面
                        Intent intent = new Intent(mActivity, LabelActivity.class);
                        startActivityForResult(intent, LABEL_REQUEST_CODE);
                    } else {
                        Intent intent = new Intent(mActivity, LoginActivity.class);
                        startActivity(intent);
                    }

                    edt_label.clearFocus();
                }
            }
        });
        tv_add_label.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                if (Session.getBoolean("islogin", false)) {
                    // 跳转添加标签页面
                    Intent intent = new Intent(mActivity, LabelActivity.class);
                    startActivityForResult(intent, LABEL_REQUEST_CODE);
                } else {
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        // 课程链接布局
        rl_link.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // 跳转课程链接页面
                Intent intent = new Intent(mActivity, CourseLinkActivity.class);
                startActivityForResult(intent, COURSE_LINK_REQUEST_CODE);
            }
        });

        tv_publish.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // Despite its name, setPublishButtonEnabled checks the fields and starts the
                // uploads; guests go to login instead.
                if (Session.getBoolean("islogin", false)) {
                    setPublishButtonEnabled();
                } else {
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    mActivity.startActivity(intent);
                }

            }
        });
    }

    /**
     * 是否退出 dialog
     */
    public void isExitDialog() {
        // Item positions 0 and 1 below match these two labels in order.
        String[] strings = new String[]{"不保存退出", "保存并退出"};
        new AlertView("确定返回吗？", null, "取消", strings, null, this, AlertView.Style.ActionSheet, 1, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                Intent intent = new Intent();
                switch (position) {
                    case 0:
                        intent.setClass(mActivity, MainActivity.class);
                        startActivity(intent);
                        break;
                    case 1:
                        T.s("保存本地成功");
                        // Starts empty so that only the list rebuilt below is written.
                        bigList.clear();
                        // When editing, the stored list is loaded, the old entry is removed, and
                        // the new one is inserted at the same index, so the draft keeps its place.
                        // For example, editing index 2 of [a,b,c,d] gives [a,b,c',d].
                        if (editPosition != -1) {
                            String drafts = Session.getString("drafts");
                            AppLog.i("草稿箱修改前=" + drafts);
                            if (!TextUtils.isEmpty(drafts)) {
                                ArrayList<DraftsBean.LocalDraftsBean> localDraftsBeanList = (ArrayList<DraftsBean.LocalDraftsBean>) JSONUtil.jsonStrToObject(drafts, new TypeToken<ArrayList<DraftsBean.LocalDraftsBean>>() {
                                }.getType());
                                localDraftsBeanList.remove(editPosition);
                                bigList.addAll(localDraftsBeanList);
                            }

                            DraftsBean.LocalDraftsBean localDraftsBean = new DraftsBean.LocalDraftsBean();
                            localDraftsBean.setType(flag);
                            localDraftsBean.setTitle(edt_title.getText().toString());
                            localDraftsBean.setContent(edt_content.getText().toString());
                            localDraftsBean.setLabel(labelIds);
                            localDraftsBean.setLabel_content(edt_label.getText().toString());
                            localDraftsBean.setLink(linkId);
                            localDraftsBean.setLink_content(tv_link.getText().toString());
                            // Stored as month-day hour:minute built from TimeUtil parts; any zero
                            // padding comes from TimeUtil.
                            localDraftsBean.setFormat_time(TimeUtil.getMonth() + "-" + TimeUtil.getDay() + " " + TimeUtil.get24Hour() + ":" + TimeUtil.getMinute());
                            // Only the list that matches flag is saved, so the draft's type and
                            // media agree when initData reopens it.
                            localDraftsBean.setMediaFileList(flag == 1 ? selectImageList : selectVideoList);
                            // add(index, ...) needs editPosition to be no greater than the list
                            // size; if the stored string is empty, the list is empty and only
                            // index 0 fits.
                            bigList.add(editPosition, localDraftsBean);
                        } else {
                            // A new draft goes in first and the older drafts are appended after
                            // it, so the newest sits at index 0. For example, saving e over [a,b]
                            // stores [e,a,b].
                            DraftsBean.LocalDraftsBean localDraftsBean = new DraftsBean.LocalDraftsBean();
                            localDraftsBean.setType(flag);
                            localDraftsBean.setTitle(edt_title.getText().toString());
                            localDraftsBean.setContent(edt_content.getText().toString());
                            localDraftsBean.setLabel(labelIds);
                            localDraftsBean.setLabel_content(edt_label.getText().toString());
                            localDraftsBean.setLink(linkId);
                            localDraftsBean.setLink_content(tv_link.getText().toString());
                            localDraftsBean.setFormat_time(TimeUtil.getMonth() + "-" + TimeUtil.getDay() + " " + TimeUtil.get24Hour() + ":" + TimeUtil.getMinute());
                            localDraftsBean.setMediaFileList(flag == 1 ? selectImageList : selectVideoList);
                            bigList.add(localDraftsBean);

                            String drafts = Session.getString("drafts");
                            if (!TextUtils.isEmpty(drafts)) {
                                ArrayList<DraftsBean.LocalDraftsBean> localDraftsBeanArrayList = (ArrayList<DraftsBean.LocalDraftsBean>) JSONUtil.jsonStrToObject(drafts, new TypeToken<ArrayList<DraftsBean.LocalDraftsBean>>() {
                                }.getType());
                                bigList.addAll(localDraftsBeanArrayList);
                            }

                        }
                        // Gson serializes the whole list and replaces the stored "drafts" string
                        // entirely.
                        Session.setString("drafts", new Gson().toJson(bigList));
                        AppLog.i("保存后=" + Session.getString("drafts"));
                        // Both choices open MainActivity with a plain intent; this activity is not
                        // finished here.
                        intent.setClass(mActivity, MainActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        }).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any returned intent is read; both pickers are expected to
        // put their values in a Bundle extra named "bundle".
        if (data != null) {
            Bundle bundle = data.getBundleExtra("bundle");
            switch (requestCode) {
                case COURSE_LINK_REQUEST_CODE:
                    // The id falls back to 0 when absent, which matches the field's default.
                    linkId = bundle.getInt("id", 0);
                    tv_link.setText(bundle.getString("name"));
                    break;
                case LABEL_REQUEST_CODE:
                    labelIds = bundle.getString("labelIds");
                    String labelContents = bundle.getString("labelContents"); //标签内容
                    // The field may come back emptied, with no last character to cut.
                    String subContent = labelContents.isEmpty() ? labelContents : labelContents.substring(0, labelContents.length() - 1);
                    AppLog.i("标签内容=" + labelContents + " 截取后的内容=" + subContent);
                    // The field shows the full label text; the trimmed subContent is only logged.
                    edt_label.setText(labelContents);
                    break;
            }
        }
    }

    /**
     * 设置发布
     */
    private void setPublishButtonEnabled() {
        // Uploads start only when both title and content are non-empty; otherwise a toast names
        // the first missing field.
        if (!TextUtils.isEmpty(edt_title.getText().toString()) && !TextUtils.isEmpty(edt_content.getText().toString())) { //判断标题和正文是否为空
            // Resetting here stops counts left over from an earlier attempt from reaching the
            // trigger value too early.
            uploadTaskCount = 0;
            if (flag == 2) {
                // Cleared so that a retry does not send keys from an earlier attempt.
                niu7videoKeyArray.clear();
                /*---------------------------上传视频---------------------------*/
                File cover = FileUtils.bitmapToFile(bitmap); // 转成图片
                if (cover == null) {
                    T.s("发布失败，请稍后重试");
                    return;
                }
                upLoadPath = ImageUtils.compressImage(cover.getPath()); //压缩图片
                // 将压缩图片作为封面上传到七牛云,同时将视频上传七牛云
                upLoadVideoTo7niu(upLoadPath, "image");      //上传到七牛云
                upLoadVideoTo7niu(selectVideoList.get(0).getPath(), "video");      //上传到七牛云
            } else if (flag == 1) {
                /*---------------------------上传多个图片---------------------------*/
                newArray = new String[selectImageList.size()];
                for (int i = 0; i < selectImageList.size(); i++) {
                    // If isCrop is set, the current image is sent as stored and the flag is
                    // cleared at once, so later images in the same loop are compressed instead.
                    if (Session.getBoolean("isCrop", false)) {
                        upLoadPath = selectImageList.get(i).getPath(); //编辑后图片
                        AppLog.i("是否裁剪1=" + Session.getBoolean("isCrop", false));
                        Session.setBoolean("isCrop", false);
                    } else {
                        upLoadPath = ImageUtils.compressImage(selectImageList.get(i).getPath()); //原图压缩
                        AppLog.i(" 原图路径 path = " + selectImageList.get(i).getPath() + " 字节=" + selectImageList.get(i).getSize() + " 转换=" + Formatter.formatFileSize(this, selectImageList.get(i).getSize()) + " 压缩 path = " + upLoadPath);
                    }
                    AppLog.i("是否裁剪2=" + Session.getBoolean("isCrop", false));
                    // Each upload starts without waiting for the one before, so callbacks may
                    // arrive in any order; the index i keeps each key in its own slot.
                    upLoadImageTo7niu(i, upLoadPath, "image");        //上传到七牛
                }
            }
        } else {
            if (TextUtils.isEmpty(edt_title.getText().toString())) {
                T.s("请输入标题");
            } else if (TextUtils.isEmpty(edt_content.getText().toString())) {
                T.s("请输入副标题");
            }
        }
    }

    /**
     * 上传视频相关信息到七牛云
     *
     * @param imagePath 待上传的文件路径
     * @param file_type 资源类型
     */
    private void upLoadVideoTo7niu(String imagePath, final String file_type) {
        AppLog.i(" imagePath = " + imagePath + "，file_type=" + file_type);
        // With an empty path no upload starts and only a toast appears, so the counter cannot
        // reach 2 and publish is not called.
        if (!TextUtils.isEmpty(imagePath)) {
            // Each upload call shows the progress dialog, and the publish request's callback hides
            // it, whether the request succeeds or fails.
            showProgressDialog(this, "正在上传 请稍后...");
            // 首先上传到七牛获取key
            Img7niuHttpUploadUtil.uploadImg(Config.URL_SERVER + "/file/file_uptoken", imagePath, getPreferencesToken(), file_type, "video".equals(file_type) ? 1 : 0, new Img7niuHttpUploadUtil.CompleteListener() {
                @Override
                public void completeSuccess(String key) {
                    // The counter is raised before the key is stored, but both happen in the same
                    // callback, so publish sees both keys once the count reaches 2.
                    uploadTaskCount += 1;
                    if ("image".equals(file_type)) {
                        niu7ImgKey = key;
                    } else if ("video".equals(file_type)) {
                        niu7videoKeyArray.add(key);
                        AppLog.i("本次选择的图片封面 = " + niu7ImgKey + " niu7videoKeyArray.size= " + niu7videoKeyArray.get(0));
                    }
                    // 根据计数判断是否两个资源都上传完毕
                    if (uploadTaskCount == 2) {
                        // 上传资源相关信息
                        publish("video");
                    }
                }
            });
        } else {
            T.s("视频路径错误!");
        }
    }

    /**
     * 上传图片到七牛云
     *
     * @param i         当前图片下标
     * @param imagePath 待上传的图片
     * @param file_type 资源类型
     */
    private void upLoadImageTo7niu(final int i, String imagePath, final String file_type) {
        AppLog.i(" imagePath = " + imagePath + " file_type=" + file_type);
        // An empty path shows a toast and skips this image, so the count falls short of the
        // selection size and publish does not run.
        if (!TextUtils.isEmpty(imagePath)) {
            showProgressDialog(this, "正在上传 请稍后...");
            // 首先上传到七牛获取key
            Img7niuHttpUploadUtil.uploadImg(Config.URL_SERVER + "/file/file_uptoken", imagePath, getPreferencesToken(), file_type, 0, new Img7niuHttpUploadUtil.CompleteListener() {
                @Override
                public void completeSuccess(String key) {
                    AppLog.i("回掉key=" + key);
                    uploadTaskCount += 1;
                    // The key goes into this image's slot and the list view is rebuilt. Slots
                    // still waiting stay null until their own callbacks arrive, which is why
                    // publish waits for the full count.
                    newArray[i] = key;
                    niu7PicKeyArray = Arrays.asList(newArray);
                    AppLog.i(" niu7PicKeyArray.size= " + niu7PicKeyArray.size() + " 图片资源大小=" + selectImageList.size());
                    // 根据计数判断是否所有图片都上传完毕
                    if (uploadTaskCount == selectImageList.size()) {
                        // 上传资源相关信息
                        publish("image");
                    }
                }
            });
        } else {
            T.s("图片路径错误!");
        }
    }

    /**
     * 发布作品
     */
    private void publish(final String file_type) {
        // Builds the request from the shared state. Type is 1 for images and 2 for a video; the
        // cover is the first image key or the frame key; urls is the matching key list; and
        // cover_type comes from the first media entry.
        PublishRequestBean publishRequestBean = new PublishRequestBean();
        publishRequestBean.setType("image".equals(file_type) ? 1 : 2);
        publishRequestBean.setCover("image".equals(file_type) ? niu7PicKeyArray.get(0) : niu7ImgKey);
        publishRequestBean.setTitle(edt_title.getText().toString());
        publishRequestBean.setContent(edt_content.getText().toString());
        publishRequestBean.setUrls("image".equals(file_type) ? niu7PicKeyArray : niu7videoKeyArray);
        publishRequestBean.setLink(linkId);
        publishRequestBean.setLabel(labelIds);
        publishRequestBean.setCover_type("image".equals(file_type) ? selectImageList.get(0).getCover_type() : selectVideoList.get(0).getCover_type());
        AppLog.i("publishRequestBean=" + publishRequestBean.toString());
        OkHttpUtils
                .postString()
                .url(Config.URL_SERVER + "/video/add")
                .content(new Gson().toJson(publishRequestBean))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .addHeader("Authorization", "bearer " + getPreferencesToken())
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        AppLog.e(e.toString());
                        hideProgressDialog();
                        T.s("发布失败，请稍后重试");
                    }

                    @Override
                    public void onSuccess(String response) {
                        hideProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            // Code 1 means success; any other code shows the server's message. A
                            // JSONException is only printed, so a malformed response shows no
                            // message.
                            if (code == 1) {
                                T.s("发布成功");
                                // When the work came from a draft, that draft is removed from the
                                // stored list by its index and the list is saved again.
                                if (editPosition != -1) {
                                    String drafts = Session.getString("drafts");
                                    AppLog.i("草稿箱发布移除前=" + drafts);
                                    if (!TextUtils.isEmpty(drafts)) {
                                        ArrayList<DraftsBean.LocalDraftsBean> localDraftsBeanList = (ArrayList<DraftsBean.LocalDraftsBean>) JSONUtil.jsonStrToObject(drafts, new TypeToken<ArrayList<DraftsBean.LocalDraftsBean>>() {
                                        }.getType());
                                        localDraftsBeanList.remove(editPosition);
                                        Session.setString("drafts", new Gson().toJson(localDraftsBeanList));
                                        AppLog.i("草稿箱发布移除后=" + Session.getString("drafts"));
                                    }
                                }

                                Intent intent = new Intent();
                                // FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity forward
                                // and closes the activities above it; currentItem 0 is passed
                                // along with it.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("currentItem", 0);
                                intent.setClass(mActivity, MainActivity.class);
                                startActivity(intent);
                            } else {
                                T.s(jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

}
