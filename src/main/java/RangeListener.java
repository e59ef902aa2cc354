/**
 * Told by a RangeBar while its range is dragged (updateFields) and when the drag ends (notifyOwner).
 */
public interface RangeListener {
    void updateFields(Object sender);

    void notifyOwner(Object sender);
}
