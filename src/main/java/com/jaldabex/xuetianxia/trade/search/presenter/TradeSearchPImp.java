/*
 * Presenter for the trade search screen. It passes search and recommendation requests to
 * TradeSearchMImp and relays each listener result to the ITradeSearchV view unchanged. It also
 * keeps keyword history in a private SharedPreferences file as one comma-separated string. The
 * histories field caches that string and is filled by getLocalSearchHistory, so that call must
 * come before saveKeyWord. Otherwise histories is still null, and saving writes only the new
 * keyword over any stored entries.
 */
package com.jaldabex.xuetianxia.trade.search.presenter;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jaldabex.xuetianxia.beans.HomeAllBean;
import com.jaldabex.xuetianxia.beans.MyCourseBean;
import com.jaldabex.xuetianxia.trade.search.listener.RecommendListener;
import com.jaldabex.xuetianxia.trade.search.listener.SearchTradeListener;
import com.jaldabex.xuetianxia.trade.search.model.ITradeSearchM;
import com.jaldabex.xuetianxia.trade.search.model.TradeSearchMImp;
import com.jaldabex.xuetianxia.trade.search.view.ITradeSearchV;
import com.jaldabex.xuetianxia.util.AppLog;

import java.util.ArrayList;

public class TradeSearchPImp implements ITradeSearchP {
    private Context context;
    private ITradeSearchV iTradeSearchV;
    private ITradeSearchM tradeSearchM;
    /**
     * Used both as the preferences file name and as the key of the single history entry inside it.
     */
    private static String TRADE_SEARCH_HISTORY = "TRADE_SEARCH_HISTORY";
    /**
     * Rebuilt from histories on each load and save rather than edited in place.
     */
    private ArrayList<String> tradeSearchHistoryList;
    private String histories;

    public TradeSearchPImp(Context context, ITradeSearchV iTradeSearchV) {
        this.context = context;
        this.iTradeSearchV = iTradeSearchV;
        this.tradeSearchM = new TradeSearchMImp();
        tradeSearchHistoryList = new ArrayList<>();
    }

    public void getLocalSearchHistory() {
        SharedPreferences tardeHistoryPreferences = context.getSharedPreferences(TRADE_SEARCH_HISTORY, Application.MODE_PRIVATE);
        SharedPreferences.Editor edit = tardeHistoryPreferences.edit();
        histories = tardeHistoryPreferences.getString(TRADE_SEARCH_HISTORY, "");
        AppLog.i("  初始化的时候数据库存储的搜索记录 = " + histories);
        tradeSearchHistoryList.clear();

        // A missing or empty stored string still reaches the view, as an empty list.
        if (TextUtils.isEmpty(histories)) {
            iTradeSearchV.getLocalSearchHistory(tradeSearchHistoryList);
        } else {
            // Every saved keyword ends with a comma, and String.split drops trailing empty
            // strings, so "a,b," yields [a, b].
            String[] historyArray = histories.split(",");
            for (int i = 0; i < historyArray.length; i++) {
                tradeSearchHistoryList.add(historyArray[i]);
            }
            iTradeSearchV.getLocalSearchHistory(tradeSearchHistoryList);
        }
    }

    public void saveKeyWord(String keyword) {
        SharedPreferences tardeHistoryPreferences = context.getSharedPreferences(TRADE_SEARCH_HISTORY, Application.MODE_PRIVATE);
        SharedPreferences.Editor edit = tardeHistoryPreferences.edit();
        tradeSearchHistoryList = changeStr2ArrayList(histories);

        // A keyword already present is not saved again, so it keeps its earlier position in the
        // history.
        if (tradeSearchHistoryList.contains(keyword)) {
            AppLog.i("  本地已经存在一条相同的搜索记录 = " + histories);
        } else {
            // The new keyword is appended after the cached string with its own trailing comma:
            // "a," plus "b" gives "a,b,".
            StringBuffer sb = new StringBuffer();
            AppLog.i("  histories 1 = " + histories);
            if (!TextUtils.isEmpty(histories)) {
                sb.append(histories);
            }

            sb.append(keyword);
            sb.append(",");
            edit.putString(TRADE_SEARCH_HISTORY, sb.toString());
            edit.commit();
            // The cache is refreshed from the committed value so the next save appends to it. The
            // view is not notified; the entry appears on the next getLocalSearchHistory call.
            histories = tardeHistoryPreferences.getString(TRADE_SEARCH_HISTORY, null);
            AppLog.i("  histories 2 = " + histories);
        }
    }

    public void clearAllKeyWord() {
        SharedPreferences preferences = context.getSharedPreferences(TRADE_SEARCH_HISTORY, Application.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // clear wipes the whole preferences file. The reload that follows resets histories to ""
        // and sends the view an empty list.
        editor.clear();
        editor.commit();

        getLocalSearchHistory();
    }

    @Override
    public void doTradeSearch(String keyWord, String token, int page) {
        // Results are relayed to the view unchanged, in both the success and failure cases.
        tradeSearchM.doTradeSerach(keyWord, token, page, new SearchTradeListener() {
            @Override
            public void serachSuccess(ArrayList<MyCourseBean> trade) {
                iTradeSearchV.serachSuccess(trade);
            }

            @Override
            public void serachFailed(String info) {
                iTradeSearchV.serachFailed(info);
            }
        });
    }

    @Override
    public void getRecommedcourse() {
        tradeSearchM.getRecommenCourse(new RecommendListener() {
            @Override
            public void getRecommendSuccess(ArrayList<ArrayList<HomeAllBean.HotCourses>> recommThreeGroupList) {
                iTradeSearchV.getRecommendSuccess(recommThreeGroupList);
            }

            @Override
            public void getRecommendFail(String info) {
                iTradeSearchV.getRecommendFail(info);
            }
        });
    }

    /**
     * 把str 转换成一个数组 放到 ArrayList 里面去
     *
     * @param histories 搜索记录
     * @return ArrayList
     */
    private ArrayList<String> changeStr2ArrayList(String histories) {
        // Splits the same way as getLocalSearchHistory, so a null or empty string gives an empty
        // list and the trailing comma adds no blank entry.
        ArrayList<String> tempList = new ArrayList<>();

        if (TextUtils.isEmpty(histories)) {
            return tempList;
        }
        String[] tempArray = histories.split(",");
        for (int i = 0; i < tempArray.length; i++) {
            tempList.add(tempArray[i]);
        }
        return tempList;
    }
}
