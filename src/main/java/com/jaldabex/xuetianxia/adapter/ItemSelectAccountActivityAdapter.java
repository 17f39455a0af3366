/*
 * Shows a list of AccountBean rows, each with a name and an account number, inside a
 * SwipeItemLayout that slides open to reveal a delete button. Every row's swipe delegate reports
 * to the shared mOpenedSil list, so opening or starting to open one row first closes the other
 * open rows with animation. Click, long-click and delete handlers are attached only if a listener
 * was set through setOnItemClickLitener before the row is bound. Delete takes the row out of the
 * data list, notifies the RecyclerView, and then tells the listener the position that was removed.
 */
package com.jaldabex.xuetianxia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.beans.AccountBean;
import com.jaldabex.xuetianxia.util.CommonUtils;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;
import com.jaldabex.xuetianxia.widget.SwipeItemLayout;

import java.util.ArrayList;
import java.util.List;

public class ItemSelectAccountActivityAdapter extends RecyclerView.Adapter<ItemSelectAccountActivityAdapter.ViewHolder> {
    /**
     * Swipe layouts that are currently open. The delegate adds a layout when it opens and removes
     * it when it closes, and closeOpenedSwipeItemLayoutWithAnim empties the list.
     */
    private List<SwipeItemLayout> mOpenedSil = new ArrayList<>(); // 多个侧滑
    /**
     * The constructor replaces this default with the caller's own list reference, so remove() also
     * shrinks the list the caller holds.
     */
    private List<AccountBean> objects = new ArrayList<>();

    //定义接口
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);

        void onItemClickDelete(View view, int position);
    }

    private OnItemClickLitener mOnItemClickLitener;
    private Context context;
    /**
     * Overwritten on each onCreateViewHolder call, so it only ever holds the most recently created
     * holder.
     */
    private ViewHolder vh;
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
    {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    //设置数据源
    public ItemSelectAccountActivityAdapter(Context context,ArrayList<AccountBean> objects){
        this.context = context;
        this.objects = objects;
    }

    /**
     * Inflates the row layout against the parent with attachToRoot false, because RecyclerView
     * attaches the view itself.
     */
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_select_account_activity, parent, false);
        vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position)
    {


        // Sets an empty name to "" instead of skipping it, so a recycled row never keeps the
        // previous row's name.
        if (CommonUtils.isEmpty(getItem(position).getAccount_name())){
            holder.tvName.setText("");
        }else {
            holder.tvName.setText(getItem(position).getAccount_name());
        }

        if (CommonUtils.isEmpty(getItem(position).getAccount_num())){
            holder.tvPassNum.setText("");
        }else {
            holder.tvPassNum.setText(getItem(position).getAccount_num());
        }



        // Holders are reused, so the delegate set here replaces the one from any earlier bind of
        // the same layout.
        SwipeItemLayout swipeRoot = holder.item_contact_swipe_root;
        swipeRoot.setDelegate(new SwipeItemLayout.SwipeItemLayoutDelegate() {
            @Override
            public void onSwipeItemLayoutOpened(SwipeItemLayout swipeItemLayout) {
                // Closes and clears the tracked rows before adding this one, leaving only the
                // newly opened row in the list.
                closeOpenedSwipeItemLayoutWithAnim();
                mOpenedSil.add(swipeItemLayout);
            }

            @Override
            public void onSwipeItemLayoutClosed(SwipeItemLayout swipeItemLayout) {
                mOpenedSil.remove(swipeItemLayout);
            }

            @Override
            public void onSwipeItemLayoutStartOpen(SwipeItemLayout swipeItemLayout) {
                // Closing on start-open as well means the other rows start closing while this one
                // is still sliding.
                closeOpenedSwipeItemLayoutWithAnim();
            }
        });//侧滑框Item





        // 如果设置了回调，则设置点击事件
        if (mOnItemClickLitener != null)
        {

            // Listeners are set only when a callback exists at bind time; rows bound before
            // setOnItemClickLitener get no click handling.
            holder.item_contact_delete.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Reads the adapter position at click time, since earlier removals shift rows.
                    // NO_POSITION means the row is being removed or updated, so the tap is
                    // ignored.
                    int pos = holder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The item is removed before the callback runs, so the listener sees a list
                    // that no longer holds it. pos is the index it used to occupy.
                    remove(pos);
                    mOnItemClickLitener.onItemClickDelete(holder.itemView, pos);
                }
            });

            holder.llSelect.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Uses the layout position, the place shown on screen, which can briefly
                    // differ from the adapter position while updates are pending.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(holder.itemView, pos);
                }
            });

            holder.llSelect.setOnLongClickListener(new View.OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View v)
                {
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemLongClick(holder.itemView, pos);
                    // Returning false reports the long press as not consumed.
                    return false;
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return objects.size();
    }
    /**
     * List.get throws IndexOutOfBoundsException for a position outside 0..size-1.
     */
    public AccountBean getItem(int position) {
        return objects.get(position);
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llSelect;
        private TTfTextView tvName, tvPassNum;
        private TTfTextView item_contact_delete;
        private SwipeItemLayout item_contact_swipe_root;

        public ViewHolder(View view) {
            super(view);
            llSelect = (LinearLayout) view.findViewById(R.id.ll_select);
            tvName = (TTfTextView) view.findViewById(R.id.tv_name);
            tvPassNum = (TTfTextView) view.findViewById(R.id.tv_pass_num);
            item_contact_delete = (TTfTextView) view.findViewById(R.id.item_contact_delete);
            item_contact_swipe_root = (SwipeItemLayout) view.findViewById(R.id.item_contact_swipe_root);
        }
    }


    /**
     * 关闭所有Item 带动画
     */
    public void closeOpenedSwipeItemLayoutWithAnim() {
        // Animates every tracked layout closed, then clears the list so none of them is closed a
        // second time.
        for (SwipeItemLayout sil : mOpenedSil) {
            sil.closeWithAnim();
        }
        mOpenedSil.clear();
    }


    /**
     * 删除Item
     * @param position 需要删除的Item的位置
     */
    public void remove(int position) {
        // Later items shift down by one. For example, removing 2 from five rows makes the old row
        // 3 become row 2, and notifyItemRemoved animates only that single removal.
        objects.remove(position);
        notifyItemRemoved(position);
    }
}
