/*
 * Builds a panel that chooses which basemap layer a chart shows and redraws the chart when the
 * choice changes. The constructor lays out two rows of controls above a ChartPanel: a type box, a
 * value box, a value field, label and grid checkboxes, and an apply button. reloadValues fills the
 * value box from the shared data series in AppContext. itemStateChanged and actionPerformed both
 * lead to apply, which rebuilds the chart's layer list from the current choices. The updating
 * flag, while true, stops selection changes from reaching apply.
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

// ───────── BasemapPanel ─────────

public class BasemapPanel extends BasePanel implements ActionListener, ItemListener
{	// data
	public ChartPanel chart;
	public JComboBox<String> typeBox = new JComboBox<String>(), valueBox = new JComboBox<String>();
	public JTextField valueField = new JTextField("");
	public JCheckBox gridCheck = new JCheckBox(strings[9]), labelCheck = new JCheckBox(strings[10]);
	public JButton applyButton;
	/**
	 * While true, itemStateChanged returns at once: the enabled states stay as they are and apply
	 * is not called.
	 */
	public boolean updating = false;
	final MapOwner owner;
	
	public BasemapPanel(MapOwner o, boolean allowSurface)
	{ super(Orientation.Vertical, 0, null); owner = o;
	  
	  try {
	  	
		  BasePanel firstRow = this.addPanel(0, null, 0);
		  firstRow.addComponent(typeBox, 0);
		  firstRow.addComponent(new JLabel(strings[8]), 0);
		  firstRow.addComponent(valueBox, 2);
		  firstRow.addComponent(new JLabel(strings[7]), 0);
		  firstRow.addComponent(valueField, 2);
		  // The type box index picks the layer source in apply: 0 default layer, 1 layer by
		  // value-box index, 2 alternate layer by value-box index, 3 layer by the typed number.
		  typeBox.addItem(strings[6]);
		  typeBox.addItem(strings[3]);
		  typeBox.addItem(strings[5]);
		  typeBox.addItem(strings[2]);
			
		  typeBox.setSelectedIndex(0);
		  
		  // Listeners are attached only after the initial selection, so building the panel does
		  // not trigger apply.
		  typeBox.addItemListener(this);
		  valueBox.addItemListener(this);
		  valueField.addActionListener(this);
		  
		  // Index 0 is selected here, so both the value field and the value box start disabled.
		  valueField.setEnabled(typeBox.getSelectedIndex() == 3);
		  valueBox.setEnabled((typeBox.getSelectedIndex() == 1)||(typeBox.getSelectedIndex() == 2));
		  
		  BasePanel secondRow = this.addPanel(0, null, 0);
		  secondRow.addComponent(labelCheck, 0);
		  labelCheck.addActionListener(this);
		  secondRow.addComponent(gridCheck, 0);
		  gridCheck.addActionListener(this);
		  applyButton = secondRow.addButton(strings[4], this, 0);
		  secondRow.addGap(10);
		  
		  LayoutUtil.apply(firstRow, -2, null, true);
		  LayoutUtil.apply(secondRow, -2, null, true);
		  
		  chart = new ChartPanel(true); chart.setOptions(true, true); chart.setInteractive(true, true);
		  this.addComponent(chart, 10); 
		  
	  } catch (Exception e){ ErrorLog.log(e); }
	  
	}
	
	public void reloadValues()
	{ try {	
		  // The value box is emptied before the null check, so a missing series leaves it empty.
		  DataSeries series = AppContext.getInstance().getFwiParams(); valueBox.removeAllItems();
		  if(series == null) return;
		  for (int idx = 0; idx < series.getCount(); ++idx){
			  // Each entry is start + idx × step; with start 10, step 0.5 and idx 3 the box gets
			  // "11.5".
			  double value = series.getStart() + (double)idx * series.getStep();
			  valueBox.addItem(Double.toString(value));
		  }
		  // With zero entries there is no index 0, so JComboBox throws here and the catch logs the
		  // error. Adding and selecting items fires itemStateChanged, which calls apply unless
		  // updating is true.
		  valueBox.setSelectedIndex(0);
		  
	  } catch (Exception e){ ErrorLog.log(e); }
	}
	
	public void apply()
	{ try {
		
		  DataSeries series = AppContext.getInstance().getFwiParams();
		  AnalysisRun analysis = chart.getRun();
		  // Layers are cleared first, so a null series still refreshes the chart, but with no
		  // layers.
		  analysis.clearLayers();
		  if(series == null){ analysis.refresh(); return; }
		  
		  Layer layer = null;
		  if(typeBox.getSelectedIndex() == 0) layer = series.getDefaultLayer();
		  if(typeBox.getSelectedIndex() == 1) layer = series.getLayerForIndex(valueBox.getSelectedIndex());
		  if(typeBox.getSelectedIndex() == 2) layer = series.getAlternateLayerForIndex(valueBox.getSelectedIndex());
		  // Text from the value field goes through FieldParser.parseDouble with the arguments 0, 0
		  // and 100000, and the result is narrowed to float.
		  if(typeBox.getSelectedIndex() == 3) layer = series.getLayerForValue((float) FieldParser.parseDouble(valueField, 0, 0, 100000));
		  
		  // Every addLayer call uses position 0. The basemap goes in first, then the grid, then
		  // the label layer.
		  if(layer != null){ layer.basemap = true; analysis.addLayer(layer, 0); }
		  // A grid or label layer that fails to load is only printed, so the other layers are
		  // still shown.
		  if(gridCheck.isSelected()){ try { analysis.addLayer(GridFactory.loadLayer(strings[0]), 0); } catch (Exception e) { e.printStackTrace(); } }
		  if(labelCheck.isSelected()){ try { analysis.addLayer(GridFactory.loadLayer(strings[1]), 0); } catch (Exception e) { e.printStackTrace(); } }		  
		  analysis.getSettings().setLayerType(LayerType.Basemap); analysis.refresh();
		  
	  } catch (Exception e){ ErrorLog.log(e); }
	}
	
	@Override
	public void itemStateChanged(ItemEvent event)
	{ try {
		  if(updating) return;
		  valueField.setEnabled(typeBox.getSelectedIndex() == 3);
		  valueBox.setEnabled((typeBox.getSelectedIndex() == 1)||(typeBox.getSelectedIndex() == 2));
		  // JComboBox sends one event for the deselected item and one for the selected item, so a
		  // single change can call apply twice.
		  if (event.getSource() == typeBox) apply();
		  if (event.getSource() == valueBox) apply();
		  
	  } catch (Exception e){ ErrorLog.log(e); }
	}
	
	@Override
	public void actionPerformed(ActionEvent event)
	{ try {
		  // The checkboxes, the apply button and Enter in the value field all lead here.
		  apply();
		  
		} catch (Exception e){ ErrorLog.log(e); }
	}
	
	/**
	 * Fills eleven slots in order, one decoded entry per outer pass. The step switch stores the
	 * entry at slot and sets the next slot. Case 9 stores slot 10 and publishes the table to
	 * strings.
	 */
	private static final String[] strings; static {
		// each entry is XOR-decoded with a repeating five-value key
		String[] table = new String[11];
		String[] target = table;
		int slot = 0;
		String encoded = "";
		int next = -1;
		outer: while (true) {
			int step = next;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int limit = length;
			char[] buffer = chars;
			int state;
			if (length <= 1) { state = 0; } else { state = 1; }
			while (true) {
				if (state == 0 && pos < limit) {
					char[] work = buffer;
					int at = pos;
					while (true) {
						char c = work[at];
						int key;
						switch (pos % 5) {
							case 0: key = 4; break;
							case 1: key = 108; break;
							case 2: key = 26; break;
							case 3: key = 63; break;
							default: key = 74; break;
						}
						work[at] = (char) (c ^ key);
						pos++;
						if (limit != 0) { break; }
						work = buffer;
						at = limit;
					}
					state = 1;
					continue;
				}
				if (limit <= pos) {
					String decoded = new String(buffer).intern();
					switch (step) {
						case 0: target[slot] = decoded; target = table; slot = 2; encoded = ""; next = 1; continue outer;
						case 1: target[slot] = decoded; target = table; slot = 3; encoded = ""; next = 2; continue outer;
						case 2: target[slot] = decoded; target = table; slot = 4; encoded = ""; next = 3; continue outer;
						case 3: target[slot] = decoded; target = table; slot = 5; encoded = ""; next = 4; continue outer;
						case 4: target[slot] = decoded; target = table; slot = 6; encoded = ""; next = 5; continue outer;
						case 5: target[slot] = decoded; target = table; slot = 7; encoded = ""; next = 6; continue outer;
						case 6: target[slot] = decoded; target = table; slot = 8; encoded = ""; next = 7; continue outer;
						case 7: target[slot] = decoded; target = table; slot = 9; encoded = ""; next = 8; continue outer;
						case 8: target[slot] = decoded; target = table; slot = 10; encoded = ""; next = 9; continue outer;
						case 9: target[slot] = decoded; strings = table; break outer;
						default: target[slot] = decoded; target = table; slot = 1; encoded = ""; next = 0; continue outer;
					}
				}
				state = 0;
			}
		}
	}
}
