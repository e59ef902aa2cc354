// Row editing a layer's start or end column (see DetailSettings).
public class RangeSelector extends DetailSettings {
    public RangeSelector(LayerSettingsPanel owner) {
        super(owner);
    }
}
