/*
 * Shows suggestion rows, each a single text line in item_single_text, for a mixed list of note and
 * question objects. The constructor flag decides once, for every row, whether the close icon is
 * shown; convert then picks the text by the item's type.
 */
package com.jaldabex.xuetianxia.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.ui.course.model.NoteAndQesSuggestModel;

import java.util.ArrayList;

public class NoteAndQesSuggessAdapter extends BaseQuickAdapter<Object> {
    private boolean is_has_close;
    private String searchType;

    public NoteAndQesSuggessAdapter(ArrayList<Object> data, boolean is_has_close, String searchType) {
        super(R.layout.item_single_text, data);
        this.is_has_close = is_has_close;
        this.searchType = searchType;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item, int position) {
        if (is_has_close) {
            helper.getView(R.id.close_alone).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.close_alone).setVisibility(View.GONE);
        }

        // Notes show their content and questions their title; an item of any other type leaves the
        // text view as the recycled row last had it.
        if (item instanceof NoteAndQesSuggestModel.NoteData) {
            helper.setText(R.id.tv_single_text, ((NoteAndQesSuggestModel.NoteData) item).content);
        } else if (item instanceof NoteAndQesSuggestModel.QesData) {
            helper.setText(R.id.tv_single_text, ((NoteAndQesSuggestModel.QesData) item).title);
        }
    }
}
