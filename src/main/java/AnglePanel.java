/*
 * A Swing panel for an angular filter: a heading and an elevation, each edited through a text
 * field and slider pair, plus an enable box, a flag box and an AngleView preview. Field and slider
 * edits keep each other in step, and each slider move, Enter press or box click is reported
 * through updateHandler so listeners can call applyAngles. applyAngles marks every series
 * included; then, when the filter is enabled and the data set has the azimuth column, it hands the
 * angles in radians to AngleModel and keeps only the series it accepts. suppressEvents is shared
 * state that silences stateChanged while code moves a slider itself.
 */
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class AnglePanel extends BasePanel implements ComponentListener, ActionListener, ChangeListener, Refreshable
{
	/**
	 * Listeners registered here hear of every slider move that is not suppressed, every action
	 * event and every onChanged call; this panel is always the sender and the argument is always
	 * null.
	 */
	protected Notifier updateHandler = new Notifier();

	public Notifier getUpdateHandler(){
		return updateHandler;}
		protected JCheckBox enableCheckBox = new JCheckBox(strings[0]);
		protected JCheckBox flagCheckBox = new JCheckBox(strings[4]);
		protected JSlider headingSlider = new JSlider();
		protected JSlider elevationSlider = new JSlider();
		protected JTextField headingField = new JTextField("");
		protected JTextField elevationField = new JTextField(strings[2]);
		protected AngleView view = new AngleView(this);
		protected BasePanel headingRow;
		protected BasePanel elevationRow;
		protected AngleModel model = new AngleModel();
		/**
		 * Set around slider moves made by code, so stateChanged returns at once and neither
		 * rewrites the text field nor notifies listeners.
		 */
		protected boolean suppressEvents = false;
		private static final String[] strings;

		public AnglePanel()
		{
			super(Orientation.Vertical, 3, strings[5]);
			try
			{
				// Top row holds the two check boxes; the second row holds the heading row, the
				// elevation row and the view.
				BasePanel row = addPanel(3, null, 0);
				row.addComponent(enableCheckBox, 0x1);
				row.addComponent(flagCheckBox, 0x1);
				row = addPanel(3, null, 10);
				headingRow = row.addPanel(0, "", 5);
				headingRow.addComponent(new JLabel(strings[1]), 0);
				headingRow.addComponent(headingField, 0);
				headingRow.addComponent(headingSlider, 0);
				headingRow.addGap(10);
				elevationRow = row.addPanel(0, "", 5);
				elevationRow.addComponent(new JLabel(strings[3]), 0);
				elevationRow.addComponent(elevationField, 0);
				elevationRow.addComponent(elevationSlider, 0);
				elevationRow.addGap(10);
				// Takes the default label background so the view paints in the same colour as the
				// surrounding labels.
				view.backgroundColor = new JLabel("").getBackground();
				row.addComponent(view, 5);
				int width = 70;
				int height = 70;
				view.setMinimumSize(new Dimension(width, height));
				view.setPreferredSize(new Dimension(width, height));
				// Heading runs 0..359, so 360 is never a separate slider position; elevation runs
				// 0..180 and starts at 45. These values are set before the listeners are added, so
				// they raise no stateChanged on this panel.
				headingSlider.setMinimum(0);
				headingSlider.setMaximum(359);
				headingSlider.setValue(0);
				elevationSlider.setMinimum(0);
				elevationSlider.setMaximum(180);
				elevationSlider.setValue(45);
				headingSlider.addChangeListener(this);
				elevationSlider.addChangeListener(this);
				enableCheckBox.addActionListener(this);
				flagCheckBox.addActionListener(this);
				headingField.addActionListener(this);
				elevationField.addActionListener(this);
				// The inputs start disabled because the enable box starts cleared.
				enableCheckBox.setSelected(false);
				headingField.setEnabled(enableCheckBox.isSelected());
				headingSlider.setEnabled(enableCheckBox.isSelected());
				elevationField.setEnabled(enableCheckBox.isSelected());
				elevationSlider.setEnabled(enableCheckBox.isSelected());
				addComponentListener(this);
			}
			catch (Exception exception)
			{
				ErrorLog.log(exception);
			}
		}

		/**
		 * Resets every series to included, then filters by azimuth. With updateLayerFlags, a
		 * layer's visible flag can only be cleared here, never set: a layer that is already hidden
		 * stays hidden even when its series passes.
		 */
		public void applyAngles(DataSet dataSet, boolean updateLayerFlags)
		{
			boolean breakFlag = ShotType.flag;
			try
			{
				if (dataSet == null)
					return;
				int seriesIndex = 0;
				do
				{
					if (seriesIndex >= dataSet.size())
						break;
					dataSet.get(seriesIndex).included = true;
					seriesIndex++;
					if (breakFlag)
						break;
				}
				while (true);
				// When the filter is off or the data set lacks the azimuth column, every series
				// stays included.
				if (!enableCheckBox.isSelected())
					return;
				if (!dataSet.getColumns().hasColumn(strings[6], strings[7]))
					return;
				// Degrees are read from the fields (heading within -720..720 with default 0,
				// elevation within 0..180 with default 45) and turned into radians; for example,
				// 90 becomes PI/2, about 1.5708.
				double heading = Math.PI * FieldParser.parseDouble(headingField, 0.0D, -720D, 720D) / 180D;
				double elevation = Math.PI * FieldParser.parseDouble(elevationField, 45D, 0.0D, 180D) / 180D;
				model.set(heading, elevation, flagCheckBox.isSelected());
				// The view is given the same angles back in degrees, so it draws what the model
				// filters with.
				view.elevation = (180D * elevation) / Math.PI;
				view.heading = (180D * heading) / Math.PI;
				view.flagged = flagCheckBox.isSelected();
				view.repaint();
				int azimuthIndex = dataSet.getColumns().indexOf(strings[6], strings[7]);
				int i = 0;
				do
				{
					if (i >= dataSet.size())
						break;
					Series series = dataSet.get(i);
					double seriesAzimuth = series.getRow().getDouble(azimuthIndex);
					// Inclusion is recomputed for each series from its own azimuth cell, replacing
					// the true set by the reset loop.
					series.included = model.accepts(seriesAzimuth);
					if (updateLayerFlags)
					{
						series.layer.visible = series.layer.visible && series.included;
					}
					i++;
				}
				while (!breakFlag);
			}
			catch (Exception exception)
			{
				ErrorLog.log(exception);
			}
		}

		@Override
		public void stateChanged(ChangeEvent event)
		{
			try
			{
				if (suppressEvents)
					return;
				// Copies the slider position into its field; for example, the heading slider at
				// 270 writes "270".
				if (event.getSource() == headingSlider)
					headingField.setText(Integer.toString(headingSlider.getValue()));
				if (event.getSource() == elevationSlider)
					elevationField.setText(Integer.toString(elevationSlider.getValue()));
				updateHandler.notifyListeners(this, null);
			}
			catch (Exception exception)
			{
				ErrorLog.log(exception);
			}
		}

		public boolean isAnglesEnabled()
		{
			return enableCheckBox.isSelected();
		}

		/**
		 * Selecting the box this way does not pass through actionPerformed, so the four inputs are
		 * enabled or disabled here to match. No listeners are notified.
		 */
		public void setAnglesEnabled(boolean enableState)
		{
			enableCheckBox.setSelected(enableState);
			headingField.setEnabled(enableCheckBox.isSelected());
			headingSlider.setEnabled(enableCheckBox.isSelected());
			elevationField.setEnabled(enableCheckBox.isSelected());
			elevationSlider.setEnabled(enableCheckBox.isSelected());
		}

		public double getHeadingRadians()
		{
			// Reads whole degrees (default 0, bounds -360..360) and converts them; for example,
			// "180" gives PI.
			return Math.PI * FieldParser.parseInt(headingField, 0, -360, 360) / 180D;
		}

		public void setHeadingRadians(double radians)
		{
			try
			{
				// The cast truncates toward zero: 1.0 rad is 57.29 degrees and becomes 57, so a
				// later get can differ slightly from the radians passed in.
				int degrees = (int)((radians * 180D) / Math.PI);
				headingField.setText(Integer.toString(degrees));
				// The field is already updated, so the slider is moved with stateChanged silenced;
				// this setter notifies no listeners.
				suppressEvents = true;
				headingSlider.setValue(degrees);
				suppressEvents = false;
			}
			catch (Exception exception)
			{
				ErrorLog.log(exception);
			}
		}

		public double getElevationRadians()
		{
			// Same conversion as the heading, with default 45 and bounds 0..180; for example, "45"
			// gives PI/4.
			return Math.PI * FieldParser.parseInt(elevationField, 45, 0, 180) / 180D;
		}

		public void setElevationRadians(double radians)
		{
			try
			{
				// Same truncation as setHeadingRadians; for example, PI/2 gives 90.
				int degrees = (int)((radians * 180D) / Math.PI);
				elevationField.setText(Integer.toString(degrees));
				suppressEvents = true;
				elevationSlider.setValue(degrees);
				suppressEvents = false;
			}
			catch (Exception exception)
			{
				ErrorLog.log(exception);
			}
		}

		/**
		 * Handles Enter in either field and clicks on either box. A field's value is normalised
		 * and its slider moved silently; then, whatever the source, the inputs follow the enable
		 * box and listeners are notified once.
		 */
		@Override
		public void actionPerformed(ActionEvent evt)
		{
			boolean breakFlag = ShotType.flag;
			try
			{
				if (elevationField == evt.getSource())
				{
					// Elevation is truncated and clamped to 0..180 before the slider moves, so
					// 45.9 becomes 45. The field text itself is left as typed.
					int elevation = (int)FieldParser.parseDouble(elevationField, 45D, 0.0D, 180D);
					elevation = Math.max(elevation, 0);
					elevation = Math.min(elevation, 180);
					suppressEvents = true;
					elevationSlider.setValue(elevation);
					suppressEvents = false;
				}
				if (headingField == evt.getSource())
				{
					// Heading is wrapped into 0..359 by adding or subtracting 360: -90 becomes 270
					// and 450 becomes 90. Unlike elevation, the field is rewritten with the
					// wrapped value.
					int heading = (int)FieldParser.parseDouble(headingField, 0.0D, -720D, 720D);
					do
					{
						if (heading >= 0)
							break;
						heading += 360;
						if (breakFlag)
							break;
					}
					while (true);
					while (heading >= 360)
					{
						heading -= 360;
						if (breakFlag)
							break;
					}
					headingField.setText(Integer.toString(heading));
					suppressEvents = true;
					headingSlider.setValue(heading);
					suppressEvents = false;
				}
				// This is how a click on the enable box takes effect: the enabled state of the
				// inputs is resynced on every action event.
				headingField.setEnabled(enableCheckBox.isSelected());
				headingSlider.setEnabled(enableCheckBox.isSelected());
				elevationField.setEnabled(enableCheckBox.isSelected());
				elevationSlider.setEnabled(enableCheckBox.isSelected());
				updateHandler.notifyListeners(this, null);
			}
			catch (Exception exception)
			{
				ErrorLog.log(exception);
			}
		}

		/**
		 * Relays a change from anything this panel listens to as its own notification, with this
		 * panel as the sender.
		 */
		public void onChanged(Object sender, Object args)
		{
			try
			{
				updateHandler.notifyListeners(this, null);
			}
			catch (Exception exception)
			{
				ErrorLog.log(exception);
			}
		}

		@Override
		public void componentShown(ComponentEvent event)
		{
		}

		@Override
		public void componentResized(ComponentEvent event)
		{
		}

		@Override
		public void componentMoved(ComponentEvent event)
		{
		}

		@Override
		public void componentHidden(ComponentEvent event)
		{
		}

		/**
		 * Builds the eight-entry strings table. Each pass runs encoded through the XOR loop,
		 * interns the result and stores it in the current slot, and step picks the next slot; the
		 * default case handles the first pass at step -1. Case 6 fills slot 7 and publishes the
		 * array to strings before leaving the loop.
		 */
		static
		{
			String decoded[] = new String[8];
			int slot = 0;
			String encoded = "";
			int step = -1;
			decoding:
			do
			{
				char[] chars = encoded.toCharArray();
				int length = chars.length;
				int index = 0;
				// each character is XORed with a five-value rotating key
				while (index < length)
				{
					int key;
					switch (index % 5)
					{
					case 0:
						key = 59;
						break;
					case 1:
						key = 1;
						break;
					case 2:
						key = 26;
						break;
					case 3:
						key = 85;
						break;
					default:
						key = 116;
						break;
					}
					chars[index] = (char)(chars[index] ^ key);
					index++;
				}
				String value = (new String(chars)).intern();
				switch (step)
				{
				default:
					decoded[slot] = value;
					slot = 1;
					encoded = "";
					step = 0;
					break;

				case 0:
					decoded[slot] = value;
					slot = 2;
					encoded = "";
					step = 1;
					break;

				case 1:
					decoded[slot] = value;
					slot = 3;
					encoded = "";
					step = 2;
					break;

				case 2:
					decoded[slot] = value;
					slot = 4;
					encoded = "";
					step = 3;
					break;

				case 3:
					decoded[slot] = value;
					slot = 5;
					encoded = "";
					step = 4;
					break;

				case 4:
					decoded[slot] = value;
					slot = 6;
					encoded = "";
					step = 5;
					break;

				case 5:
					decoded[slot] = value;
					slot = 7;
					encoded = "";
					step = 6;
					break;

				case 6:
					decoded[slot] = value;
					strings = decoded;
					break decoding;
				}
			} while (true);
		}
	}
