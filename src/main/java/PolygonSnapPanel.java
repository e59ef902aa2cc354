/*
 * Shows a map panel with a combo box that picks the value to display, two checkboxes that turn the
 * two point sources on and off, and a button that redraws the map. setDataset rebuilds the combo
 * box from the model's layers, their fields and its extra names, and refreshMap rebuilds the map
 * from the current choices. A pointer tool picks the nearest point in the primary or secondary
 * table and selects it as a station. An optional drawing tool copies a closed polygon into the
 * shared project polygon and posts an event.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;

public class PolygonSnapPanel extends BasePanel implements ActionListener, ItemListener, Refreshable {

	protected ShapeKind shapeType = ShapeKind.Polygon;
	public ChartPanel mapPanel;
	/**
	 * Entry k here belongs to combo index k + 1, because combo index 0 is a fixed entry.
	 */
	ArrayList<ValueSeries> layerEntries = new ArrayList<ValueSeries>();
	public JComboBox<String> layerCombo = new JComboBox<String>();
	public JCheckBox firstSourceCheck = new JCheckBox(strings[8]);
	public JCheckBox secondSourceCheck = new JCheckBox(strings[9]);
	public JButton actionButton;
	/**
	 * While this is true, itemStateChanged ignores combo events, so rebuilding the items triggers
	 * no redraws.
	 */
	public boolean updatingCombo = false;
	/** The selected field's layer: its number and kind. */
	public CounterPanel counterPanel = new CounterPanel();
	protected PointerTool pointerTool;
	protected PolygonDrawer polygonDrawer;
	LayerModel dataset;
	ArrayList<IdwGridLayer> extraLayers;

	/**
	 * polygonDrawer is created only when enableDrawing is true, so it may stay null. The pointer
	 * tool is always registered.
	 */
	public PolygonSnapPanel(boolean forSelecting, boolean enableDrawing) {
		super(Orientation.Vertical, 0, null);
		try {
			BasePanel topPanel = addPanel(0, null, 0);

			topPanel.addComponent(layerCombo, 0);
			layerCombo.addItemListener(this);
			topPanel.addComponent(counterPanel, 0);

			BasePanel optionsPanel = addPanel(0, null, 0);
			{
				optionsPanel.addComponent(secondSourceCheck, 0);
				secondSourceCheck.setSelected(true);
				// The button and both checkboxes report to actionPerformed, which redraws the map.
				secondSourceCheck.addActionListener(this);

				optionsPanel.addComponent(firstSourceCheck, 0);
				firstSourceCheck.setSelected(true);
				firstSourceCheck.addActionListener(this);

				actionButton = optionsPanel.addButton(strings[7], this, 0);

				optionsPanel.addGap(10);
			}

			LayoutUtil.apply(topPanel, -2, null, true);
			LayoutUtil.apply(optionsPanel, -2, null, true);

			mapPanel = new ChartPanel(true);

			mapPanel.setOptions(true, true);
			mapPanel.setInteractive(true, true);

			addComponent(mapPanel, 10);

			if (enableDrawing) {
				polygonDrawer = new PolygonDrawer();

				polygonDrawer.addListener(this);
				polygonDrawer.active = true;

				mapPanel.getRun().addPicker(polygonDrawer);
			}

			pointerTool = new PointerTool();

			pointerTool.addListener(this);
			mapPanel.getRun().addPicker(pointerTool);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/**
	 * setDataset clears this list, so call it after setDataset or the layers are lost.
	 */
	public void setExtraLayers(ArrayList<IdwGridLayer> extraLayers) {
		try {
			this.extraLayers = extraLayers;

			refreshMap();
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	public void setDataset(LayerModel dataset) {
		try {
			// The flag stays set while the items are cleared and added, so the automatic selection
			// when the first item is added calls no redraw.
			updatingCombo = true;
			this.dataset = dataset;
			this.extraLayers = null;

			layerEntries.clear();
			layerCombo.removeAllItems();

			layerCombo.addItem(strings[5]);

			int layerCount = this.dataset.getLayerCount();
			for (int li = 0; li < layerCount; li++) {
				ModelLayer layer = this.dataset.getLayer(li);

				LayerField[] fields = layer.getFields();

				for (LayerField field : fields) {
					ValueSeries se = layer.getProperty(field);
					String comboLabel = layer.getName() + strings[6] + field.toString();

					layerCombo.addItem(comboLabel);
					layerEntries.add(se);

					// When LayerModel.flag is true, only the first field of the first layer is
					// listed, and the same flag stops the extra-name loop after one entry.
					if (LayerModel.flag) break;
				}

				if (LayerModel.flag) break;
			}

			ArrayList<String> extraNames = this.dataset.getExtraNames();
			for (int ei = 0; ei < extraNames.size(); ei++) {
				String extra = extraNames.get(ei);
				layerCombo.addItem(extra);

				if (LayerModel.flag) break;
			}

			// The flag is cleared before index 0 is selected, and refreshMap is then called
			// directly.
			updatingCombo = false;
			layerCombo.setSelectedIndex(0);

			refreshMap();
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	public void refreshMap() {
		try {
			AnalysisRun ar = mapPanel.getRun();
			ar.clearLayers();

			// With no dataset the map is only cleared and redrawn.
			if (dataset == null) {
				ar.refresh();

				return;
			}

			Boolean extraSelected = false;
			Boolean choroplethLabel = false;

			int index = layerCombo.getSelectedIndex();
			// With no selection the method returns after clearing, without calling refresh.
			if (index < 0) return;

			String variableName = "";

			String selected = layerCombo.getItemAt(index).toString();
			if (selected.equals(strings[5])) {
				variableName = strings[4];
				choroplethLabel = true;
			}

			// entries after the series entries are extra names and are used as they are
			if (index >= layerEntries.size() + 1) extraSelected = true;

			// With 3 series entries, indexes 1 to 3 map to layerEntries 0 to 2, and index 4
			// satisfies 4 >= 3 + 1, so its text is used as the variable name.
			if (extraSelected) variableName = selected;
			else if (!choroplethLabel) {
				ValueSeries series = layerEntries.get(index - 1);
				ModelLayer layer = series.getLayout();
				// The counter panel is only updated when a series entry is chosen.
				counterPanel.refresh(layer);
				variableName = dataset.getColumnName(layer.getIndex(), series.getSource());
			}

			if (firstSourceCheck.isSelected()) {
				try {
					// Each source is added in its own try block, so if building one label fails,
					// the other can still be added.
					ar.addSeries(dataset.buildLabel(strings[3], variableName), 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (secondSourceCheck.isSelected()) {
				try {
					ar.addSeries(dataset.buildLabel(strings[2], variableName), 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (this.extraLayers != null) {
				for (int i = 0; i < extraLayers.size(); i++) {
					IdwGridLayer eg = extraLayers.get(i);

					ar.addLayer(eg, IdwGridLayer.sampleLimitAlt);
					if (LayerModel.flag) break;
				}
			}

			// The project polygon is added after every other layer.
			ar.addLayer(AppContext.getInstance().getPolygon(), -9999);

			ar.getSettings().setLayerType(LayerType.Basemap);

			ar.refresh();
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		try {
			if (updatingCombo) return;

			if (e.getSource() == layerCombo) refreshMap();
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			refreshMap();
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	void snapToNearestVertex() {
		try {
			double px = pointerTool.mouseX;
			double py = pointerTool.mouseY;

			// Squared distances are compared without a square root, because the ordering stays the
			// same; a point at (3,4) from a pointer at (0,0) scores 25.
			double minDist = Double.MAX_VALUE;
			DataTable pt = dataset.getPrimaryTable();
			DataTable st = dataset.getSecondaryTable();

			int pc = pt.getRowCount();
			int sc = st.getRowCount();

			Boolean isPrimary = true;
			int bestIndex = -1;

			int pxci = pt.getColumnIndex(strings[0]);
			int pyci = pt.getColumnIndex(strings[1]);

			if (firstSourceCheck.isSelected()) {
				for (int i = 0; i < pc; i++) {
					double x = pt.getDouble(i, pxci);
					double y = pt.getDouble(i, pyci);

					double dx = x - px;
					double dy = y - py;
					double dist = dx * dx + dy * dy;

					// The strict comparison keeps the earlier point on a tie, so a primary point
					// beats a secondary point at the same distance.
					if (dist < minDist) {
						minDist = dist;
						bestIndex = i;

						isPrimary = true;
					}

					if (LayerModel.flag) break;
				}
			}

			// Column indexes are looked up separately for each table, because the same column
			// names may sit at different positions.
			int sxci = st.getColumnIndex(strings[0]);
			int syci = st.getColumnIndex(strings[1]);

			if (secondSourceCheck.isSelected()) {
				for (int i = 0; i < sc; i++) {
					double x = st.getDouble(i, sxci);
					double y = st.getDouble(i, syci);

					double dx = x - px;
					double dy = y - py;
					double dist = dx * dx + dy * dy;

					if (dist < minDist) {
						minDist = dist;
						bestIndex = i;

						isPrimary = false;
					}

					if (LayerModel.flag) break;
				}
			}

			// bestIndex stays -1 when both checkboxes are cleared or both tables are empty, and
			// then nothing is selected.
			if (bestIndex >= 0) dataset.selectStation(bestIndex, isPrimary);
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	@Override
	public void onChanged(Object sender, Object sourceTool) {
		try {
			if (sender == polygonDrawer) {
				// A polygon is copied only when it is closed, not in the middle of an update, and
				// has at least 3 points.
				if (polygonDrawer.updating) return;

				if (!polygonDrawer.closed) return;

				int pointCount = polygonDrawer.getPointCount();
				if (polygonDrawer.getPointCount() < 3) return;

				ProjectPolygon polygon = AppContext.getInstance().getPolygon();

				// New arrays replace the old ones, sized to the current point count.
				polygon.xs = new double[pointCount];
				polygon.ys = new double[pointCount];

				for (int i = 0; i < pointCount; i++) {
					polygon.xs[i] = polygonDrawer.getX(i);
					polygon.ys[i] = polygonDrawer.getY(i);

					if (LayerModel.flag) break;
				}

				AppContext.getInstance().refresh();

				EventBus.post(EventType.ProjectPolygonModified, sender, null);
			}

			// A polygon event returns here because its sender is not the pointer tool, so only
			// pointer events lead to a snap.
			if (sender != pointerTool) return;

			snapToNearestVertex();
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
	
	private static final String[] strings;
	
	static {
		String[] strs = new String[10];
		
		strs[0] = "";
		strs[1] = "";
		strs[2] = "";
		strs[3] = "";
		strs[4] = "";
		strs[5] = "";
		strs[6] = "";
		strs[7] = "";
		strs[8] = "";
		strs[9] = "";
		
		// each string is XOR-masked with a repeating five-value key
		{
			int i = 0;
			
			// Each decoded string replaces the entry at the same index, which the strings[n]
			// references above rely on.
			for (String s : strs) {
				char[] chars = s.toCharArray();
				
				for (int ci = 0; ci < chars.length; ci++) {
					chars[ci] ^= (char) (ci % 5 == 0 ? 42 : (ci % 5 == 1 ? 71 : (ci % 5 == 2 ? 8 : (ci % 5 == 3 ? 55 : 64))));
				}
				
				strs[i] = new String(chars).intern();
				i++;
			}
		}
		
		strings = strs;
	}
}
