package com.jaldabex.xuetianxia.ui.user.view;

import android.support.v4.app.Fragment;

/**
 * A user's Q&A: the questions asked (position 0), the answers given (1) and the favourited
 * questions (2), in the tabs of OtherNoteActivity.
 */
public class OtherQesActivity extends OtherNoteActivity {

    public OtherQesActivity() {
        super(new String[]{"提问", "回答", "收藏"});
    }

    @Override
    protected Fragment newPage(int position) {
        return OtherQesFragment.newInstance(position, true);
    }

    @Override
    protected String title(boolean mine) {
        return mine ? "我的问答" : "TA的问答";
    }
}
