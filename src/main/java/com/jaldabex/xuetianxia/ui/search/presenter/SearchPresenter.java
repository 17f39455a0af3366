/*
 * Serves the search screen by creating a fresh model for each request and forwarding that model's
 * success result to the attached SearchActivity through getIView(). getSuggest passes suggestion
 * lists to getSuggestSuccess, and getHotSearch passes hot-search data to getHotSearchSuccess. Only
 * successful replies reach the view, and the presenter keeps no state between calls.
 */
package com.jaldabex.xuetianxia.ui.search.presenter;

import com.jaldabex.xuetianxia.base.BasePresenter;
import com.jaldabex.xuetianxia.beans.SearchHotBean;
import com.jaldabex.xuetianxia.mvp.IModel;
import com.jaldabex.xuetianxia.ui.search.contract.SearchContract;
import com.jaldabex.xuetianxia.ui.search.control.SearchActivity;
import com.jaldabex.xuetianxia.ui.search.model.HotSearchModel;
import com.jaldabex.xuetianxia.ui.search.model.SearchSuggestModel;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchPresenter extends BasePresenter<SearchActivity> implements SearchContract.SearchPresenter {

    @Override
    public HashMap<String, IModel> loadModelMap(IModel... models) {
        return null;
    }

    @Override
    public HashMap<String, IModel> getiModelMap() {
        return null;
    }

    @Override
    public void getSuggest(String search_type, String key_word) {
        // A new model per call means two overlapping suggestion requests share nothing, and each
        // answer reaches the view as it arrives, in whatever order.
        SearchSuggestModel mSearchSuggestModel = new SearchSuggestModel();
        mSearchSuggestModel.getSuggest(search_type, key_word, new SearchSuggestModel.SearchSuggest() {
            @Override
            public void getSearchSuccess(ArrayList<SearchSuggestModel.Data> dList) {
                getIView().getSuggestSuccess(dList);
            }
        });
    }

    @Override
    public void getHotSearch() {
        HotSearchModel mHotSearchModel = new HotSearchModel();
        mHotSearchModel.getHotSearch(new HotSearchModel.SearchHotImp() {
            @Override
            public void getHotSuccess(SearchHotBean searchHotBean) {
                getIView().getHotSearchSuccess(searchHotBean);
            }
        });
    }
}
