package a.b.a.a;

import android.app.FragmentManager;

/**
 * Stand-in for the support library's fragment manager under its shrunk name (a.b.a.a.x), the type
 * PickerAdapter's base class takes; it hands on the Activity's own FragmentManager.
 */
public class x {

    final FragmentManager fragmentManager;

    public x(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }
}
