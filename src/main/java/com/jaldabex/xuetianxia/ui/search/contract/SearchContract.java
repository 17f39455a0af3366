/*
 * Declares the two sides of the search screen: presenter requests for suggestions and hot
 * searches, and view methods that send those requests and receive the suggestion list or the
 * hot-search bean.
 */
package com.jaldabex.xuetianxia.ui.search.contract;

import com.jaldabex.xuetianxia.beans.SearchHotBean;
import com.jaldabex.xuetianxia.ui.search.model.SearchSuggestModel;

import java.util.ArrayList;

public class SearchContract {
    public interface SearchPresenter{
        void getSuggest( String type, String key);
        void getHotSearch();
    }

    public interface SearchView {
        void fetchSearchSuggest(String key);
        void getHotSearch();
        void getSuggestSuccess(ArrayList<SearchSuggestModel.Data> dList);
        void getHotSearchSuccess(SearchHotBean searchHotBean);
    }
}
