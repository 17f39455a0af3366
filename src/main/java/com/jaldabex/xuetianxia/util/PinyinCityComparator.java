/*
 * Orders cities by index letter, with "@" first and "#" last; other indexes use String.compareTo.
 * Equal indexes compare as 0, so a stable sort keeps those cities in their input order.
 */
package com.jaldabex.xuetianxia.util;

import com.alrirel.xuetianxia_1v1.bean.CityListBean;

import java.util.Comparator;

/**
 * 英文字母排序
 */
public class PinyinCityComparator implements Comparator<CityListBean.CityBean> {

    @Override
    public int compare(CityListBean.CityBean lhs, CityListBean.CityBean rhs) {
        //根据字母排序
        if (lhs.getIndex().equals(rhs.getIndex())) {
            return 0;
        } else if (lhs.getIndex().equals("@")
                || rhs.getIndex().equals("#")) {
            return -1;
        } else if (lhs.getIndex().equals("#")
                || rhs.getIndex().equals("@")) {
            return 1;
        } else {
            return lhs.getIndex().compareTo(rhs.getIndex());
        }
    }

}
