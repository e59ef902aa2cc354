/*
 * A Swing split pane that lets the user pick a database table and three numeric columns (x, y,
 * value), fit a spherical, exponential or Gaussian variogram to those rows, and plot the result on
 * a chart. Buttons in the left control panel reach actionPerformed, which runs one of the run
 * methods. Each run clears all models, reloads the point arrays through loadData, fits one model
 * and calls redrawMap. Picking a new table in the source selector reaches onChanged through its
 * notifier and refreshes the column lists. A click on the chart is converted from pixels to data
 * coordinates and used to gather nearby links. Most visible text comes from the static labels
 * array, which the static initializer fills before any instance field reads it.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 *
 * This class is a test for using spatial kriging to model interpolated
 * data, using semivariogram methods.
 *
 */
public class KrigingTestWidget extends JSplitPane implements ActionListener, Refreshable, Listener, ItemListener, WidgetInfo {
    // GUI elements, internal widgets
    protected ChoiceBox sourceSelector = new ChoiceBox();
    /**
     * Assigned in buildControlPanel; actionPerformed matches event sources against this and the
     * three model buttons by identity, and this one reloads the table list.
     */
    protected JButton loadButton;


    /**
     * All three column selectors receive the same column list from refreshColumns, so any column
     * can be chosen for any role.
     */
    protected ChoiceBox xColumnSelector = new ChoiceBox();
    protected ChoiceBox yColumnSelector = new ChoiceBox();
    protected ChoiceBox valueColumnSelector = new ChoiceBox();

    /**
     * The nugget, range and sill fields are read only by runSpherical; lagField is read by all
     * three run methods.
     */
    protected JTextField nuggetField = new JTextField("");
    /**
     * labels is filled by the static initializer during class initialization, which finishes
     * before any instance field initializer runs, so labels[0] to labels[2] are already set here.
     */
    protected JTextField rangeField = new JTextField(labels[0]);
    protected JTextField sillField = new JTextField(labels[1]);
    protected JTextField lagField = new JTextField(labels[2]);


    /**
     * Map panel shows the results from the fit
     */
    protected ChartPanel mapPanel = new ChartPanel(true);
    /**
     * Only sphericalButton is built directly here; the exponential and Gaussian buttons come from
     * BasePanel.addButton, and all three are registered with this as their ActionListener.
     */
    protected JButton sphericalButton;
    protected JButton exponentialButton;
    protected JButton gaussianButton;

    // quick plot for data exploration
    protected ValueHistogram xSeries = new ValueHistogram();
    /**
     * Cleared and refilled by loadData together with xSeries, one entry per usable row, then
     * binned once filling is done.
     */
    protected ValueHistogram ySeries = new ValueHistogram();


    // values for the active plot
    protected double xCoords[] = null;
    /**
     * When set, these have the same length as xCoords, and index i of each array comes from the
     * same source row; loadData leaves all three null when no row is usable.
     */
    protected double yCoords[] = null;
    protected double values[] = null;

    // models we estimate
    protected SphericalVariogram sphericalModel = null;
    /**
     * At most one model is non-null after any run, because each run method calls clearModels
     * before fitting.
     */
    protected ExponentialVariogram exponentialModel = null;
    protected GaussianVariogram gaussianModel = null;

    // the links nearest a point clicked on the map
    protected DataSet2 links = new DataSet2();

    @Override
    public String getTitle() {
        // The title uses labels[22], while getKey and getDescription below both return labels[3].
        return labels[22];
    }

    @Override
    public String getKey() {
        return labels[3];
    }

    @Override
    public String getDescription() {
        return labels[3];
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    /**
     * The order matters: the control panel must exist and the listeners must be attached before
     * loadSourceList fills the selectors and triggers refreshColumns.
     */
    public KrigingTestWidget() {
        // side-by-side split, mapPanel right side
        super(HORIZONTAL_SPLIT);
        try {
            // right and left panes
            setRightComponent(mapPanel);
            setLeftComponent(buildControlPanel());
            // Clicks on the chart's run component pass raw pixel coordinates to selectLinks, which
            // converts them using the run's scale and margins.
            mapPanel.getRun().addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    selectLinks(e.getX(), e.getY());
                }
            });
            // Registering on the EventBus routes model events to onModelEvent, which currently
            // takes no action.
            EventBus.addListener(this);
            // load list of tables in the database
            loadSourceList();

        } catch (Exception err) {
            // A failure anywhere in construction is only logged, so the widget can end up with an
            // empty pane or unfilled selectors.
            ErrorLog.log(err);
        }
    }

    /**
     * Widgets that appear on the left side as 'controls'
     */
    public JComponent buildControlPanel() {
        // Builds, from top to bottom, the source picker with its load button, a grid of column
        // selectors plus the lag field, and a tabbed pane with one tab per variogram model.
        try {
            // build the pane, and a widget collection to control layout
            BasePanel controlCollection = new BasePanel(Orientation.Vertical, 0, null);

            // select the source data
            BasePanel sourceCollection = controlCollection.addPanel(
                    0,
                    labels[14],
                    0);
            sourceCollection.addComponent(sourceSelector, 0);
            // Changes to the selector call onChanged with the selector as the first argument, and
            // onChanged uses that to decide whether to refresh the columns.
            sourceSelector.getNotifier().addListener(this);
            loadButton = sourceCollection.addButton(labels[18], this, 0);

            // select field names
            GridBuilder columnCollection = controlCollection.addGrid(0, labels[7], 0);
            // The row counter gives each addRow call the next grid row; it is reset to 0 before
            // the spherical grid is built.
            int row = 0;

            columnCollection.addRow(row++, new JLabel(labels[10]), xColumnSelector);
            columnCollection.addRow(row++, new JLabel(labels[12]), yColumnSelector);
            columnCollection.addRow(row++, new JLabel(labels[19]), valueColumnSelector);
            columnCollection.addRow(row++, new JLabel(labels[16]), lagField);

            // These notifiers also call onChanged, but onChanged acts only when the source
            // selector changed, so column changes trigger nothing until a model button is pressed.
            xColumnSelector.getNotifier().addListener(this);
            yColumnSelector.getNotifier().addListener(this);
            valueColumnSelector.getNotifier().addListener(this);
            // The x and y selectors start blank and the value selector starts at labels[11];
            // loadData reads whatever is selected when a model runs.
            xColumnSelector.setValue("");
            yColumnSelector.setValue("");
            valueColumnSelector.setValue(labels[11]);


            // add a tabbed pane, with some space for model definition
            JTabbedPane modelPane = new JTabbedPane();
            sphericalButton = new JButton(labels[13]);
            sphericalButton.addActionListener(this);
            // Only the spherical tab has parameter fields (nugget, range, sill) next to its
            // button; the other two tabs hold just a button.
            GridBuilder sphericalCollection = new GridBuilder(0, null);
            row = 0;
            sphericalCollection.addRow(row++, new JLabel(labels[15]), nuggetField);
            sphericalCollection.addRow(row++, new JLabel(labels[21]), rangeField);
            sphericalCollection.addRow(row++, new JLabel(labels[20]), sillField);
            sphericalCollection.addRow(row++, new JLabel(" "), sphericalButton);
            modelPane.addTab(labels[9], sphericalCollection);

            // exponential model
            BasePanel exponentialCollection = controlCollection.addPanel(
                    0,
                    null,
                    0);
            // The exponential and Gaussian panels carry only a button, so those models take no
            // user input besides the shared lag field.
            exponentialButton = exponentialCollection.addButton(labels[6], this, 0);
            exponentialCollection.addGap(10);
            modelPane.addTab(labels[8], exponentialCollection);

            // gaussian model
            BasePanel gaussianCollection = controlCollection.addPanel(
                    0,
                    null,
                    0);
            gaussianButton = gaussianCollection.addButton(labels[17], this, 0);
            gaussianCollection.addGap(10);
            modelPane.addTab(labels[5], gaussianCollection);

            controlCollection.addComponent(modelPane, 0);

            controlCollection.addGap(10);
            return controlCollection;
        } catch (Exception err) {
            ErrorLog.log(err);
        }
        // Reached only after an exception; the constructor then passes null to setLeftComponent.
        return null;
    }

    protected void loadSourceList() {
        try {
            // setItems runs before refreshColumns so that the column lists follow the source that
            // is selected after the reload.
            ArrayList<String> validChoices = AppContext.getInstance().getDatabase().getTableNames();
            sourceSelector.setItems(validChoices);
            refreshColumns();
        } catch (Exception err) {
            ErrorLog.log(err);
        }
    }

    /**
     * Called when a new data source is selected, or when the source list is
     * reloaded
     */
    protected void refreshColumns() {
        try {
            Database database = AppContext.getInstance().getDatabase();
            // With no tables there is no source to read columns from, so all three selectors are
            // emptied and the method returns before calling getSelectedValue.
            if (database.getTableNames().size() < 1) {
                this.xColumnSelector.setItems(
                        new ArrayList<String>());
                this.yColumnSelector.setItems(
                        new ArrayList<String>());
                this.valueColumnSelector.setItems(
                        new ArrayList<String>());
                return;
            }
            // Columns come from whichever table the source selector currently shows.
            String sourceName = this.sourceSelector.getSelectedValue();
            ArrayList<String> columnNames = database.getColumnNames(sourceName);
            this.xColumnSelector.setItems(columnNames);
            this.yColumnSelector.setItems(columnNames);
            this.valueColumnSelector.setItems(columnNames);
        } catch (Exception err) {
            ErrorLog.log(err);
        }
    }

    /**
     * Redraws the map with whichever models are currently defined.
     */
    protected void redrawMap() {
        try {
            // clear the map, and replot data
            AnalysisRun theMap = mapPanel.getRun();
            try {
                // Removing all layers first means only models that are currently set are drawn; a
                // run that returns early never reaches this, so the earlier plot stays on screen.
                theMap.clearLayers();

                // add the active model, if defined
                if (sphericalModel != null) {
                    // Each block sets the title, so if more than one model were set the last one
                    // would win; clearModels in the run methods prevents that.
                    mapPanel.setTitle(labels[9]);
                    theMap.addSeries(sphericalModel, -9999);
                }
            } catch (Exception err) {
                throw err;
            }

            try {
                // add the active model, if defined
                if (exponentialModel != null) {
                    mapPanel.setTitle(labels[23]);
                    theMap.addSeries(exponentialModel, -9999);
                }
            } catch (Exception err) {
                throw err;
            }

            try {
                // add the active model, if defined
                if (gaussianModel != null) {
                    mapPanel.setTitle(labels[5]);
                    theMap.addSeries(gaussianModel, -9999);
                }
            } catch (Exception err) {
                throw err;
            }
            // show the basemap outline
            theMap.getSettings().setLayerType(LayerType.Basemap);
            // Redraws the run after the layer type is set to Basemap, so the new series and the
            // outline appear together.
            theMap.refresh();
        } catch (Exception err) {
            ErrorLog.log(err);
        }
    }

    /**
     * Collects the x,y,value data, and does some quick data exploration
     */
    protected void loadData() {
        try {
            // clear internal series
            xSeries.clear();
            ySeries.clear();

            // local references to the X and Y data
            xCoords = null;
            yCoords = null;
            values = null;

            // select a subset from the input data, disregarding any missing
            // values or non-numeric fields
            AppContext appRoot = AppContext.getInstance();
            // Reads the current table and column selections, so changing a selector takes effect
            // the next time a model button is pressed.
            String inputName = sourceSelector.getSelectedValue();
            String xFieldName = xColumnSelector.getSelectedValue();
            String yFieldName = yColumnSelector.getSelectedValue();
            String valueFieldName = valueColumnSelector.getSelectedValue();

            // query the input data
            String selectQuery = String.format(labels[4], inputName);
            // The query text comes from formatting the labels[4] pattern with the table name, and
            // the same table name is also passed separately.
            DataTable sourceData = appRoot.getDatabase().query(
                    inputName,
                    selectQuery,
                    ColumnNames.names);
            // Two passes over the data: the first records the indices of usable rows, which lets
            // the arrays be sized exactly in the second pass.
            ArrayList<Integer> validCells = new ArrayList<Integer>();
            int nRows = sourceData.getRowCount();

            // find which fields are in the source data
            int xFieldIndex = sourceData.getColumnIndex(xFieldName);
            int yFieldIndex = sourceData.getColumnIndex(yFieldName);
            int valueFieldIndex = sourceData.getColumnIndex(valueFieldName);
            String xCell, yCell, valueCell;
            for (int i = 0; i < nRows; i++) {
                xCell = sourceData.getText(i, xFieldIndex);
                yCell = sourceData.getText(i, yFieldIndex);
                valueCell = sourceData.getText(i, valueFieldIndex);
                // This length test is overwritten by the parse result below, but
                // Double.parseDouble throws on an empty string, so empty cells are still rejected.
                // For example, x "12.5", y "" gives false, and x "abc" also gives false.
                boolean valid = xCell.length() > 0
                        && yCell.length() > 0
                        && valueCell.length() > 0;

                // test that the cells are numeric
                try {
                    Double.parseDouble(xCell);
                    Double.parseDouble(yCell);
                    Double.parseDouble(valueCell);
                    valid = true;
                } catch (Exception err) {
                    valid = false;
                }

                if (valid) {
                    validCells.add(i);
                }
            }

            // could not find any usable rows
            if (validCells.size() < 1) {
                // Returning here leaves xCoords, yCoords and values null and both histograms
                // empty, which is the signal the run methods check for.
                return;
            }

            // load the arrays we'll be working with
            xCoords = new double[validCells.size()];
            yCoords = new double[validCells.size()];
            values = new double[validCells.size()];
            int count = 0;
            // count follows the position in validCells, so it ends equal to the array length.
            for (int row : validCells) {
                xCoords[count] = sourceData.getDouble(row, xFieldIndex);
                yCoords[count] = sourceData.getDouble(row, yFieldIndex);
                values[count] = sourceData.getDouble(row, valueFieldIndex);
                xSeries.add(xCoords[count]);
                ySeries.add(yCoords[count]);
                count++;
            }
            // Bins are computed only after every usable value has been added to the series.
            xSeries.computeBins(10.0);
            ySeries.computeBins(10.0);

        } catch (Exception err) {
            ErrorLog.log(err);
        }
    }

    /**
     * Estimates the gaussian model from the data
     */
    protected void runGaussian() {
        try {
            // Models are cleared before loading, so after an early return no earlier model is
            // still set.
            clearModels();
            loadData();

            // make sure we have some usable data
            if (xCoords == null) {
                // Checking xCoords alone is enough, because loadData assigns all three arrays
                // together or none of them.
                return;
            }
            gaussianModel = new GaussianVariogram();
            // The nugget flag is set before fit so the fit can use it; the other models get no
            // such flag here.
            gaussianModel.withNugget = true;
            gaussianModel.fit(xCoords, yCoords, values);

            // so we can see what is happening
            double maxLag = 2000,
                    lagSize = FieldParser.parseDouble(
                    lagField,
                    100.0,
                    20.0,
                    2000.0);
            // Only the Gaussian call passes the third argument, true; the exponential and
            // spherical calls use the two-argument form.
            gaussianModel.computeSemivariogram(maxLag, lagSize, true);
            redrawMap();

        } catch (Exception err) {
            ErrorLog.log(err);
        }
    }

    /**
     * Exponential estimates the model from the data
     */
    protected void runExponential() {
        try {
            clearModels();
            loadData();

            // make sure we have some usable data
            if (xCoords == null) {
                return;
            }
            exponentialModel = new ExponentialVariogram();
            // The exponential model is fitted from the data alone, with no user parameters.
            exponentialModel.fit(xCoords, yCoords, values);

            // so we can see what is happening
            double maxLag = 2000,
                    lagSize = FieldParser.parseDouble(
                    lagField,
                    100.0,
                    20.0,
                    2000.0);
            // The lag comes from lagField, while maxLag is fixed at 2000 in every model.
            exponentialModel.computeSemivariogram(maxLag, lagSize);
            redrawMap();

        } catch (Exception err) {
            ErrorLog.log(err);
        }
    }

    /**
     * Runs the spherical variogram model
     */
    protected void runSpherical() {
        try {
            clearModels();
            loadData();

            // Unlike the other runs, the lag is read before the data check; the result is unused
            // if no rows are usable.
            double lagSize = FieldParser.parseDouble(
                    lagField,
                    100.0,
                    20.0,
                    2000.0);
            // make sure we have some usable data
            if (xCoords == null) {
                return;
            }
            sphericalModel = new SphericalVariogram();
            // fit runs before setParameters, so the nugget, range and sill read from the fields
            // below are the values applied last.
            sphericalModel.fit(xCoords, yCoords, values);

            // fit the spherical model from user parameters
            double nugget = FieldParser.parseDouble(
                    nuggetField,
                    0.0,
                    0.0,
                    100.0);
            double range = FieldParser.parseDouble(
                    rangeField,
                    10.0,
                    1.0,
                    100.0);
            double sill = FieldParser.parseDouble(
                    sillField,
                    100.0,
                    1.0,
                    50000.0);
            // Each value is parsed from its own field with its own set of numbers; for example,
            // range uses 10.0, 1.0 and 100.0.
            sphericalModel.setParameters(
                    nugget,
                    range,
                    sill);
            // so we can see what is happening
            double maxLag = 2000;
            sphericalModel.computeSemivariogram(maxLag, lagSize);
            redrawMap();

        } catch (Exception err) {
            ErrorLog.log(err);
        }
    }

    /** Selects the at most 10 links nearest the clicked point of the map, within 50 pixels of it. */
    protected void selectLinks(int px, int py) {
        // Converts from pixels to data units. With xMin 0, left 40 and xScale 0.5 pixels per unit,
        // a click at px 140 maps to 0 + 100 / 0.5 = 200. The y axis is flipped by measuring up
        // from bottom.
        AnalysisRun run = mapPanel.getRun();
        double x = run.xMin + (px - run.left) / run.xScale;
        double y = run.yMin + (run.bottom - py) / run.yScale;
        // The 50-pixel radius becomes data units through xScale (with xScale 0.5, that is 100
        // units) and is applied on both axes, and the results go into links.
        NearestNeighborSearch.findNearest(links, x, y, 50 / run.xScale, 10);
    }

    /**
     * Resetting all three models keeps at most one model set at a time, which redrawMap's title
     * logic relies on.
     */
    protected void clearModels() {
        sphericalModel = null;
        exponentialModel = null;
        gaussianModel = null;
    }

    /**
     * Required by Listener; model events are ignored.
     */
    public void onModelEvent(EventType type,
            Object arg1,
            Object arg2) {
    }

    public void onChanged(Object arg1, Object arg2) {
        try {
            // Compares by identity with the source selector, so notifications from the column
            // selectors fall through without action.
            if (arg1 == sourceSelector) {
                refreshColumns();
            }
        } catch (Exception err) {
            ErrorLog.log(err);
        }

    }

    /**
     * Required by ItemListener; no item events are handled.
     */
    @Override
    public void itemStateChanged(ItemEvent aItemEvent) {
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        try {
            // Dispatches on the button that fired by identity; an event from any other source is
            // ignored.
            if (actionEvent.getSource() == loadButton) {
                loadSourceList();
            } else if (actionEvent.getSource() == exponentialButton) {
                runExponential();
            } else if (actionEvent.getSource() == gaussianButton) {
                runGaussian();
            } else if (actionEvent.getSource() == sphericalButton) {
                runSpherical();
            }
        } catch (Exception err) {
            ErrorLog.log(err);
        }
    }
    /**
     * Shared by every instance and written once by the static block below, before any constructor
     * or field initializer uses it.
     */
    private static final String[] labels;
    static {
        // encoded texts, decoded with a key that repeats every five characters
        String[] encoded = new String[] {
                "", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", ""
        };
        String[] target = new String[encoded.length];

        for (int index = 0; index < encoded.length; index++) {
            // Each entry is turned into a char array, changed in place and then rebuilt as a
            // string.
            char[] portableObjectText = encoded[index].toCharArray();
            for (int i = 0; i < portableObjectText.length; i++) {
                char nextChar = portableObjectText[i];
                // Each character is XORed with one of five key characters chosen by its position
                // modulo 5; for example, position 7 uses case 2. Applying the same XOR twice gives
                // back the input.
                switch (i % 5) {
                    case 0:
                        nextChar ^= '~';
                        break;
                    case 1:
                        nextChar ^= 'A';
                        break;
                    case 2:
                        nextChar ^= 'l';
                        break;
                    case 3:
                        nextChar ^= 'h';
                        break;
                    default:
                        nextChar ^= 0x10;
                        break;
                }

                portableObjectText[i] = nextChar;
            }
            // The strings are interned, so equal labels share one String instance.
            target[index] = new String(portableObjectText).intern();
        }
        labels = target;
    }

}
