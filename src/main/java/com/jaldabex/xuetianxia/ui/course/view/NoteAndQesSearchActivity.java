/*
 * Searches notes or questions by keyword and keeps a history of results that were opened. The
 * search type comes from the launching intent and selects the note or question branch in every
 * handler. Typing is debounced through a Handler, which asks the presenter for suggestions; the
 * presenter then calls getSuggestSuccess to fill the suggestion list. Tapping a suggestion opens
 * its detail screen and, if the item is not yet recorded, appends it to a history list. That list
 * is stored through ApplicationContext and shown in a second list whose header holds a clear
 * button. searchType must be set before either adapter is built.
 */
package com.jaldabex.xuetianxia.ui.course.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.jaldabex.xuetianxia.ApplicationContext;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.NoteAndQesSuggessAdapter;
import com.jaldabex.xuetianxia.base.BaseRetrofitActivity;
import com.jaldabex.xuetianxia.ui.account.view.NoteDetailActivity;
import com.jaldabex.xuetianxia.ui.account.view.QesAndAnswerDetailActivity;
import com.jaldabex.xuetianxia.ui.course.model.NoteAndQesSuggestModel;
import com.jaldabex.xuetianxia.ui.course.presenter.NoteAndQesSearchPresenter;
import com.jaldabex.xuetianxia.view.customview.ContainsEmojiEditText;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;

import java.util.ArrayList;
import java.util.List;

public class NoteAndQesSearchActivity extends BaseRetrofitActivity<NoteAndQesSearchPresenter> implements View.OnClickListener {
    private LinearLayout llOnPopup;//头部
    private TTfTextView tv_finish;
    private ContainsEmojiEditText etSearch;
    private RecyclerView rvSearch;
    private RecyclerView rvRecord;
    private ImageButton clearEdittext;
    private TTfTextView mTvClear;
    private int SEARCH_NOTE = 1;
    private int SEARCH_QES = 2;
    private View mHeaderView;
    private int mFlag;
    private NoteAndQesSuggessAdapter historyAdapter;
    private String searchType;

    private NoteAndQesSuggessAdapter mNoteAndQesSuggessAdapter;
    // Fetches suggestions once typing has paused
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // msg.obj holds the trimmed query captured when the message was posted, not the
            // field's current text.
            fetchSearchSuggest((String) msg.obj);
        }
    };
    /**
     * The suggestion list currently shown: null until the first presenter result, then replaced by
     * each new result's list.
     */
    private ArrayList<Object> mNoteList;
    /**
     * Opened notes start empty and are swapped for the stored list in initHistories when one
     * exists; the question history below works the same way.
     */
    private ArrayList<NoteAndQesSuggestModel.NoteData> mNoteHistoryList = new ArrayList<>();
    private ArrayList<NoteAndQesSuggestModel.QesData> mQesHistoryList = new ArrayList<>();

    @Override
    protected NoteAndQesSearchPresenter loadPresenter() {
        return new NoteAndQesSearchPresenter();

    }

    @Override
    protected void initView() {
        llOnPopup = (LinearLayout) findViewById(R.id.ll_on_popup);
        clearEdittext = (ImageButton) findViewById(R.id.clear_edittext);
        tv_finish = (TTfTextView) findViewById(R.id.tv_finish);
        rvSearch = (RecyclerView) findViewById(R.id.rv_search);
        rvRecord = (RecyclerView) findViewById(R.id.rv_record);
        etSearch = (ContainsEmojiEditText) findViewById(R.id.et_search);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_note_and_qes_search;
    }

    @Override
    protected void initData() {
        mFlag = getIntent().getIntExtra("flag", 0);
        // searchType stays null without this extra, and any value other than "note" is handled as
        // a question search everywhere below.
        if (getIntent().getExtras().getString("search_type") != null) {
            searchType = getIntent().getExtras().getString("search_type");
        }
        // Both setup steps read searchType, so they must run after it is assigned.
        initHistories();
        initAdapter();
    }

    @Override
    protected void initEvent() {
        tv_finish.setOnClickListener(this);
        clearEdittext.setOnClickListener(this);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A new Message has what 0, so this cancels any pending fetch. With the 1000 ms
                // delay, typing "a", "ab", "abc" within a second posts only one fetch, for "abc",
                // one second after the last keystroke.
                mhandler.removeMessages(0);
                String searchInfo = etSearch.getText().toString().trim();
                if (!TextUtils.isEmpty(searchInfo)) {
                    Message msg = new Message();
                    msg.obj = searchInfo;
                    mhandler.sendMessageDelayed(msg, 1000);
                    clearEdittext.setVisibility(View.VISIBLE);
                    rvRecord.setVisibility(View.GONE);
                } else {
                    // Empty text hides the suggestions and shows the history again; mNoteList is
                    // null before any result arrives, so it is cleared only when present.
                    if(mNoteList!=null){
                        mNoteList.clear();
                    }
                    mNoteAndQesSuggessAdapter.setNewData(mNoteList);
                    clearEdittext.setVisibility(View.INVISIBLE);
                    rvRecord.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        rvSearch.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {

                if ("note".equals(searchType)) {

                    // The detail screen opens even when the item is already in history; the
                    // duplicate check only decides whether the history changes.
                    enterNoteDetail(((NoteAndQesSuggestModel.NoteData) adapter.getItem(position)).id, ((NoteAndQesSuggestModel.NoteData) adapter.getItem(position)).section_id);

                    if (removeRepeatData(mNoteHistoryList, adapter.getItem(position))) {
                        return;
                    }
                    mNoteHistoryList.add(((NoteAndQesSuggestModel.NoteData) adapter.getItem(position)));
                    // The whole list is stored after each addition, so the history outlasts this
                    // screen.
                    ApplicationContext.putNoteList(mNoteHistoryList);
                    historyAdapter.setNewData(mNoteHistoryList);

                } else {
                    enterQesDetail(((NoteAndQesSuggestModel.QesData) adapter.getItem(position)).id);
                    if (removeRepeatData(mQesHistoryList, adapter.getItem(position))) {
                        return;
                    }
                    mQesHistoryList.add(((NoteAndQesSuggestModel.QesData) adapter.getItem(position)));
                    ApplicationContext.putQesList(mQesHistoryList);
                    historyAdapter.setNewData(mQesHistoryList);


                }


            }
        });
    }

    /**
     * Returns true on the first saved item with equal content (notes) or equal title (questions);
     * ids are not compared, and an empty list yields false.
     */
    private boolean removeRepeatData(ArrayList notelist, Object data) {

        if ("note".equals(searchType)) {
            NoteAndQesSuggestModel.NoteData tappedNote = (NoteAndQesSuggestModel.NoteData) data;
            ArrayList<NoteAndQesSuggestModel.NoteData> notes = notelist;
            for (NoteAndQesSuggestModel.NoteData savedNote : notes) {
                if ((tappedNote.content).equals((savedNote.content))) {
                    return true;
                }
            }

        } else {
            NoteAndQesSuggestModel.QesData tappedQuestion = (NoteAndQesSuggestModel.QesData) data;
            ArrayList<NoteAndQesSuggestModel.QesData> questions = notelist;
            for (NoteAndQesSuggestModel.QesData savedQuestion : questions) {
                if (((tappedQuestion).title.equals(savedQuestion.title))) {
                    return true;
                }

            }
        }
        return false;
    }

    private void initHistories() {


        // The header is built first because getHeaderView also wires its clear button to onClick.
        mHeaderView = getHeaderView();
        mHeaderView.setVisibility(View.VISIBLE);
        if ("note".equals(searchType)) {

            // The stored list replaces the empty default only when it is present; after a clear
            // stores null, the next visit starts with an empty list.
            if (ApplicationContext.getNoteList() != null) {
                mNoteHistoryList = ApplicationContext.getNoteList();
            }
            // The history adapter gets "" as its type, while the suggestion adapter gets
            // searchType.
            historyAdapter = new NoteAndQesSuggessAdapter((ArrayList) mNoteHistoryList, false, "");
        } else {

            if (ApplicationContext.getQesList() != null) {
                mQesHistoryList = ApplicationContext.getQesList();
            }
            historyAdapter = new NoteAndQesSuggessAdapter((ArrayList) mQesHistoryList, false, "");

        }


        rvRecord.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        historyAdapter.addHeaderView(mHeaderView);
        rvRecord.setAdapter(historyAdapter);
        rvRecord.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {

                if ("note".equals(searchType)) {

                    enterNoteDetail(((NoteAndQesSuggestModel.NoteData) adapter.getItem(position)).id, ((NoteAndQesSuggestModel.NoteData) adapter.getItem(position)).section_id);


                } else {

                    enterQesDetail(((NoteAndQesSuggestModel.QesData) adapter.getItem(position)).id);


                }


            }
        });

    }

    private void initAdapter() {

        rvSearch.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // mNoteList is still null here; rows appear only when setNewData passes a result.
        mNoteAndQesSuggessAdapter = new NoteAndQesSuggessAdapter(mNoteList, false, searchType);

        rvSearch.setAdapter(mNoteAndQesSuggessAdapter);
    }

    private void enterNoteDetail(int note_id, int section_id) {

        Intent intent = new Intent();
        intent.setClass(this, NoteDetailActivity.class);
        intent.putExtra("note_id", note_id);
        intent.putExtra("section_id", section_id);
        startActivity(intent);
    }

    private void enterQesDetail(int qes_id) {
        Intent intent = new Intent();
        intent.setClass(this, QesAndAnswerDetailActivity.class);
        intent.putExtra("question_id", qes_id);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_finish:
                finish();
                break;
            case R.id.clear_edittext:
                // Setting empty text also fires onTextChanged's empty branch, which clears the
                // suggestions and shows the history; the lines below clear the suggestions again.
                etSearch.setText("");
                if (mNoteList != null) {
                    mNoteList.clear();
                }
                mNoteAndQesSuggessAdapter.setNewData(mNoteList);

                break;
            // tv_clear sits in the history header rather than the activity layout; its listener is
            // set in getHeaderView.
            case R.id.tv_clear:
                if ("note".equals(searchType)) {
                    mNoteHistoryList.clear();
                    // Storing null rather than an empty list makes initHistories keep its fresh
                    // empty list on the next visit.
                    ApplicationContext.putNoteList(null);
                    // The cast through List<?> lets the typed history list be passed where the
                    // adapter expects List<Object>.
                    historyAdapter.setNewData((List<Object>) (List<?>) mNoteHistoryList);
                } else {
                    mQesHistoryList.clear();
                    ApplicationContext.putQesList(null);
                    historyAdapter.setNewData((List<Object>) (List<?>) mQesHistoryList);
                }
                break;
        }

    }

    private View getHeaderView() {
        // Inflated with no parent because the history adapter attaches it as a header.
        View head = getLayoutInflater().inflate(R.layout.header_note_and_qes_search, null);
        mTvClear = (TTfTextView) head.findViewById(R.id.tv_clear);
        mTvClear.setOnClickListener(this);
        return head;
    }

    private void fetchSearchSuggest(String keyword) {
        // searchType tells the presenter whether to query notes or questions; the reply arrives in
        // getSuggestSuccess.
        mPresenter.getSuggest(searchType, keyword);

    }

    /**
     * Replaces mNoteList with the presenter's list, so later clear() calls empty that same list.
     * A result that arrives after the field was cleared is ignored.
     */
    public void getSuggestSuccess(ArrayList<Object> list) {
        if (TextUtils.isEmpty(etSearch.getText().toString().trim())) {
            return;
        }
        mNoteList = list;
        if (list.size() == 0) {
            mNoteList.clear();
        }

        mNoteAndQesSuggessAdapter.setNewData(mNoteList);
    }
}
