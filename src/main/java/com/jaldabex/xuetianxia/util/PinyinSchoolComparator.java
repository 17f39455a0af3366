/*
 * Sorts schools by index: "@" before everything, "#" after everything, and the rest by
 * String.compareTo. Ties return 0, so Collections.sort keeps their input order, and a null index
 * throws NullPointerException.
 */
package com.jaldabex.xuetianxia.util;

import com.jaldabex.xuetianxia.beans.SchoolContact;

import java.util.Comparator;

/**
 * 英文字母排序
 */
public class PinyinSchoolComparator implements Comparator<SchoolContact.ResultBean> {

    @Override
    public int compare(SchoolContact.ResultBean lhs, SchoolContact.ResultBean rhs) {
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
