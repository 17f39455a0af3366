/*
 * Binds each classmate to a row that shows only their avatar, loaded as a circular image. The
 * token passed to the constructor is kept in a field.
 */
package com.jaldabex.xuetianxia.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.beans.ClassmateBean;
import com.jaldabex.xuetianxia.util.GlideImgManager;

import java.util.List;

public class LiveMyClassMateAdapter extends BaseQuickAdapter<ClassmateBean.ResultBean> {


    private String token;



    public LiveMyClassMateAdapter(List<ClassmateBean.ResultBean> data, String token) {
        super(R.layout.item_live_detail_classmate, data);
        this.token = token;
    }

    @Override
    protected void convert(BaseViewHolder helper, final ClassmateBean.ResultBean item, int position) {
        // Loads the gravatar into iv_classmate through GlideImgManager, using the adapter's
        // inherited mContext.
        GlideImgManager.loadImageCircle(mContext, item.getGravatar(), (ImageView) helper.getView(R.id.iv_classmate));//user img
    }
}
