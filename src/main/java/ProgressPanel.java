/*
 * Provides a panel that starts a RunTask over a start–end range, shows its progress and offers the
 * produced layer to listeners. run parses the two fields, creates a fresh result layer and starts
 * the task with this panel as the callback. The task reports back through setProgress. The
 * Notifier tells listeners when a run starts and when the auto checkbox is toggled. They then call
 * getResult, which returns the layer only while that box is checked.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

// ───────── ProgressPanel ─────────

public class ProgressPanel extends BasePanel implements ActionListener, Refreshable, Callback
{
	protected Notifier notifier = new Notifier();
	/**
	 * Controls whether getResult hands out the layer. run turns it on.
	 */
	protected JCheckBox autoCheck = new JCheckBox(strings[1]);
	protected JTextField startField = new JTextField(""), endField = new JTextField(strings[5]);
	protected JCheckBox stepCheck = new JCheckBox(strings[4]);
	protected JProgressBar progressBar = new JProgressBar();
	protected JButton runButton;
	protected Layer result;
		
	public Notifier getNotifier(){ return this.notifier; }
	
	public ProgressPanel()
	{ super(Orientation.Vertical, 0, null);
	
	  try {
		  
		  addComponent(autoCheck, 0); autoCheck.addActionListener(this);
		  
		  GridBuilder grid = addGrid(0, 0); int rowIdx = -1;
		  grid.addRow(++rowIdx, new JLabel(strings[3]), startField);
		  grid.addRow(++rowIdx, new JLabel(strings[0]), endField);
		  grid.addRow(++rowIdx, new JLabel(" "), stepCheck);
		  
		  runButton = addButton(strings[2], this, 0);
		  // With the range 0–1000, a progress value of 0–100 gets tenth-of-a-unit resolution.
		  addComponent(progressBar, 0); progressBar.setMaximum(1000); progressBar.setMinimum(0); addGap(10);
		  
	  } catch (Exception e){ ErrorLog.log(e); }
	  
	}
	
	/**
	 * setStatus ignores its text. setProgress scales d by 10, so d = 42.5 sets the bar to 425 of
	 * 1000. paintImmediately redraws that area at once instead of waiting for the event queue.
	 */
	public void setStatus(String s){} @Override public void setProgress(double d)
	{ try {if(progressBar != null){ progressBar.setValue((int)(d*(double)10)); progressBar.paintImmediately(0, 0, 777, 33); } } 
	  catch (Exception e){ ErrorLog.log(e); }
	}
	
	/**
	 * If the auto box is unchecked this returns null, even when a run has produced a layer.
	 */
	public Layer getResult(){ try {if(!autoCheck.isSelected()) return null; else return result;} catch (Exception e){ ErrorLog.log(e); return null; } }

	protected void run()
	{ try {
		
		// Each run replaces result with a new layer, so listeners see only the latest run.
		result = AppContext.getInstance().newLayer(); autoCheck.setSelected(true);
		// The end field is parsed with 30000 and the bounds start + 1 and start + 100000, so the
		// limits move with start. For start 500 they are 501 and 100500.
		double start = FieldParser.parseDouble(startField, 0, 0, 100000), end = FieldParser.parseDouble(endField, 30000, start + 1, start + 100000);
		RunTask task = new RunTask(this, start, end, stepCheck.isSelected(), result);
		task.start(AppContext.getInstance().getDataSource().getTable(), this);
		
		// The bar is reset and listeners are told after task.start returns.
		progressBar.setValue(0); notifier.notifyListeners(this, null);
		
	  } catch (Exception e){ ErrorLog.log(e); }
	}
	
	@Override
	public void actionPerformed(ActionEvent event)
	{ try {	
		
		if (event.getSource() == runButton){ this.run(); return; }
		// Only the run button and the auto checkbox register this listener. An auto toggle
		// notifies listeners so they can read getResult again.
		if (event.getSource() != autoCheck){ return; } notifier.notifyListeners(this, null);
		
	} catch (Exception e){ ErrorLog.log(e); }
	}

	public void onChanged(java.lang.Object sender, java.lang.Object e){ }
	
	/**
	 * Fills six slots in order, one decoded entry per outer pass. Case 4 stores slot 5 and
	 * publishes the table to strings.
	 */
	private static final String[] strings; static {
		// each entry is XOR-decoded with a repeating five-value key
		String[] table = new String[6];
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
				if (state == 0) {
					char[] work = buffer;
					int at = pos;
					while (at < limit) {
						char c = work[at];
						int key;
						switch (pos % 5) {
							case 0: key = 119; break;
							case 1: key = 120; break;
							case 2: key = 13; break;
							case 3: key = 24; break;
							default: key = 22; break;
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
						case 4: target[slot] = decoded; strings = table; break outer;
						default: target[slot] = decoded; target = table; slot = 1; encoded = ""; next = 0; continue outer;
					}
				}
				state = 0;
			}
		}
	}
}
