/*
 * Forwards role-grid taps to the given RoleActivity: a tap stores the tapped position in
 * recordIndex and then opens the record screen, and a long press does nothing and returns 0.
 */
package com.gallanex.ui;

import android.view.View;

import com.gallanex.adapter.RoleAdapter;

public class ItemClickListener implements RoleAdapter.OnItemClickListener {
    public final RoleActivity roleActivity;

    public ItemClickListener(RoleActivity roleActivity) {
        this.roleActivity = roleActivity;
    }

    @Override
    public void onItemClick(View view, int position) {
        roleActivity.recordIndex = position;
        roleActivity.startRecordActivity(roleActivity);
    }

    @Override
    public int onItemLongClick(View v, int position) {
        return 0;
    }
}
