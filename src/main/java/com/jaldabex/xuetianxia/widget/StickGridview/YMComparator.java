/*
 * Orders category child beans by the text form of their ids, so sorting is lexicographic: an id of
 * 10 sorts before 9.
 */
package com.jaldabex.xuetianxia.widget.StickGridview;

import com.jaldabex.xuetianxia.beans.CategoryMainBean;

import java.util.Comparator;

public class YMComparator implements Comparator<CategoryMainBean.ChildrenBean> {
    @Override
    public int compare(CategoryMainBean.ChildrenBean o1, CategoryMainBean.ChildrenBean o2) {
        // ids are compared as strings
        return (o1.getId() + "").compareTo(o2.getId() + "");


    }
}
