import org.javaseis.grid.GridDefinition;
import org.javaseis.io.Seisio;
import org.javaseis.properties.AxisDefinition;

/**
 * The traces of one frame of a JavaSeis dataset, chosen by an index on each of the axes 4, 3 and 2: a row per trace with
 * the logical coordinates of axes 1 to 4, in columns named by the axis labels.
 */
public class TraceSubsetModel {
    protected GridDefinition grid;
    protected DataTable table = new ArrayDataTable();

    /** Reads the grid of the dataset at the path; not loaded if the path is no dataset or its file can't be read. */
    public void load(String path) {
        grid = null;
        try {
            if (!Seisio.isJavaSeis(path))
                return;
            Seisio dataset = new Seisio(path);
            dataset.open("");
            grid = dataset.getGridDefinition();
            dataset.close();
        } catch (Exception e) {
            grid = null;
            ErrorLog.log(e);
        }
    }

    public boolean isLoaded() {
        return grid != null;
    }

    public int getDimensionCount() {
        return (int) grid.getNumDimensions();
    }

    /** Makes the table of the traces of the frame at these indexes of axes 4, 3 and 2. */
    public void select(int axis4Index, int axis3Index, int axis2Index) {
        try {
            table = new ArrayDataTable();
            int[] indexes = { 0, 0, axis2Index, axis3Index, axis4Index };
            int[] columns = new int[5];
            for (int axis = 1; axis < 5; axis++)
                columns[axis] = table.addColumn(grid.getAxisLabelString(axis), DataType.Int);
            AxisDefinition traces = grid.getAxis(1);
            for (int trace = 0; trace < traces.getLength(); trace++) {
                int row = table.addRow();
                indexes[1] = trace;
                for (int axis = 1; axis < 5; axis++) {
                    AxisDefinition definition = grid.getAxis(axis);
                    table.setInt(row, columns[axis], (int) (definition.getLogicalOrigin() + indexes[axis] * definition.getLogicalDelta()));
                }
            }
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    public DataTable getTable() {
        return table;
    }
}
