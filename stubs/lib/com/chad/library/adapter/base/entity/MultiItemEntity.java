// Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library, old API): MultiItemEntity.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
