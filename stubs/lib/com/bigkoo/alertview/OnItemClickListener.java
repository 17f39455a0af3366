// Stand-in for AlertView (com.bigkoo.alertview fork): receives the tapped button's position (cancel = -1).
package com.bigkoo.alertview;

public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
