import java.util.ArrayList;

/**
 * A layered velocity model (a "profile"): named layers, top down, whose velocity and base elevation are
 * columns of the project's two station tables (AppContext.getPrimaryTable/getSecondaryTable). The top of
 * layer i is the column ColumnNames.layerColumn(i): the surface for layer 0, the base of layer i-1 below.
 * The column edits act on both station tables.
 */
public class LayerModel {
    // Obfuscator loop flag; it stays false.
    public static boolean flag;

    /** The models named so far. */
    protected static ArrayList<LayerModel> models = new ArrayList<LayerModel>();

    protected String name = "";
    protected ArrayList<ModelLayer> layers = new ArrayList<ModelLayer>();

    public static LayerModel create() {
        return new LayerModel();
    }

    /** True if a model of that name exists (case ignored). */
    public static boolean exists(String name) {
        for (LayerModel model : models) {
            if (model.name.equalsIgnoreCase(name)) return true;
        }
        return false;
    }

    /** Names the model and keeps it among the models. */
    public void setName(String name) {
        this.name = name;
        if (!models.contains(this)) models.add(this);
    }

    public void addLayer(ModelLayer layer) {
        layers.add(layer);
    }

    public int getLayerCount() {
        return layers.size();
    }

    public ModelLayer getLayer(int index) {
        return layers.get(index);
    }

    public DataTable getPrimaryTable() throws Exception {
        return AppContext.getInstance().getPrimaryTable();
    }

    public DataTable getSecondaryTable() throws Exception {
        return AppContext.getInstance().getSecondaryTable();
    }

    public int getPrimaryCount() throws Exception {
        return getPrimaryTable().getRowCount();
    }

    public int getSecondaryCount() throws Exception {
        return getSecondaryTable().getRowCount();
    }

    /** The column of a layer's field: its velocity, or its base elevation (the top of the next layer). */
    public String getColumnName(int layer, LayerField field) {
        if (field == LayerField.Elevation) return ColumnNames.layerColumn(layer + 1);
        return ColumnNames.velocityColumn(layer);
    }

    /** The source the station tables are written back to. */
    public DataSource getUpdater() {
        return AppContext.getInstance().getDataSource();
    }

    /** Adds each layer field's column missing from a station table, holding value, and writes the tables. */
    public void applyValue(double value) throws Exception {
        for (DataTable table : new DataTable[] { getPrimaryTable(), getSecondaryTable() }) {
            for (ModelLayer layer : layers) {
                for (LayerField field : layer.getFields()) {
                    String column = getColumnName(layer.getIndex(), field);
                    if (table.hasColumn(column)) continue;
                    table.fillColumn(table.addColumn(column, DataType.Double), value);
                    getUpdater().saveColumn(table, column);
                }
            }
        }
    }

    /** The range of the surface (the top of layer 0) over both tables. */
    public Axis getTopAxis() throws Exception {
        Axis axis = new Axis();
        String column = ColumnNames.layerColumn(0);
        for (DataTable table : new DataTable[] { getPrimaryTable(), getSecondaryTable() }) {
            if (!table.hasColumn(column)) continue;
            int col = table.getColumnIndex(column);
            for (int row = 0; row < table.getRowCount(); row++) axis.include(table.getDouble(row, col));
        }
        return axis;
    }

    /** Sets the column to value in both tables, adding it where missing. */
    public void fillColumn(String column, double value) throws Exception {
        for (DataTable table : new DataTable[] { getPrimaryTable(), getSecondaryTable() }) {
            table.fillColumn(table.addColumn(column, DataType.Double), value);
        }
    }

    /**
     * Clamps the column's values to [minimum, maximum] in both tables that hold it. No reference area is
     * kept, so the option selects no rows: all rows are clamped.
     */
    public void limitColumn(String column, double minimum, double maximum, ReferenceOption option) throws Exception {
        for (DataTable table : new DataTable[] { getPrimaryTable(), getSecondaryTable() }) {
            if (!table.hasColumn(column)) continue;
            int col = table.getColumnIndex(column);
            for (int row = 0; row < table.getRowCount(); row++) {
                table.setDouble(row, col, Math.min(maximum, Math.max(minimum, table.getDouble(row, col))));
            }
        }
    }

    /** Adds offset to the column's values in both tables that hold it. */
    public void shiftColumn(String column, double offset) throws Exception {
        for (DataTable table : new DataTable[] { getPrimaryTable(), getSecondaryTable() }) {
            if (!table.hasColumn(column)) continue;
            int col = table.getColumnIndex(column);
            for (int row = 0; row < table.getRowCount(); row++) table.setDouble(row, col, table.getDouble(row, col) + offset);
        }
    }

    /** The mean of the column's values within [minimum, maximum] over both tables; 0 if none. */
    public double averageColumn(String column, double minimum, double maximum) throws Exception {
        double sum = 0.0;
        int count = 0;
        for (DataTable table : new DataTable[] { getPrimaryTable(), getSecondaryTable() }) {
            if (!table.hasColumn(column)) continue;
            int col = table.getColumnIndex(column);
            for (int row = 0; row < table.getRowCount(); row++) {
                double value = table.getDouble(row, col);
                if (value < minimum || value > maximum) continue;
                sum += value;
                count++;
            }
        }
        return count > 0 ? sum / count : 0.0;
    }

    // Map display

    /** Columns computed from the model (VelocityModel's output), shown on its map beside the layer fields. */
    protected ArrayList<String> extraNames = new ArrayList<String>();

    /** The model named last, or null when none is. */
    public static LayerModel latest() {
        return models.isEmpty() ? null : models.get(models.size() - 1);
    }

    /** The model of that name (case ignored), or null. */
    public static LayerModel find(String name) {
        for (LayerModel model : models) {
            if (model.name.equalsIgnoreCase(name)) return model;
        }
        return null;
    }

    /** The names of the models named so far. */
    public static ArrayList<String> getNames() {
        ArrayList<String> names = new ArrayList<String>();
        for (LayerModel model : models) names.add(model.name);
        return names;
    }

    public ArrayList<String> getExtraNames() {
        return extraNames;
    }

    /**
     * The stations of the named table as markers, each labelled with its value of the column; at the table's first two
     * columns, as the station map places them (StationMapWidget).
     */
    public MarkerStyle buildLabel(String table, String column) throws Exception {
        MarkerStyle markers = GridFactory.stationMarkers(AppContext.getInstance().getDataSource().query(table, "", ColumnNames.names));
        markers.setLabelColumn(column);
        return markers;
    }

    /** Tells the listeners that a station was picked: a row of the primary table, else of the secondary. */
    public void selectStation(int row, boolean primary) {
        if (primary) EventBus.notifyPrimary(this, row);
        else EventBus.notifySecondary(this, row);
    }
}
