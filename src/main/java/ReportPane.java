/*
 * Puts a control legend on the left of a split pane and a chart on the right, plotting three
 * chosen columns of one table from a DataSource as a point series. The constructor builds the
 * controls and calls reloadChoices, which loads the table's column names into every column picker;
 * renderLayer then formats and runs a query, draws a selectable series and adds a cursor.
 * onChanged reacts to two sources: the symbol panel, whose marker overlay replaces the previous
 * one, and the cursor, whose position is turned into a row index and posted to EventBus.
 * renderLayer returns early until reloadChoices has filled the pickers.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

public class ReportPane extends JSplitPane implements ActionListener,
		Refreshable {
	protected DataSource dataSource;
	protected Context context;
	public String table;
	protected boolean stacked = false;
	protected ArrayList<String> choices = null;
	protected DataTable plotTable = null;
	/**
	 * Set by renderLayer and read by onChanged to turn a cursor position into a row index; null
	 * until a render succeeds.
	 */
	protected PlotSeries activeLayer;
	protected ChartPanel mapView = new ChartPanel(false);
	protected CursorModel cursor = new CursorModel(1);
	protected LegendLabel legend = new LegendLabel();
	protected SymbolStylePanel symbolPanel = new SymbolStylePanel();
	/**
	 * Kept so showMarkers can remove the previous overlay before adding a new one.
	 */
	protected MarkerStyle overlay;

	protected ChoiceBox xCombo = new ChoiceBox();
	protected ChoiceBox yCombo = new ChoiceBox();
	protected ChoiceBox zCombo = new ChoiceBox();

	protected JButton refreshButton = new JButton(strings[11]);
	protected JButton renderButton = new JButton(strings[7]);
	protected JCheckBox basemapCheck = new JCheckBox(strings[10]);

	protected JCheckBox rangeCheck = new JCheckBox(strings[4]);
	protected ChoiceBox seriesCombo = new ChoiceBox();

	protected JTextField minField = new JTextField(strings[6]);
	protected JTextField maxField = new JTextField(strings[5]);

	public ReportPane(final DataSource dataSource, final String table,
			final Context context) {
		super(JSplitPane.HORIZONTAL_SPLIT);
		try {
			this.dataSource = dataSource;
			this.context = context;
			this.table = table;

			// stacked is true when the table name equals strings[8] or strings[12], ignoring case.
			this.stacked = (table.equalsIgnoreCase(strings[8]) || table
					.equalsIgnoreCase(strings[12]));

			setRightComponent(mapView);
			setLeftComponent(legend);
			legend.addSection(strings[9], buildControlPanel());
			legend.addSection("Markers", symbolPanel);
			// Symbol panel changes reach onChanged, which redraws the marker overlay.
			symbolPanel.getActionHandler().addListener(this);

			// Choices are loaded last, after every picker exists and is placed.
			reloadChoices();
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	protected JComponent buildRangePanel() {
		try {
			final BasePanel panel = new BasePanel(Orientation.Vertical, 0,
					strings[19]);

			panel.addComponent(rangeCheck, 0);
			// The range filter starts off, so renderLayer uses the unfiltered query until the box
			// is checked.
			rangeCheck.setSelected(false);

			BasePanel subpanel = panel.addSubPanel(Orientation.Horizontal, 0,
					null, 0);
			subpanel.addLabel(strings[16], 2, 0);
			subpanel.addComponent(seriesCombo, 10);

			panel.addLabel(strings[18], 2, 0);

			subpanel = panel.addSubPanel(Orientation.Horizontal, 0, null, 0);
			subpanel.addComponent(minField, 10);
			subpanel.addLabel(strings[17], 2, 0);
			subpanel.addComponent(maxField, 10);

			LayoutUtil.apply(panel, -2, null, true);
			return panel;
		} catch (Exception e) {
			ErrorLog.log(e);
		}
		return null;
	}

	protected JComponent buildControlPanel() {
		try {
			// Each picker's notifier reports to this pane; actionPerformed handles only the two
			// buttons.
			xCombo.getNotifier().addListener(this);
			yCombo.getNotifier().addListener(this);
			zCombo.getNotifier().addListener(this);

			final BasePanel panel = new BasePanel(Orientation.Vertical, 3,
					null);

			panel.addComponent(refreshButton, 0);
			refreshButton.addActionListener(this);

			final GridBuilder builder = panel.addGrid(0, strings[3], 0);

			// ii advances after each label and picker pair, giving the x, y and z rows the values
			// 0, 1 and 2.
			int ii = 0;

			builder.add(new JLabel(strings[1]), ii, 0, 1., 0.);
			builder.add(xCombo, ii, 1, 1., 10.);
			ii++;

			builder.add(new JLabel(strings[2]), ii, 0, 1., 0.);
			builder.add(yCombo, ii, 1, 1., 10.);
			ii++;

			builder.add(new JLabel(strings[0]), ii, 0, 1., 0.);
			builder.add(zCombo, ii, 1, 1., 10.);

			LayoutUtil.apply(builder, -2, null, true);

			// buildRangePanel returns null if building it fails, and that null is passed on here.
			panel.addComponent(buildRangePanel(), 0);

			panel.addComponent(basemapCheck, 0);

			panel.addComponent(renderButton, 0);
			renderButton.addActionListener(this);

			panel.addGap(10);
			return panel;
		} catch (final Exception e) {
			ErrorLog.log(e);
		}
		return null;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		try {
			// Refresh reloads column names without redrawing; render redraws with whatever the
			// pickers hold. Events from other sources do nothing here.
			if (e.getSource() == refreshButton) {
				reloadChoices();
				return;
			}

			if (e.getSource() == renderButton) {
				renderLayer();
				return;
			}
		} catch (final Exception e1) {
			ErrorLog.log(e1);
		}
	}

	public void onChanged(final Object source, final Object obj) {
		try {
			if (source == symbolPanel) {
				showMarkers();
				return;
			}
			// Events from any source other than the symbol panel or this pane's cursor are
			// ignored.
			if (source != cursor)
				return;

			if (activeLayer != null) {
				// The series maps the cursor's x and y to a row index; strings[8] as the table
				// name routes it to the primary channel, any other name to the secondary.
				final int ii = activeLayer.indexAt(cursor.x, cursor.y);
				if (table.equalsIgnoreCase(strings[8]))
					EventBus.notifyPrimary(this, ii);
				else
					EventBus.notifySecondary(this, ii);
			}

		} catch (final Exception e) {
			ErrorLog.log(e);
		}
	}

	protected void renderLayer() {
		try {
			// Cleared first, so an early return leaves no stale series for onChanged to read.
			activeLayer = null;
			plotTable = null;

			final AnalysisRun map = mapView.getRun();
			map.clearLayers();
			map.resetView();

			// An empty x picker means no columns are loaded, so the chart stays cleared.
			if (xCombo.getItemCount() < 1)
				return;

			final String xColumn = xCombo.getSelectedValue();
			final String yColumn = yCombo.getSelectedValue();
			final String zColumn = zCombo.getSelectedValue();

			mapView.setXLabel(xColumn);
			mapView.setYLabel(yColumn);
			mapView.setZLabel(zColumn);

			// With the filter on, strings[14] is formatted with nine values: the three columns,
			// the table name joined with strings[15], the table name, then the filter column with
			// the parsed minimum and again with the maximum; the unfiltered strings[13] takes only
			// the first five.
			if (rangeCheck.isSelected()) {
				final String fieldName = seriesCombo.getSelectedValue();
				final double minValue = FieldParser.parseDouble(minField, 0. - 9998.,
						-1.e50, 1.e50);
				final double maxValue = FieldParser.parseDouble(maxField, 100000.,
						minValue, 1.e50);
				final String query = String.format(strings[14],
						xColumn, yColumn, zColumn, table
								+ strings[15], table,
						fieldName, minValue, fieldName, maxValue);
				plotTable = getDataSource().query(table, query, ColumnNames.names);
			} else {
				final String query = String.format(strings[13],
						xColumn, yColumn, zColumn, table
								+ strings[15], table);
				plotTable = getDataSource().query(table, query, ColumnNames.names);
			}

			// The layer type is chosen before the series is added and the view fitted.
			if (basemapCheck.isSelected())
				map.getSettings().setLayerType(LayerType.Basemap);
			else
				map.getSettings().setLayerType(LayerType.Normal);

			activeLayer = new PlotSeries();
			activeLayer.selectable = true;
			activeLayer.setData(plotTable);
			activeLayer.setXColumn(xColumn);
			activeLayer.setYColumn(yColumn);
			activeLayer.setZColumn(zColumn);
			activeLayer.pointSize = 5;
			activeLayer.marker = MarkerShape.FilledOval;

			// The series is drawn as filled ovals of size 5 and marked selectable so the cursor
			// can pick rows from it.
			map.addSeries(activeLayer, -9999);

			map.fitToData();
			map.refresh();

			// The cursor is attached after the redraw, and this pane is registered to hear its
			// moves.
			map.addCursor(cursor);
			cursor.addListener(this);

		} catch (final Exception e) {
			ErrorLog.log(e);
			plotTable = null;
		}
	}

	// the marker overlay of the symbol panel replaces the previous one
	protected void showMarkers() {
		try {
			final AnalysisRun map = mapView.getRun();
			// The old overlay is removed before building the new one; a null result leaves no
			// overlay, but the chart still refreshes.
			map.series.remove(overlay);
			overlay = symbolPanel.buildMarker();
			if (overlay != null)
				map.addSeries(overlay, -9999);
			map.refresh();
		} catch (final Exception e) {
			ErrorLog.log(e);
		}
	}

	protected void reloadChoices() {
		try {
			choices = getDataSource().getColumnNames(table);
			// All four pickers receive the same list of the table's column names; if the lookup
			// fails, they keep their previous items.
			xCombo.setItems(choices);
			yCombo.setItems(choices);
			zCombo.setItems(choices);
			seriesCombo.setItems(choices);
		} catch (final Exception e) {
			ErrorLog.log(e);
		}
	}

	protected DataSource getDataSource() {
		try {
			return dataSource;
		} catch (final Exception e) {
			ErrorLog.log(e);
		}
		return null;
	}

	/**
	 * Labels, table names and the two query format strings are read from this table by index.
	 */
	private static final String[] strings = { decode(""),// 0
			decode(""), decode(""), decode(""), // 3
			decode(""), decode(""), decode(""), decode(""), // 7
			decode(""), decode(""), decode(""),// 10
			decode(""), decode(""), decode(""), // 13
			decode(""), // 14
			decode(""), // 15
			decode(""), // 16
			decode(""), // 17
			decode(""), // 18
			decode(""), }; // 19

	// strings are stored XOR-masked with a repeating five-value key
	private static String decode(final String encoded) {
		final char[] chars = encoded.toCharArray();
		int index = 0;
		while (index < chars.length) {
			final int key;
			// Same scheme as the other panel but with its own key: position 13 uses 13 % 5 = 3, so
			// key 55.
			switch (index % 5) {
			case 0:
				key = 74;
				break;
			case 1:
				key = 70;
				break;
			case 2:
				key = 108;
				break;
			case 3:
				key = 55;
				break;
			default:
				key = 41;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		return new String(chars).intern();
	}
}
