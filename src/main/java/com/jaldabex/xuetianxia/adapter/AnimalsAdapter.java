/*
 * Abstract RecyclerView base that owns a list of chapter child entries and offers add, insert,
 * bulk add, remove and clear, each followed by a full data-set refresh. Subclasses supply the view
 * holders and binding, and read rows through getItem. Stable ids come from each entry's hashCode.
 */
package com.jaldabex.xuetianxia.adapter;

import android.support.v7.widget.RecyclerView;

import com.jaldabex.xuetianxia.beans.ChapterBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public abstract class AnimalsAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private ArrayList<ChapterBean.ResultBean.SectionsBean.ChildrenBean> items = new ArrayList<>();

    public AnimalsAdapter() {
        // Stable ids are enabled in the constructor because RecyclerView rejects changing this
        // setting once the adapter has registered observers.
        setHasStableIds(true);
    }

    public void add(ChapterBean.ResultBean.SectionsBean.ChildrenBean object) {
        items.add(object);
        notifyDataSetChanged();
    }

    public void add(int index, ChapterBean.ResultBean.SectionsBean.ChildrenBean object) {
        items.add(index, object);
        notifyDataSetChanged();
    }

    public void addAll(Collection<? extends ChapterBean.ResultBean.SectionsBean.ChildrenBean> collection) {
        // A null collection is ignored and no refresh is sent.
        if (collection != null) {
            items.addAll(collection);
            notifyDataSetChanged();
        }
    }

    public void addAll(ChapterBean.ResultBean.SectionsBean.ChildrenBean... items) {
        addAll(Arrays.asList(items));
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void remove(ChapterBean.ResultBean.SectionsBean.ChildrenBean object) {
        // ArrayList.remove(Object) drops only the first equal entry, and a refresh is sent even
        // when nothing matched.
        items.remove(object);
        notifyDataSetChanged();
    }

    public ChapterBean.ResultBean.SectionsBean.ChildrenBean getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids rely on each entry's hashCode staying fixed while it is listed; entries with equal
        // hashes get the same id.
        return getItem(position).hashCode();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
