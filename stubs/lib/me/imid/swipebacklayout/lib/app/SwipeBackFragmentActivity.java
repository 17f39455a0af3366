// Stand-in for SwipeBackLayout's SwipeBackFragmentActivity (me.imid.swipebacklayout fork): a plain
// FragmentActivity; the edge swipe that finishes the screen is left out.
package me.imid.swipebacklayout.lib.app;

import android.support.v4.app.FragmentActivity;

public class SwipeBackFragmentActivity extends FragmentActivity {
}
