/*
 * Shows a list of strings (Android `BaseAdapter`), used for search history or suggestions, in
 * `item_single_text` rows. Depending on the constructor, each row can show a close button and can
 * mark every match of `search_name` in red using an HTML `font` tag. Tapping close removes that
 * string both from the comma-separated history kept in `SharedPreferences` under
 * `SEARCH_HISTORY_COURSE` and from the in-memory list. When the list becomes empty, a
 * `TTEvent("search_empty")` is posted on `EventBus`. `searchAllIndex` and `getView` share the
 * `intArray` field, which `getView` clears after each use.
 */
package com.jaldabex.xuetianxia.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.api.TTEvent;
import com.jaldabex.xuetianxia.view.customview.IconFontTextView;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class SingleTextAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> arrayList;
    private int click_positon = -1;
    /**
     * 搜索历史,key
     */
    private String HISTORY = "SEARCH_HISTORY_COURSE";
    private Boolean is_has_close = false;
    private Boolean is_light = false;
    /**
     * Working buffer filled by `searchAllIndex` and handed back by reference. The highlight code
     * empties it after each row, otherwise match positions from earlier rows would build up.
     */
    private ArrayList<Integer> intArray = new ArrayList();
    private String search_name;

    public SingleTextAdapter(Context context, ArrayList<String> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    //构造方法多了标识是否有关闭按钮
    public SingleTextAdapter(Context context, ArrayList<String> arrayList, Boolean is_has_close) {
        this.context = context;
        this.arrayList = arrayList;
        this.is_has_close = is_has_close;
    }

    //构造方法多了标识是否有关闭按钮
    public SingleTextAdapter(Context context, ArrayList<String> arrayList, Boolean is_has_close, Boolean is_light, String search_name) {
        // This form turns on highlighting, so `search_name` is the keyword searched for in every
        // row.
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
     * Replaces the list reference only; the caller refreshes the view with `notifyDataSetChanged`.
     */
    public void setArrayList(ArrayList<String> arrayList) {
        this.arrayList = arrayList;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_single_text, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

            // Colors and divider are reset on every bind so that recycled rows always start from
            // the same look.
            viewHolder.tv_single_text.setTextColor(context.getResources().getColor(R.color.search_text_color));
            viewHolder.close_alone.setTextColor(context.getResources().getColor(R.color.search_text_color));
            viewHolder.line.setVisibility(View.VISIBLE);

        //判断是否显示高亮显示，不是高亮显示直接写数据
        /*****************高亮显示操作**************************/
        String content = arrayList.get(position);
        if (is_light) {
            // Rows that do not contain the keyword fall through to plain text below.
            if (content != null && content.contains(search_name)) {
                // 定义红色标记
                int mIndex = 0;
                String string = "";
                int len = search_name.length();
                // Positions come back in increasing order and do not overlap, which the substring
                // loop below relies on.
                ArrayList<Integer> integers = searchAllIndex(content, search_name);
                // Copies the text between the previous match and this one, then the match wrapped
                // in red. Example: content "abcab" with key "ab" gives positions [0, 3]. The
                // result is red "ab", then plain "c", then red "ab", with `mIndex` ending at 5.
                for (int index : integers) {
                    string += content.substring(mIndex, index);
                    string += "<font color=#FF0000>" + content.substring(index, index + len) + "</font>";
                    mIndex = index + len;
                }
                // Appends whatever follows the last match; this is empty when the content ends
                // with the keyword.
                string += content.substring(mIndex, content.length());
                // 赋值
                Spanned temp = Html.fromHtml(string);
                viewHolder.tv_single_text.setText(temp);
                // Clears the shared `intArray` that `integers` points to, so the next row's search
                // starts empty.
                integers.clear();
            } else {
                viewHolder.tv_single_text.setText(content);
            }
        } else {
            viewHolder.tv_single_text.setText(content);
        }
        /****************************************************/

        if (is_has_close) {
            viewHolder.close_alone.setVisibility(View.VISIBLE);
        } else {
            viewHolder.close_alone.setVisibility(View.GONE);
        }


        // A new listener is set on every bind so it captures this row's current `position`, not
        // the position of the row the recycled view showed before.
        viewHolder.close_alone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences search_history_preferences = context.getSharedPreferences(HISTORY, Context.MODE_PRIVATE);
                String histories = search_history_preferences.getString(HISTORY, null);
                // The stored history is treated as a comma-joined string. A comma is added in
                // front, every ",item," is replaced with ",", and the first character is dropped.
                // Example: "a,b,c" with item "b" becomes ",a,b,c", then ",a,c", then "a,c".
                // `commit` writes the change synchronously.
                search_history_preferences.edit().putString(HISTORY, ("," + histories).replace("," + arrayList.get(position) + ",", ",").substring(1)).commit();

                // The item is removed from the adapter's own list after the stored copy has been
                // updated from it; `arrayList.get(position)` above must run before this removal.
                arrayList.remove(position);
                // Posts the empty event only when this removal takes the list to zero, so other
                // parts of the app can react to an empty history.
                if (arrayList.size() == 0) {
                    EventBus.getDefault().post(new TTEvent("search_empty"));
                }

                // Rebinds all rows so positions and click listeners match the shortened list.
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    /**
     * 找到一个string中所有关键字的位置并以ArrayList形式返回：
     *
     * @param str 原始字符串：
     * @param key 关键字：
     * @return ArrayList 关键字在源字符串中出现的位置：
     */
    private ArrayList<Integer> searchAllIndex(String str, String key) {
        // Collects match start positions from left to right, one `indexOf` call per match.
        int a = str.indexOf(key);
        // After each match the search continues past the whole match, stepping at least 1 so an
        // empty key cannot loop forever. Example: "aaaa" with key "aa" gives [0, 2], not [0, 1,
        // 2].
        while (a != -1) {
            intArray.add(a);
            // 跳过已匹配部分，避免重叠
            a = str.indexOf(key, a + Math.max(1, key.length()));
        }
        // Returns the shared field itself, not a new list, so the caller must clear it after use.
        return intArray;
    }

    private class ViewHolder {
        private TTfTextView tv_single_text;
        private IconFontTextView close_alone;
        private View line;

        public ViewHolder(View view) {
            tv_single_text = (TTfTextView) view.findViewById(R.id.tv_single_text);
            close_alone = (IconFontTextView) view.findViewById(R.id.close_alone);
            line = view.findViewById(R.id.line);
        }
    }

}
