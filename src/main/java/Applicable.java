// A wizard page: shown, checked, applied or reset.
public interface Applicable {
    void reset();

    Notifier getChangeNotifier();

    boolean isInputValid();

    void applySelection();

    void refresh();
}
