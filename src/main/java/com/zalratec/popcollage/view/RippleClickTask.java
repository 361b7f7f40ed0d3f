package com.zalratec.popcollage.view;

import android.widget.AdapterView;

/**
 * Posted click action that routes the ripple click either to the enclosing adapter view or to the
 * wrapped child.
 */
class RippleClickTask implements Runnable {
    /**
     * {@inheritDoc}
     */
    @Override
    public void run() {
        if (rippleLayout.getParent() instanceof AdapterView) {
            performAdapterClick((AdapterView<?>) rippleLayout.getParent());
        } else if (rippleLayout.inAdapter) {
            performAdapterClick(rippleLayout.findParentAdapterView());
        } else {
            // send a standard onClick to the child view
            rippleLayout.childView.performClick();
        }
    }

    /**
     * Clicks the provided parent on the correct location in the adapter
     *
     * @param parent
     */
    private void performAdapterClick(AdapterView<?> parent) {
        // get position for our view in the adapter
        int position = parent.getPositionForView(rippleLayout);

        // get unique id for this item if it has any
        long id = 0;
        // Without an adapter, the item id stays 0.
        if (parent.getAdapter() != null) {
            id = parent.getAdapter().getItemId(position);
        }

        // perform the click if one is available
        if (position != AdapterView.INVALID_POSITION) {
            parent.performItemClick(rippleLayout, position, id);
        }
    }

    RippleClickTask(final RippleLayout layout) {
        super();
        rippleLayout = layout;
    }

    final RippleLayout rippleLayout;
}
