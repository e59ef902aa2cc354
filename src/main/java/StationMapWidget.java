/*
 * Plots the primary and secondary station tables as filled points, using the columns chosen in the
 * X and Y boxes, and lays a grid layer and a layer of interpolation control points over them. The
 * radio buttons decide which single tool takes the mouse: the line picker, the polyline tool or
 * the control point tool. Each tool's change notifications come back through onChanged and are
 * reported in the label at the bottom. Fill column writes the interpolated estimate into the
 * station tables.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Map of the open project's shot and receiver stations with its survey grid (GridLayer); a line or a polyline is drawn on
 * it with LineSelector or PolylineTool; control points of an InterpolationLayer are added, moved and removed with
 * ControlPointTool, and their estimate fills a column of both station tables.
 */
public class StationMapWidget extends JPanel implements ActionListener, Refreshable, WidgetInfo {
    protected ChartPanel mapPanel = new ChartPanel(true);
    protected ChoiceBox xBox = new ChoiceBox();
    protected ChoiceBox yBox = new ChoiceBox();
    protected JRadioButton lineButton = new JRadioButton("Line", true);
    protected JRadioButton polylineButton = new JRadioButton("Polyline");
    protected JRadioButton pointsButton = new JRadioButton("Points");
    protected JButton fillButton = new JButton("Fill column");
    protected InterpolationLayer pointsLayer = new InterpolationLayer();
    protected ControlPointTool pointTool = new ControlPointTool(pointsLayer);
    protected JLabel resultLabel = new JLabel(" ");
    protected LineSelector lineTool = new LineSelector();
    protected PolylineTool polylineTool = new PolylineTool();
    protected GridLayer gridLayer;
    /** Grid step of the survey grid, in cells of AppContext.getScale(). */
    public static final int GRID_STEP = 100;

    public StationMapWidget() {
        super(new BorderLayout());
        try {
            JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
            top.add(new JLabel("X"));
            top.add(xBox);
            top.add(new JLabel("Y"));
            top.add(yBox);
            top.add(lineButton);
            top.add(polylineButton);
            top.add(pointsButton);
            top.add(fillButton);
            ButtonGroup group = new ButtonGroup();
            group.add(lineButton);
            group.add(polylineButton);
            group.add(pointsButton);
            add(top, BorderLayout.NORTH);
            add(mapPanel, BorderLayout.CENTER);
            add(resultLabel, BorderLayout.SOUTH);
            mapPanel.setInteractive(true, true);
            ArrayList<String> columns = AppContext.getInstance().getPrimaryTable().getColumnNames();
            xBox.setItems(columns);
            yBox.setItems(columns);
            // Y defaults to the second column, so the X and Y axes differ whenever the table has
            // more than one column.
            if (columns.size() > 1) yBox.setSelectedIndex(1);
            gridLayer = new GridLayer(GRID_STEP, GRID_STEP);
            // All three tools report to this widget from the start, though only the one added as
            // picker receives mouse input.
            lineTool.addListener(this);
            polylineTool.addListener(this);
            pointTool.addListener(this);
            // Control points are kept in points.xml in the project's work folder.
            pointsLayer.setFilePath(FileUtil.combine(AppContext.getInstance().getWorkFolder(), "points.xml"));
            // The line tool starts as the picker, matching the Line button that is selected by
            // default.
            mapPanel.getRun().addPicker(lineTool);
            xBox.addActionListener(this);
            yBox.addActionListener(this);
            lineButton.addActionListener(this);
            polylineButton.addActionListener(this);
            pointsButton.addActionListener(this);
            fillButton.addActionListener(this);
            // The map is loaded last, after both column boxes have their items and selections.
            loadMap();
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    @Override
    public String getTitle() {
        return "Station map";
    }

    /** The station tables as points, with the grid layer over them. */
    protected void loadMap() {
        try {
            AnalysisRun run = mapPanel.getRun();
            // Layers are cleared first, so rebuilding after an axis change does not leave
            // duplicate series or layers.
            run.clearLayers();
            SourceTable[] tables = { AppContext.getInstance().getPrimaryTable(), AppContext.getInstance().getSecondaryTable() };
            for (SourceTable table : tables) {
                PlotSeries series = new PlotSeries();
                series.setData(table);
                series.setXColumn(xBox.getSelectedValue());
                series.setYColumn(yBox.getSelectedValue());
                series.showPoints = true;
                series.marker = MarkerShape.FilledOval;
                run.addSeries(series, -9999);
            }
            run.addLayer(gridLayer, -9999);
            run.addLayer(pointsLayer, -9999);
            run.getSettings().setLayerType(LayerType.Basemap);
            run.refresh();
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            if (e.getSource() == xBox || e.getSource() == yBox) {
                loadMap();
                return;
            }
            if (e.getSource() == fillButton) {
                // The label reports how many control points the filled estimate was built from.
                pointsLayer.addInterpolatedColumns();
                resultLabel.setText("Filled from " + pointsLayer.getPointCount() + " points");
                return;
            }
            // one tool at a time takes the mouse
            AnalysisRun run = mapPanel.getRun();
            // Both drawing tools are reset so that a half-drawn line or polyline does not carry
            // over. The tool list is then cleared before the chosen picker is added.
            lineTool.reset();
            polylineTool.reset();
            run.tools.clear();
            // The picker is the line tool when Line is selected, else the polyline tool when
            // Polyline is selected, else the control point tool.
            run.addPicker(lineButton.isSelected() ? (Tool) lineTool : polylineButton.isSelected() ? polylineTool : pointTool);
            run.refresh();
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    @Override
    public void onChanged(Object sender, Object arg) {
        try {
            // The line is reported only once the tool marks it as released, not while it is still
            // being dragged.
            if (sender == lineTool && lineTool.released) {
                resultLabel.setText("Line " + lineTool.startX + ", " + lineTool.startY + " - " + lineTool.endX + ", " + lineTool.endY);
            }
            if (sender == pointTool) {
                resultLabel.setText(pointsLayer.getPointCount() + " points");
            }
            if (sender == polylineTool) {
                resultLabel.setText("Polyline of " + polylineTool.drawnCount + " points");
            }
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }
}
