/**
 * A layer of a layered model (LayerModel): its kind and name; its fields are columns of the model's station tables.
 */
public class ModelLayer {
    protected LayerKind type;
    protected LayerModel model;
    protected String name = "";

    public ModelLayer(LayerKind type, LayerModel model) {
        this.type = type;
        this.model = model;
    }

    /** Place of the layer in its model, top down from 0. */
    public int getIndex() {
        return model.layers.indexOf(this);
    }

    public LayerKind getType() {
        return type;
    }

    public void setType(LayerKind type) {
        this.type = type;
    }

    /** The name given, else the one-based number. */
    public String getName() {
        if (name.isEmpty()) return Integer.toString(getIndex() + 1);
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** A free layer has a velocity and a base elevation; the base layer below all others only a velocity. */
    public LayerField[] getFields() {
        if (type == LayerKind.Base) return new LayerField[] { LayerField.Velocity };
        return LayerField.values();
    }

    /** Only the last layer is the base layer. */
    public boolean isValid() {
        return (type == LayerKind.Base) == (getIndex() == model.getLayerCount() - 1);
    }

    /** One field of the layer across both station tables, read now. */
    public ValueSeries getProperty(LayerField field) {
        return new ValueSeries(field, model, this, getIndex());
    }
}
