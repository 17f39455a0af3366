/*
 * Backs a popup list of plain strings, with optional keyword highlighting and an optional close
 * icon on each row. getView reuses rows through a tagged ViewHolder and resets colours on every
 * bind. When highlighting is on, it builds an HTML string that wraps each occurrence of the search
 * name in red font tags, then parses it with Html.fromHtml. Occurrence positions come from
 * searchAllIndex, which fills a shared field list that getView clears after use.
 */
package com.jaldabex.xuetianxia.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.view.customview.IconFontTextView;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;

import java.util.ArrayList;

public class LoactionPopwindowAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> arrayList;
    private Boolean is_has_close = false;
    private String search_name;
    /**
     * Initialised from is_has_close, which is still false at this point, so highlighting stays off
     * unless the five-argument constructor sets it.
     */
    private Boolean is_light = is_has_close;
    private ArrayList<Integer> intArray = new ArrayList<>();
    private int click_positon = -1;


    public LoactionPopwindowAdapter(Context context, ArrayList<String> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    public LoactionPopwindowAdapter(Context context, ArrayList<String> arrayList, Boolean is_has_close) {
        this.context = context;
        this.arrayList = arrayList;
        this.is_has_close = is_has_close;
    }

    public LoactionPopwindowAdapter(Context context, ArrayList<String> arrayList, Boolean is_has_close, Boolean is_light, String search_name) {
        this.context = context;
        this.arrayList = arrayList;
        this.is_has_close = is_has_close;
        this.search_name = search_name;
        this.is_light = is_light;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void setClick_positon(int pos) {
        this.click_positon = pos;
    }

    /**
     * Replaces the backing list only; the ListView shows the change after notifyDataSetChanged is
     * called.
     */
    public void setArrayList(ArrayList<String> arrayList) {
        this.arrayList = arrayList;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_single_text, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Text colours and the divider are set again on every bind because convertView may be a
        // reused row.
        viewHolder.tv_single_text.setTextColor(context.getResources().getColor(R.color.search_text_color));
        viewHolder.close_alone.setTextColor(context.getResources().getColor(R.color.search_text_color));
        viewHolder.line.setVisibility(View.VISIBLE);

        String content = arrayList.get(position);
        // Highlighting needs a non-null search_name, which only the five-argument constructor
        // supplies.
        if (is_light) {
            if (content != null && content.contains(search_name)) {
                // Example: content "abcab" with search_name "ab" gives indices [0, 3]. The loop
                // builds "<font…>ab</font>c<font…>ab</font>", mIndex ends at 5, and the empty tail
                // is appended.
                int mIndex = 0;
                String string = "";
                int len = search_name.length();
                ArrayList<Integer> integers = searchAllIndex(content, search_name);
                for (int index : integers) {
                    string += content.substring(mIndex, index)
                            + "<font color=#FF0000>"
                            + content.substring(index, index + len)
                            + "</font>";
                    mIndex = index + len;
                }
                Spanned temp = Html.fromHtml(string
                        + content.substring(mIndex, content.length()));
                viewHolder.tv_single_text.setText(temp);
                // The index list is the shared field filled by searchAllIndex, so it must be
                // emptied here or the next row would start with stale positions.
                integers.clear();
            } else {
                viewHolder.tv_single_text.setText(content);
            }
        } else {
            viewHolder.tv_single_text.setText(arrayList.get(position));
        }


        if (is_has_close) {
            viewHolder.close_alone.setVisibility(View.VISIBLE);
        } else {
            viewHolder.close_alone.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Scans left to right and resumes after each match, so matches never overlap: "aaaa" with "aa"
     * yields 0 and 2. Results are appended to intArray, and that same list is returned.
     */
    private ArrayList<Integer> searchAllIndex(String text, String keyword) {
        int start = text.indexOf(keyword);
        while (start != -1) {
            intArray.add(start);
            start = text.indexOf(keyword, start + keyword.length());
        }
        return intArray;
    }

    private class ViewHolder {
        private TTfTextView tv_single_text;
        private IconFontTextView close_alone;
        private View line;

        public ViewHolder(View convertView) {
            tv_single_text = (TTfTextView) convertView.findViewById(R.id.tv_single_text);
            close_alone = (IconFontTextView) convertView.findViewById(R.id.close_alone);
            line = convertView.findViewById(R.id.line);
        }
    }
}
