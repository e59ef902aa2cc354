/**
 * Kinds of model events sent through the EventBus.
 */
public enum EventType {
    ColumnsModified, ProfileSemblanceRecomputed, ProjectPolygonModified, HvaComputed, TraceTableReloaded,
    PrimarySelected, SecondarySelected
}
