package com.jaldabex.xuetianxia.ui.course.presenter;

import com.jaldabex.xuetianxia.base.BasePresenter;
import com.jaldabex.xuetianxia.mvp.IModel;
import com.jaldabex.xuetianxia.ui.course.model.NoteAndQesSuggestModel;
import com.jaldabex.xuetianxia.ui.course.view.NoteAndQesSearchActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Suggestions while searching notes or questions. Each request makes its own model, so the model
 * map is not used.
 */
public class NoteAndQesSearchPresenter extends BasePresenter<NoteAndQesSearchActivity> {

    @Override
    public HashMap<String, IModel> getiModelMap() {
        return null;
    }

    @Override
    public HashMap<String, IModel> loadModelMap(IModel... models) {
        return null;
    }

    /** searchType "note" or "question". */
    public void getSuggest(String searchType, String keyword) {
        new NoteAndQesSuggestModel().getSuggest(searchType, keyword, new NoteAndQesSuggestModel.NAndQesSuggImp() {
            @Override
            public void getSuggestSuccess(ArrayList<Object> objectList) {
                if (getIView() != null) {
                    getIView().getSuggestSuccess(objectList);
                }
            }
        });
    }
}
