package com.jaldabex.xuetianxia.trade.search.presenter;

public interface ITradeSearchP {

    /**
     * 根据用户输入进行搜索
     *  @param keyword
     * @param token
     * @param page
     */
    void doTradeSearch(String keyword, String token, int page);

    void getRecommedcourse();
}
