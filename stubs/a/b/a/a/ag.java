package a.b.a.a;

/**
 * Stand-in for the support library's fragment pager adapter under its shrunk name (a.b.a.a.ag):
 * PickerAdapter extends it and calls only its constructor, which keeps the fragment manager.
 */
public abstract class ag {

    protected final x fragmentManager;

    public ag(x fragmentManager) {
        this.fragmentManager = fragmentManager;
    }
}
