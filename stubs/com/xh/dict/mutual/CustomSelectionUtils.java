/*
 * Stand-in for the maker's dictionary module (com.xh.dict.mutual), which no registry serves. The
 * real one adds a look-up to the text selection menu; with no dictionary here, the selection keeps
 * the system's own menu.
 */
package com.xh.dict.mutual;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

public class CustomSelectionUtils {
    public static void setActionModelCallBack(TextView textView) {
        textView.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        });
    }
}
