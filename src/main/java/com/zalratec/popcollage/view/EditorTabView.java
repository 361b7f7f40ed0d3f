/*
 * Shows four text tabs for template, background, gap and text editing, and turns each click into
 * the matching OnTabSelectedListener call. Tabs are addressed by the codes 1 to 4 in that order,
 * in both setTabVisible and setSelect. The clicked or selected tab is remembered in selectedTab.
 * The selected and unselected text colours are read from resources during setup.
 */
package com.zalratec.popcollage.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.photoeditor.photogrid.collage.R;

/**
 * Row of four editor tabs (template, background, gap, text) that report clicks via
 * OnTabSelectedListener.
 */
public class EditorTabView extends LinearLayout implements View.OnClickListener {
    /**
     * Static, so every instance shares them, and each new view's initView overwrites them with the
     * current resources.
     */
    private static int colorUnselected, colorSelected;
    private TextView backgroundTab, gapTab, textTab, selectedTab, templateTab;
    private OnTabSelectedListener tabListener;

    public EditorTabView(Context context) {
        super(context);
        initView(context);
    }

    public EditorTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EditorTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public EditorTabView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Each constructor runs this after super, so the four tabs exist before any other method is
     * called; inflating into this view makes the tab ids resolvable here.
     */
    private void initView(Context context) {
        colorSelected = context.getResources().getColor(R.color.editor_tab_text_select);
        colorUnselected = context.getResources().getColor(R.color.editor_tab_text_unselect);
        LayoutInflater.from(context).inflate(R.layout.collage_editor_tab_view, this);
        templateTab = (TextView) findViewById(R.id.tab_template);
        backgroundTab = (TextView) findViewById(R.id.tab_background);
        gapTab = (TextView) findViewById(R.id.tab_gap);
        textTab = (TextView) findViewById(R.id.tab_text);

        templateTab.setOnClickListener(this);
        backgroundTab.setOnClickListener(this);
        gapTab.setOnClickListener(this);
        textTab.setOnClickListener(this);
    }

    /**
     * Codes match setSelect, from 1 for template to 4 for text; GONE removes the tab from the
     * row's layout rather than only hiding it.
     */
    public void setTabVisible(int tabType, boolean visible) {
        TextView tab = null;
        if (tabType == 1) {
            tab = templateTab;
        } else if (tabType == 2) {
            tab = backgroundTab;
        } else if (tabType == 3) {
            tab = gapTab;
        } else if (tabType == 4) {
            tab = textTab;
        }

        if (visible) {
            tab.setVisibility(View.VISIBLE);
        } else {
            tab.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Tabs are matched by identity and the listener is optional, so clicks before
        // setOnTabSelectedListener only update selectedTab.
        if (templateTab == v) {

            if (tabListener != null) {
                tabListener.onTemplateTabSelected();
            }

        } else if (backgroundTab == v) {

            if (tabListener != null) {
                tabListener.onBackgroundTabSelected();
            }

        } else if (gapTab == v) {
            if (tabListener != null) {
                tabListener.onGapTabSelected();
            }
        } else if (textTab == v) {
            if (tabListener != null) {
                tabListener.onTextTabSelected();
            }
        }

        // The cast holds because only the four TextView tabs register this listener.
        selectedTab = (TextView) v;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.tabListener = listener;
    }

    /**
     * Records the selection without calling the listener; codes outside 1 to 4 leave the previous
     * tab selected.
     */
    public void setSelect(int tabType) {
        if (tabType == 1) {
            selectedTab = templateTab;
        } else if (tabType == 2) {
            selectedTab = backgroundTab;
        } else if (tabType == 3) {
            selectedTab = gapTab;
        } else if (tabType == 4) {
            selectedTab = textTab;
        }
    }
}
