/**
 * Told that the range of a RangeEditorPanel changed.
 */
public interface ChartListener {
    void onRangeChanged(RangeEditorPanel panel);
}
