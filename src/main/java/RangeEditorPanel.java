/*
 * Lets the user set a numeric lower and upper bound, either by typing in two fields or through a
 * RangeBar, and tells one ChartListener when the range changes. The RangeBar is built with this
 * panel as its RangeListener: updateFields copies the editor's bounds into the text fields, and
 * notifyOwner passes the change on to the listener. Typed values, the checkbox and the button act
 * directly on the bar's RangeEditor, then repaint the bar and notify.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.ref.WeakReference;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class RangeEditorPanel extends BasePanel implements RangeListener, ActionListener {
	public static boolean enabled;
	/**
	 * The listener is held weakly, so this panel does not keep it reachable; once it has been
	 * collected, or if the constructor received null, notifications are skipped.
	 */
	protected WeakReference<ChartListener> listenerRef;
	protected RangeBar rangeBar;
	protected JLabel statusLabel;
	protected JTextField upperField;
	protected JTextField lowerField;
	protected JCheckBox enableBox;
	protected JButton applyButton;

	public RangeEditorPanel(ChartListener listener) {
		super(Orientation.Vertical, 0, null);
		try {
			upperField = new JTextField(" ");
			lowerField = new JTextField(" ");
			enableBox = new JCheckBox(strings[3]);
			if (listener != null) {
				listenerRef = new WeakReference<ChartListener>(listener);
			}
			this.statusLabel = addLabel("", 0, 0);
			this.statusLabel.setBorder(BorderFactory.createRaisedBevelBorder());
			this.statusLabel.setForeground(Color.blue);
			addComponent(enableBox, 0);
			GridBuilder gridBuilder = addGrid(0, 0);
			gridBuilder.addRow(0, new JLabel(strings[0]), lowerField);
			gridBuilder.addRow(1, new JLabel(strings[2]), upperField);
			// The range starts off: the checkbox is cleared and both fields are disabled, so typed
			// edits need enableBox to be ticked first.
			enableBox.setSelected(false);
			lowerField.setEnabled(false);
			upperField.setEnabled(false);
			lowerField.addActionListener(this);
			upperField.addActionListener(this);
			enableBox.addActionListener(this);
			rangeBar = new RangeBar(this);
			addComponent(rangeBar, 10);
			applyButton = addButton(strings[1], this, 0);
			LayoutUtil.apply(this, -2, null, true);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	@Override
	public void updateFields(Object sender) {
		try {
			// Both values are formatted with the span max - min as the second argument; with a
			// minimum of 2 and a maximum of 12, that span is 10 for each.
			double min = getRange().getMin();
			double max = getRange().getMax();
			lowerField.setText(CsvParser.formatValue(min, max - min));
			upperField.setText(CsvParser.formatValue(max, max - min));
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	@Override
	public void notifyOwner(Object sender) {
		try {
			notifyListener();
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	public void repaintChart() {
		this.rangeBar.repaint();
	}

	public RangeEditor getRange() {
		return this.rangeBar.getRangeEditor();
	}

	/**
	 * A null status is shown as empty text rather than passed to the label.
	 */
	public void setStatus(String status) {
		try {
			if (status == null) {
				statusLabel.setText("");
				return;
			}
			statusLabel.setText(status);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/**
	 * Exceptions thrown by the listener's onRangeChanged are caught and logged here, so they never
	 * reach the calling handler.
	 */
	protected void notifyListener() {
		try {
			if (this.listenerRef != null) {
				ChartListener listener = this.listenerRef.get();
				try {
					if (listener != null) {
						listener.onRangeChanged(this);
					}
				} catch (Exception e) {
					throw e;
				}
			}
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			if (e.getSource() == enableBox) {
				// Ticking only enables the fields and activates the editor; only unticking also
				// repaints the bar and notifies the listener.
				boolean checked = enableBox.isSelected();
				try {
					lowerField.setEnabled(checked);
					upperField.setEnabled(checked);
					rangeBar.getRangeEditor().setActive(checked);
					if (!checked) {
						rangeBar.repaint();
						notifyListener();
					}
					return;
				} catch (Exception e2) {
					throw e2;
				}
			}
			if (e.getSource() == lowerField) {
				// The minimum is parsed first and then given as a bound of newMin + 0.01 when the
				// maximum is parsed, so with a typed minimum of 5 the maximum's lower bound is
				// 5.01.
				double newMin = FieldParser.parseDouble(lowerField, getRange().getMin(), -1.0E20, 1.0E20);
				double newMax = FieldParser.parseDouble(upperField, getRange().getMax(), newMin + 0.01, 1.0E20);
				// The editor is deactivated around setRange and is left active afterwards,
				// whatever its earlier state.
				getRange().setActive(false);
				getRange().setRange(newMin, newMax);
				getRange().setActive(true);
				rangeBar.repaint();
				notifyListener();
				return;
			}
			if (e.getSource() == lowerField || e.getSource() == upperField) {
				// This branch mirrors the one above: the maximum is parsed first, and the minimum
				// is parsed with newMax - 0.01 as its upper bound.
				double newMax = FieldParser.parseDouble(upperField, getRange().getMax(), -1.0E20, 1.0E20);
				double newMin = FieldParser.parseDouble(lowerField, getRange().getMin(), -1.0E20, newMax - 0.01);
				getRange().setActive(false);
				getRange().setRange(newMin, newMax);
				getRange().setActive(true);
				rangeBar.repaint();
				notifyListener();
				return;
			}
			if (e.getSource() == applyButton) {
				// The button calls reset on the editor and reads neither text field.
				getRange().reset();
				rangeBar.repaint();
				notifyListener();
				return;
			}
		} catch (Exception e3) {
			ErrorLog.log(e3);
		}
	}

	/**
	 * The checkbox, field and button labels are read from this table by index; it is filled once,
	 * before any panel exists.
	 */
	private static final String[] strings;
	static {
		// Each entry is XORed with a repeating five-value key.
		String[] parts = new String[]{"", "", "", ""};
		String[] unscrambled = new String[parts.length];
		for (int currentIndex = 0; currentIndex < parts.length; currentIndex++) {
			char[] chars = parts[currentIndex].toCharArray();
			for (int offset = 0; offset < chars.length; offset++) {
				chars[offset] = (char)(chars[offset] ^ ((offset % 5 == 0) ? 13 : ((offset % 5 == 1) ? 27 : ((offset % 5 == 2) ? 40 : ((offset % 5 == 3) ? 39 : 85)))));
			}
			unscrambled[currentIndex] = new String(chars).intern();
		}
		strings = unscrambled;
	}
}
