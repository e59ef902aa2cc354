/**
 * How a record's layer is shown: an angle selection may hide it.
 */
public class LayerInfo {
    public boolean visible = true;
}
