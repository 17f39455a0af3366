/*
 * Presents fixed reward amounts in a grid, keeps one of them visually selected and passes the
 * chosen amount to a listener. onCreateView builds the labels from PRICES in order, so a grid
 * position indexes PRICES directly. The click handler moves the selected state from the previous
 * cell to the tapped one and reports the bare amount.
 */
package com.jaldabex.xuetianxia.ui.live.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.base.BaseFragment;

/**
 * Reward的页面: the page of reward amounts beside GiftFragment. Picking an amount marks it and
 * reports it to the registered listener; the dialog's send button then pays it.
 */
public class RewardFragment extends BaseFragment {

    /**
     * Amounts without the currency: the labels add 元 and the listener receives these bare strings.
     * For example, position 2 shows "10元" and reports "10".
     */
    private static final String[] PRICES = {"1", "5", "10", "20", "50", "100"};

    /**
     * The cell currently shown as selected, kept so the next tap can clear it and only one cell
     * looks chosen.
     */
    private View lastCheckedOption;
    private LiveRewardMenuListener rewardListener;

    @Override
    public int getViewId() {
        return R.layout.fragment_reward;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the framework adds the returned view to container
        // itself.
        mView = inflater.inflate(getViewId(), container, false);
        String[] labels = new String[PRICES.length];
        for (int i = 0; i < PRICES.length; i++) {
            labels[i] = PRICES[i] + "元";
        }
        GridView gvReward = (GridView) mView.findViewById(R.id.gv_reward);
        gvReward.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.item_reward, labels));
        gvReward.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Null only before the first tap.
                if (lastCheckedOption != null) {
                    lastCheckedOption.setSelected(false);
                }
                lastCheckedOption = view;
                view.setSelected(true);
                // Clicks before registReward still mark the amount but are not reported.
                if (rewardListener != null) {
                    // position maps straight into PRICES because the labels were built in the same
                    // order.
                    rewardListener.clickRewardItem(PRICES[position]);
                }
            }
        });
        return mView;
    }

    public void registReward(LiveRewardMenuListener listener) {
        rewardListener = listener;
    }

    //选中打赏金额
    public interface LiveRewardMenuListener {
        void clickRewardItem(String price);
    }
}
