/*
 * Checks the shared SelectedImages count against a mode of 2 and a limit of 9, both set by the
 * constructor. It shows a tip or toast when a limit is hit.
 */
package com.zalratec.popcollage.imagepicker;

import com.photoeditor.photogrid.collage.R;
import com.zalratec.popcollage.util.EventLogger;
import com.zalratec.popcollage.util.ToastUtil;

class SelectionLimitChecker {
    final ImagePickerActivity activity;
    private int maxCount;
    private int mode;

    public SelectionLimitChecker(ImagePickerActivity activity) {
        this.activity = activity;
        this.mode = 2;
        this.maxCount = 9;
    }

    /**
     * In mode 2, a count of 8 returns true. A count of 9 shows the max tip, logs an event and
     * returns false. Any other mode always returns false.
     */
    public boolean canAddMore() {
        boolean result = false;
        int count = SelectedImages.getInstance().size();
        switch (this.mode) {
            case 2:
                if (count < this.maxCount) {
                    return true;
                }
                ToastUtil.showTip(R.string.collage_max_tips);
                EventLogger.logEvent("imk", "imms", Integer.valueOf(1));
                return result;
            default:
                return false;
        }
    }

    /**
     * Returns false with a toast only in mode 2 when nothing is selected. Any other case passes.
     */
    public boolean hasMinimum() {
        switch (this.mode) {
            case 2:
                if (SelectedImages.getInstance().size() < 1) {
                    ToastUtil.showToast(R.string.collage_1_least);
                    return false;
                }
                break;
        }
        return true;
    }
}
