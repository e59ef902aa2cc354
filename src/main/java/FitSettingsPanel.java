/*
 * Provides a Swing panel for setting up and plotting a two-variable surface fit: the user picks a
 * table and three columns, the panel queries those columns from the application's data source,
 * fits a CurveFitter to them and writes predicted values into a DataSet's columns. The fitter is
 * cached in a field and built lazily by plotCurve through fitModel. Each reload and each change of
 * source or column combo sets it back to null, so the next plot refits. fitModel also stores the
 * queried table and the target column name, which plotPoints reads later. Control events are
 * forwarded to observers through a shared Notifier, and most methods catch and log their own
 * exceptions.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This is a swing based fit form
 */
public class FitSettingsPanel extends BasePanel
       implements ListSelectionListener, ActionListener,
       Refreshable, Listener {
    // A callback for changes
    protected Notifier dispatcher;

    // Checkbox for enabling the fit
    protected JCheckBox enableBox;

    // Source combobox
    protected ChoiceBox sourceCombo;

    // Load button
    protected JButton refreshButton;

    // Column comboboxes
    protected ChoiceBox xColumnCombo;
    protected ChoiceBox yColumnCombo;
    protected ChoiceBox targetColumnCombo;

    // Scale parameter
    protected SliderControl scaleSpinner;

    // Reference option
    protected SliderControl referenceSpinner;
    /**
     * Three options. Index 1 is preselected and makes plotCurve take the unit level from the
     * current reference surface when it has entries. Index 2 adds the fit value as an offset. Any
     * other index uses the reference slider value.
     */
    protected OptionGroup modeSelector;

    // Apply button
    protected JButton applyButton;

    // Working table
    protected DataTable dataTable;

    // Name of the target column of the last fit
    protected String targetName;

    // The current surface fit if any
    protected CurveFitter fitter;

    /**
     * Decoded strings
     */
    private static final String[] strings;

    /**
     * Returns the callback
     */
    public Notifier getDispatcher() {
        // Observers register here. actionPerformed and handleEvent notify them with this panel as
        // the source and a null payload.
        return dispatcher;
    }

    /**
     * Constructs the panel
     */
    public FitSettingsPanel() {
        super(Orientation.Vertical, 3, null);
        // The dispatcher, check box, refresh button and combos are built before the try block, so
        // they exist even if layout throws. The sliders, mode selector and apply button are
        // created inside it and stay null if an earlier step fails.
        dispatcher = new Notifier();
        enableBox = new JCheckBox(strings[1]);
        sourceCombo = new ChoiceBox();
        refreshButton = new JButton(strings[6]);
        xColumnCombo = new ChoiceBox();
        yColumnCombo = new ChoiceBox();
        targetColumnCombo = new ChoiceBox();

        try {
            // Create title label
            JLabel myLabel = new JLabel(strings[0]);
            myLabel.setBorder(BorderFactory.createRaisedBevelBorder());
            addComponent(myLabel, 0);

            // Space at top
            addGap(12);

            // Add master checkbox
            addComponent(enableBox, 0);
            // Toggling the check box reaches actionPerformed, which notifies observers so they can
            // replot.
            enableBox.addActionListener(this);

            // Create a panel for input
            GridBuilder inSection = addGrid(0, strings[14], 0);

            // Add table combo
            int row = 0;
            inSection.addRow(row++, new JLabel(strings[9]), sourceCombo);
            inSection.addRow(row++, new JLabel(" "), refreshButton);
            refreshButton.addActionListener(this);

            // Add column combos
            inSection.addRow(row++, new JLabel(strings[8]), xColumnCombo);
            inSection.addRow(row++, new JLabel(strings[5]), yColumnCombo);
            inSection.addRow(row++, new JLabel(strings[10]), targetColumnCombo);
            // Changes in these combos arrive in onChanged, which discards the cached fit so the
            // next plot refits with the new choice.
            sourceCombo.getNotifier().addListener(this);
            xColumnCombo.getNotifier().addListener(this);
            yColumnCombo.getNotifier().addListener(this);
            targetColumnCombo.getNotifier().addListener(this);
            xColumnCombo.setTitle(strings[8]);
            yColumnCombo.setTitle(strings[5]);
            targetColumnCombo.setTitle(strings[11]);

            // Create scale spinner
            scaleSpinner = new SliderControl(this, null, strings[7], 0, 500.0, 0, 4000.0);
            addComponent(scaleSpinner, 0);

            // Create the mode selector
            modeSelector = new OptionGroup(Orientation.Vertical, strings[13],
                                           strings[4], strings[15], strings[3]);
            // Index 1 is the default mode.
            modeSelector.setSelectedIndex(1);
            addComponent(modeSelector, 0);
            // Mode changes reach onChanged but match neither branch there, so the fit is kept. The
            // mode only changes how plotCurve evaluates the fit.
            modeSelector.getNotifier().addListener(this);

            // Reference spinner
            referenceSpinner = new SliderControl(this, null, strings[2], 0,
                                                 10000.0, 100.0, 15000.0);
            addComponent(referenceSpinner, 0);

            // Apply button
            applyButton = addButton(strings[12], this, 0);

            // Space at bottom
            addGap(10);

            // Expand
            LayoutUtil.apply(this, -2, null, true);

            // Load sources
            reloadSources();

        } catch (Exception e) {
            // Failures while building are only logged, which can leave the panel partly assembled.
            ErrorLog.log(e);
        }
    }

    /**
     * Returns the current data source
     */
    protected DataSource getDataSource() {
        return AppContext.getInstance().getDataSource();
    }

    /**
     * Computes a curve for the current model if possible
     */
    public void plotCurve(DataSet dataset, String baseStr) {
        // When Flags.debug is set, each row loop below stops after its first row.
        boolean debug = Flags.debug;
        try {
            // A disabled fit leaves the dataset untouched. plotPoints, by contrast, resets its
            // columns before checking this box.
            if (!enableBox.isSelected()) {
                // No fit at all
                return;
            }
            if (dataset == null) {
                return;
            }

            // Fit if needed
            if (fitter == null) {
                // Lazy fit: it runs only after something has cleared the cached fitter.
                fitModel();
            }

            // Cancel if fit fails
            if (fitter == null) {
                // fitModel leaves fitter null when the query returns nothing, returns no rows, or
                // throws.
                return;
            }

            // Compute properties
            final ReferenceSurface cfg =
                AppContext.getInstance().getConfigs().getCurrent();
            // Noise-model scaling needs mode 1 and also a current reference surface with at least
            // one entry. Otherwise the fixed reference slider value is used.
            boolean useNoiseModel =
                modeSelector.getSelection() == 1 &&
                cfg != null &&
                cfg.getCount() > 0;
            boolean fitOffsets =
                modeSelector.getSelection() == 2;

            // Create the fitted curve
            SeriesStyle Style = dataset.getStyle();
            // The style is cleared and set again on every call, so repeated plots do not pile up
            // style entries.
            Style.clear();

            // Flat style
            Style.setStyle(baseStr, Color.black, 3, MarkerShape.FilledSquare);

            // Find the columns
            int FitIndex =
                dataset.getColumns().addColumn(strings[17], baseStr, DataType.Float);
            int ErrorIndex =
                dataset.getColumns().addColumn(strings[17], strings[18], DataType.Float);

            // Fill the columns with undefined
            for (int i = 0; i < dataset.size(); ++i) {
                // -9999 marks rows without a value. Rows keep it if the method returns before the
                // fill loop below, for example when a predictor column is missing.
                dataset.get(i).getRow().setFloat(FitIndex, -9999.0F);
                dataset.get(i).getRow().setFloat(ErrorIndex, -9999.0F);
                if (debug) {
                    break;
                }
            }

            // Unused columns
            dataTable.getColumnIndex("");
            dataTable.getColumnIndex("");
            dataTable.getColumnIndex("");

            // Get the predictor columns
            if (!dataset.getColumns().hasColumn(strings[17], strings[19])) {
                // Without both predictor columns the dataset keeps only the -9999 placeholders.
                return;
            }
            if (!dataset.getColumns().hasColumn(strings[17], strings[16])) {
                return;
            }
            int xIdx = dataset.getColumns().indexOf(strings[17], strings[19]);
            int yIdx = dataset.getColumns().indexOf(strings[17], strings[16]);

            // Compute the fitted curve
            double vRef = scaleSpinner.getValue();
            double p0 = referenceSpinner.getValue();
            for (int i = 0; i < dataset.size(); ++i) {
                // Get coordinates
                Row vPoint = dataset.get(i).getRow();
                double xVal = vPoint.getDouble(xIdx);
                double yVal = vPoint.getDouble(yIdx);

                // Compute unit level
                double pRef = p0;
                if (useNoiseModel) {
                    // Per-point unit level: the reference surface is evaluated at the point's
                    // coordinates together with the scale value.
                    pRef = cfg.evaluate(
                        xVal, yVal, vRef);
                }
                float Err = fitter.evaluate(xVal, yVal);

                // Compute predicted value
                double Predict = vRef - (2000.0 * Err / pRef);
                if (fitOffsets) {
                    // Offset mode replaces the scaled form: with vRef 500 and Err 10 the
                    // prediction is 510.
                    Predict = vRef + Err;
                }

                // Save to table
                vPoint.setDouble(ErrorIndex, (double) Err);
                vPoint.setDouble(FitIndex, Predict);
                if (debug) {
                    break;
                }
            }

        } catch (Exception e) {
            // Rows written before an exception keep their new values. The rest keep the
            // placeholders.
            ErrorLog.log(e);
        }
    }

    /**
     * Interpolates the sample points onto the dataset if possible
     */
    public void plotPoints(DataSet dataset, String baseStr) {
        // Unlike plotCurve, this method never calls fitModel. It reuses dataTable and targetName
        // from the last fitModel call, so it writes only placeholders until a fit has been
        // attempted.
        boolean debug = Flags.debug;
        try {
            if (dataset == null) {
                return;
            }

            // Create a style
            SeriesStyle Style = dataset.getStyle();
            Style.clear();

            // Flat style
            Style.setStyle(baseStr, Color.black, 3, MarkerShape.FilledSquare);

            // Find the columns
            int FitIndex =
                dataset.getColumns().addColumn(strings[17], baseStr, DataType.Float);
            int ErrorIndex =
                dataset.getColumns().addColumn(strings[17], strings[18], DataType.Float);
            // The sample column is named after the target column chosen at the last fit.
            int SampleIndex =
                dataset.getColumns().addColumn(strings[17], targetName, DataType.Float);

            // Fill the columns with undefined
            for (int i = 0; i < dataset.size(); ++i) {
                // Placeholders are written before the enable check, so a disabled panel still
                // wipes values from an earlier plot.
                dataset.get(i).getRow().setFloat(FitIndex, -9999.0F);
                dataset.get(i).getRow().setFloat(ErrorIndex, -9999.0F);
                dataset.get(i).getRow().setFloat(SampleIndex, -9999.0F);
                if (debug) {
                    break;
                }
            }

            // Cancel if disabled
            if (!enableBox.isSelected()) {
                return;
            }
            if (dataTable == null) {
                return;
            }
            // An empty table gives nothing to interpolate, so the placeholders remain.
            if (dataTable.getRowCount() < 1) {
                return;
            }

            // Restore columns
            int xSrc;
            int ySrc;
            int fSrc;
            int tSrc;

            // Restore columns
            xSrc = dataTable.getColumnIndex("");
            ySrc = dataTable.getColumnIndex("");
            fSrc = dataTable.getColumnIndex("");
            // The target column is looked up by the name that fitModel saved, not by the combo's
            // current selection.
            tSrc = dataTable.getColumnIndex(targetName);

            // Get the predictor columns
            if (!dataset.getColumns().hasColumn(strings[17], strings[19])) {
                return;
            }
            if (!dataset.getColumns().hasColumn(strings[17], strings[16])) {
                return;
            }
            int xIdx = dataset.getColumns().indexOf(strings[17], strings[19]);
            int yIdx = dataset.getColumns().indexOf(strings[17], strings[16]);

            // Compute the fitted curve
            double vRef = scaleSpinner.getValue();
            double p0 = referenceSpinner.getValue();
            int i = 0;
            // Each dataset point receives a weighted average over every sample row of the working
            // table. The cost grows with dataset size times table size.
            while (i < dataset.size()) {
                // Get coordinates
                Row vPoint = dataset.get(i).getRow();
                double xVal = vPoint.getDouble(xIdx);
                double yVal = vPoint.getDouble(yIdx);

                // Weight contributions
                double Sum0 = 0;
                double Sum1 = 0;
                // The tiny starting value keeps Norm above zero before any weight is added.
                double Norm = 1e-60;
                for (int k = 0; k < dataTable.getRowCount(); ++k) {
                    // Compute weight
                    double Xds = xVal - dataTable.getDouble(k, xSrc);
                    double Yds = yVal - dataTable.getDouble(k, ySrc);
                    double vTfm = dataTable.getDouble(k, fSrc);
                    double vSmp = dataTable.getDouble(k, tSrc);
                    // Inverse-distance weight: offsets Xds 1 and Yds 2 give 1/(1+1+4) = 1/6.
                    // Squaring on the next line gives 1/36, so distant samples fade quickly.
                    double Wt = 1.0 / (1.0 + (Xds * Xds) + (Yds * Yds));
                    Wt *= Wt;

                    // Add
                    Sum1 += vSmp * Wt;
                    Sum0 += vTfm * Wt;
                    Norm += Wt;
                    if (debug) {
                        break;
                    }
                }
                // Dividing by Norm turns both sums into weighted means of the target and fitted
                // columns.
                Sum1 /= Norm;
                Sum0 /= Norm;

                // Compute difference
                double Predict = vRef - (2000.0 * Sum0 / p0);

                // Save to table
                vPoint.setDouble(SampleIndex, Sum1);
                vPoint.setDouble(ErrorIndex, Sum0);
                vPoint.setDouble(FitIndex, Predict);
                if (debug) {
                    break;
                }
                // The index advances only after the debug check, so in debug mode the loop ends
                // after one point.
                ++i;
            }

        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * Fits the current model if possible
     */
    protected void fitModel() {
        boolean debug = Flags.debug;
        try {
            // Clear the fit and data
            fitter = null;
            dataTable = null;

            // Source colunms
            String SrcTableName;
            SrcTableName = sourceCombo.getSelectedValue();

            String xUserCol;
            xUserCol = xColumnCombo.getSelectedValue();

            String yUserCol;
            yUserCol = yColumnCombo.getSelectedValue();

            targetName = targetColumnCombo.getSelectedValue();

            // Restore the source points
            dataTable =
                getDataSource().query(SrcTableName, "",
                                        new String[] { xUserCol, yUserCol, targetName });

            // Restore columns
            if (dataTable == null) {
                return;
            }
            int vLen = dataTable.getRowCount();
            // A table with no rows leaves fitter null, and plotCurve then returns without
            // plotting.
            if (vLen < 1) {
                return;
            }
            int xSrc = dataTable.getColumnIndex("");
            int ySrc = dataTable.getColumnIndex("");
            int fSrc = dataTable.getColumnIndex("");

            // Extract the points
            double[] xTab = new double[vLen];
            double[] yTab = new double[vLen];
            double[] fTab = new double[vLen];
            // Copies the table into plain arrays for the fitter. In debug mode only the first
            // entry is filled and the others stay 0.
            for (int i = 0; i < vLen; ++i) {
                xTab[i] = dataTable.getDouble(i, xSrc);
                yTab[i] = dataTable.getDouble(i, ySrc);
                fTab[i] = dataTable.getDouble(i, fSrc);
                if (debug) {
                    break;
                }
            }

            // Create a fitter
            fitter = new CurveFitter();
            fitter.setPoints(xTab, yTab, fTab);
            // Fit tolerance of 200, or 500 when the application runs in extended mode.
            double Epsilon = 2e2;
            if (AppContext.getInstance().isExtendedMode()) {
                Epsilon = 5e2;
            }

            // Fit it
            fitter.normalize = true;
            // The constants and the flag are passed through as given. Their meaning lies in
            // CurveFitter.
            fitter.fit(2000.0, Epsilon, true);

        } catch (Exception e) {
            ErrorLog.log(e);
            // Resetting here means a failed fit looks to plotCurve the same as having no fit.
            fitter = null;
        }
    }

    /**
     * Reloads the source combobox list
     */
    public void reloadSources() {
        try {
            // Clear fit
            fitter = null;

            // Reload tables
            ArrayList SourceList = getDataSource().getTableNames();
            sourceCombo.setItems(SourceList);

            // Update columns
            reloadColumns();

        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * Reloads the column comboboxes based on
     * the current source
     */
    public void reloadColumns() {
        try {
            // Get the source name
            String SourceName = sourceCombo.getSelectedValue();
            // An absent or empty source name leaves the column lists and the fit as they were.
            if (SourceName == null) {
                return;
            }
            if (SourceName.length() < 1) {
                return;
            }

            // Reload columns
            ArrayList ColumnList = getDataSource().getColumnNames(SourceName);
            // All three combos get the same column list, so any column can serve as x, y or
            // target.
            xColumnCombo.setItems(ColumnList);
            yColumnCombo.setItems(ColumnList);
            targetColumnCombo.setItems(ColumnList);

            // Clear fit
            fitter = null;

        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * Dispatches to observers for control update
     */
    public void handleEvent(Object param1) {
        try {
            // Ignores its argument and forwards any event it receives to observers.
            dispatcher.notifyListeners(this, null);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * Selection changes are not used
     */
    public void valueChanged(ListSelectionEvent e) {
    }

    /**
     * Processes button clicks
     */
    public void actionPerformed(ActionEvent e) {
        try {
            // The refresh button reloads data without notifying observers. The check box and the
            // apply button only notify.
            if (e.getSource() == refreshButton) {
                reloadSources();
            } else if (e.getSource() == enableBox) {
                dispatcher.notifyListeners(this, null);
            } else if (e.getSource() == applyButton) {
                dispatcher.notifyListeners(this, null);
            }
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * Monitors column combo updates
     */
    public void onChanged(Object src, Object param1) {
        try {
            if (src == sourceCombo) {
                reloadColumns();
                // Cleared here as well because reloadColumns returns early, without clearing, when
                // no source is selected.
                fitter = null;
            } else if (src == xColumnCombo ||
                       src == yColumnCombo ||
                       src == targetColumnCombo) {
                // Any change of x, y or target column means a different fit, so the next plot
                // refits.
                fitter = null;
            }
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    static {
        // Encoded literals, decoded with a rotating XOR key
        String[] encoded = new String[] {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", ""
        };
        // Builds the string table used by the constructor and the plot methods through indices 0
        // to 19.
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                // The key depends only on the character position modulo 5, so the same five values
                // repeat every five characters across each entry.
                switch (pos % 5) {
                    case 0:
                        key = 20;
                        break;
                    case 1:
                        key = 55;
                        break;
                    case 2:
                        key = 88;
                        break;
                    case 3:
                        key = 97;
                        break;
                    default:
                        key = 86;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            // Interning makes equal entries share one String instance.
            decoded[n] = new String(chars).intern();
        }
        // Assigned only after every entry has been processed, so the final field is never seen
        // half filled.
        strings = decoded;
    }
}
