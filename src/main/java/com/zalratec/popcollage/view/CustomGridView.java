package com.zalratec.popcollage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Grid whose adapters size their cells from its column width (getColumnWidth).
 */
public class CustomGridView extends GridView {

    /**
     * Code-created grid; the other two constructors serve XML inflation, with attributes and an
     * optional default style.
     */
    public CustomGridView(Context context) {
        super(context);
    }

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
