/*
 * Builds a panel that shows one layer from the shared eikonal parameters on an interactive chart,
 * with optional contour and grid layers loaded by name from the string table. typeCombo picks how
 * the layer is chosen: index 0 takes the default layer, 1 and 2 take a position in valueCombo, and
 * 3 takes a number typed into valueField. refreshValues fills valueCombo from the current
 * parameters, and applyToMap clears the chart and rebuilds it. Item events from the two combos and
 * action events from the field, checkboxes and button all lead back to applyToMap.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * GUI Component
 *
 */
public class LayerOptionsPanel extends BasePanel implements ActionListener, ItemListener {
	final TomoEikonal3DWidget owner;
	public JComboBox<String> typeCombo = new JComboBox<String>();
	public JComboBox<String> valueCombo = new JComboBox<String>();
	public JTextField valueField = new JTextField("");
	public ChartPanel mapCanvas;

	public JCheckBox contourCheck = new JCheckBox(strings[8]);
	public JCheckBox gridCheck = new JCheckBox(strings[10]);

	public JButton applyButton;
	/**
	 * While true, itemStateChanged returns at once, so combo changes made with this set neither
	 * re-enable widgets nor rebuild the map.
	 */
	public boolean updating = false;

	public LayerOptionsPanel(final TomoEikonal3DWidget owner,
			final boolean includeBasemapCheck) {
		super(Orientation.Vertical, 0, null);
		this.owner = owner;

		try {
			// widgets for selecting the layer
			final BasePanel p1 = addPanel(0, null, 0);
			{
				p1.addComponent(typeCombo, 0);
				p1.addComponent(new JLabel(strings[4]), 0);
				p1.addComponent(valueCombo, 2);
				p1.addComponent(new JLabel(strings[9]), 0);
				p1.addComponent(valueField, 2);

				typeCombo.addItem(strings[2]);
				typeCombo.addItem(strings[3]);
				typeCombo.addItem(strings[5]);
				typeCombo.addItem(strings[6]);
				typeCombo.setSelectedIndex(0);
				// The listener is attached only after the items and selection are in place, so
				// filling typeCombo here triggers no applyToMap during construction.
				typeCombo.addItemListener(this);

				valueCombo.addItemListener(this);
				valueField.addActionListener(this);

				// Only the input that the selected type reads is enabled: the field for index 3,
				// the combo for 1 and 2; itemStateChanged applies the same rule again.
				valueField.setEnabled(typeCombo.getSelectedIndex() == 3);
				valueCombo.setEnabled(typeCombo.getSelectedIndex() == 1
						|| typeCombo.getSelectedIndex() == 2);
			}

			// widgets for checkboxes
			final BasePanel p2 = addPanel(0, null, 0);
			{
				p2.addComponent(gridCheck, 0);
				gridCheck.addActionListener(this);

				p2.addComponent(contourCheck, 0);
				contourCheck.addActionListener(this);

				applyButton = p2.addButton(strings[7], this, 0);
				p2.addGap(10);
			}

			LayoutUtil.apply(p1, -2, null, true);
			LayoutUtil.apply(p2, -2, null, true);

			mapCanvas = new ChartPanel(true);
			mapCanvas.setInteractive(true, true);
			addComponent(mapCanvas, 10);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/**
	 * Each entry is start + i * step for i from 0 to count - 1, so start 0.5, step 0.25 and count
	 * 3 give "0.5", "0.75" and "1.0"; an entry's position is the index applyToMap later passes to
	 * the parameter object.
	 */
	public void refreshValues() {
		try {
			final EikonalParams eik = AppContext.getInstance().getEikonalParams();

			valueCombo.removeAllItems();
			if (eik == null)
				return;

			for (int i = 0; i < eik.getCount(); i++) {
				final double f = eik.getStart() + i * eik.getStep();
				valueCombo.addItem(Double.toString(f));
			}
			// With a count of 0 the combo is empty, so selecting index 0 throws
			// IllegalArgumentException, which the catch below logs.
			valueCombo.setSelectedIndex(0);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	public void applyToMap() {
		try {
			// get eikonal parameters
			final EikonalParams eik = AppContext.getInstance().getEikonalParams();

			// clear map canvas
			final AnalysisRun map = mapCanvas.getRun();
			// Layers are cleared before the null check, so with no parameters the chart is
			// refreshed empty.
			map.clearLayers();

			if (eik == null) {
				map.refresh();
				return;
			}

			// select layer
			Layer layer = null;
			// Only one branch can match because the selected index is a single value; with no
			// selection (-1) layer stays null and only the checked overlays are drawn.
			if (typeCombo.getSelectedIndex() == 0)
				layer = eik.getDefaultLayer();
			if (typeCombo.getSelectedIndex() == 1)
				layer = eik.getLayerForIndex(valueCombo.getSelectedIndex());
			if (typeCombo.getSelectedIndex() == 2)
				layer = eik.getAlternateLayerForIndex(valueCombo.getSelectedIndex());
			// The typed text is parsed by FieldParser and narrowed to float before the lookup.
			if (typeCombo.getSelectedIndex() == 3)
				layer = eik.getLayerForValue((float) FieldParser.parseDouble(valueField, 0.,
						0., 100000.));

			// set layer
			try {
				if (layer != null) {
					// The returned layer object itself is flagged as a basemap before it is added.
					layer.basemap = true;
					map.addLayer(layer, 0);
				}
			} catch (Exception e) {
				throw e;
			}

			// Contour and grid load failures are only printed, so the selected layer is still
			// drawn; all three layers are added with position 0, in the order selected, contour,
			// grid.
			if (contourCheck.isSelected()) {
				try {
					final Layer contourLayer = GridFactory.loadLayer(strings[1]);
					map.addLayer(contourLayer, 0);
				} catch (final Exception e) {
					e.printStackTrace();
				}
			}

			if (gridCheck.isSelected()) {
				try {
					final Layer gridLayer = GridFactory
							.loadLayer(strings[0]);
					map.addLayer(gridLayer, 0);
				} catch (final Exception e) {
					e.printStackTrace();
				}
			}

			// The chart's layer type is set after all layers are added and just before the redraw.
			map.getSettings().setLayerType(LayerType.Basemap);
			map.refresh();
		} catch (final Exception e) {
			ErrorLog.log(e);
		}
	}

	@Override
	public void itemStateChanged(final ItemEvent event) {
		try {
			if (updating) return;
			
			valueField.setEnabled(typeCombo.getSelectedIndex() == 3);
			valueCombo.setEnabled(typeCombo.getSelectedIndex() == 1
					|| typeCombo.getSelectedIndex() == 2);

			// A JComboBox selection change fires one event for the deselected item and one for the
			// selected item, so each change runs applyToMap twice.
			if (event.getSource() == typeCombo)
				applyToMap();

			if (event.getSource() == valueCombo)
				applyToMap();
		} catch (final Exception e) {
			ErrorLog.log(e);
		}
	}

	@Override
	public void actionPerformed(final ActionEvent event) {
		try {
			// Sources here are Enter in valueField, both checkboxes and applyButton; each rebuilds
			// the whole map.
			applyToMap();
		} catch (final Exception e) {
			ErrorLog.log(e);
		}
	} 

	/**
	 * The table is static, so it is filled when the class initializes, before the instance field
	 * initializers above read strings[8] and strings[10].
	 */
	private static final String[] strings = { decode(""),// 0
			decode(""), decode(""), decode(""),// 3
			decode(""), decode(""), decode(""), decode(""), // 7
			decode(""), decode(""), decode(""), }; // 10

	// strings are stored XOR-masked with a repeating five-value key
	private static String decode(final String encoded) {
		final char[] chars = encoded.toCharArray();
		int index = 0;
		while (index < chars.length) {
			final int key;
			// The position modulo 5 picks the key, so position 7 uses 7 % 5 = 2 and key 8; because
			// XOR undoes itself, applying decode twice returns the input.
			switch (index % 5) {
			case 0:
				key = 60;
				break;
			case 1:
				key = 19;
				break;
			case 2:
				key = 8;
				break;
			case 3:
				key = 14;
				break;
			default:
				key = 118;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		// Interning makes equal decoded results share one String instance.
		return new String(chars).intern();
	}
}
