/*
 * Handles clicks on a PopMenuView's entries: reads the Integer tag of the clicked view, starts
 * AboutActivity for tag 3 or TestActivity for tag 5, reports every tag to the menu's listener if
 * one is set, and then hides the menu.
 */
package com.zalratec.popcollage.view;

import android.content.Intent;
import android.view.View;

import com.zalratec.popcollage.AboutActivity;
import com.zalratec.popcollage.TestActivity;

class PopMenuClickListener implements View.OnClickListener {
    final PopMenuView menuView;

    PopMenuClickListener(PopMenuView menuView) {
        this.menuView = menuView;
    }

    @Override
    public void onClick(View v) {
        // A view without a tag or with a non-Integer tag throws here.
        int tag = (Integer) v.getTag();
        switch(tag) {
            case 3:
                Intent intent = new Intent(menuView.getContext(), AboutActivity.class);
                menuView.getContext().startActivity(intent);
                break;
            case 5:
                intent = new Intent(menuView.getContext(), TestActivity.class);
                menuView.getContext().startActivity(intent);
                break;
        }

        if (menuView.onMenuItemSelectedListener != null) {
            menuView.onMenuItemSelectedListener.onMenuItemSelected(tag);
        }
        menuView.setVisibility(View.GONE);
    }
}
