/*
 * Reads a list of ensembles from a trace file and shows one at a time, picked by the spinner's
 * index into that list; subclasses draw the current one in showData. Opening a file replaces the
 * list, resizes the spinner range and redraws. Spinner changes and any action except the open
 * button also call showData. The record search moves the spinner to the ensemble whose key matches
 * the searched value.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Widget over the ensembles of a trace file: controls on the left, the view on the right.
 */
public abstract class EnsembleWidget extends JSplitPane implements ActionListener, ChangeListener {
	protected ArrayList<Ensemble> ensembles = new ArrayList<>();
	protected BasePanel controls = BasePanel.create(4, null);
	protected JButton openButton = controls.addButton("Open...", this, 0);
	/**
	 * The range is 0..0 until open sets one from the list size.
	 */
	protected JSpinner ensembleSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 0, 1));
	protected TraceImage image = new TraceImage();
	protected ValueSearchPanel recordSearch = new ValueSearchPanel();

	public EnsembleWidget() {
		super(JSplitPane.HORIZONTAL_SPLIT);
		try {
			ensembleSpinner.addChangeListener(this);
			// the record navigator: its value, a record of the project's header table, picks the ensemble of that key
			controls.addComponent(recordSearch, 0);
			// On each search action the spinner moves, and stateChanged then redraws.
			recordSearch.getActions().addListener((sender, arg) -> selectEnsemble(recordSearch.getValue()));
			if (AppContext.getInstance().getDataSource() != null) recordSearch.setModel(AppContext.getInstance().getDataSource().getTable());
			setLeftComponent(controls);
			setRightComponent(image);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/**
	 * The spinner is not on the panel until a subclass calls this.
	 */
	protected void addEnsembleSpinner() {
		controls.addLabeledField(new JLabel("Ensemble"), 0, ensembleSpinner, 10);
	}

	public void open(String path) throws Exception {
		ensembles = Ensemble.read(path);
		// Math.max keeps the bounds valid for an empty list; three ensembles give the range 0..2.
		ensembleSpinner.setModel(new SpinnerNumberModel(0, 0, Math.max(ensembles.size() - 1, 0), 1));
		showData();
	}

	protected Ensemble getEnsemble() {
		// Returns null when nothing is loaded.
		return ensembles.isEmpty() ? null : ensembles.get((Integer) ensembleSpinner.getValue());
	}

	protected void selectEnsemble(int key) {
		for (int i = 0; i < ensembles.size(); i++) {
			// There is no break, so with duplicate keys the last match wins; no match leaves the
			// spinner where it was.
			if (ensembles.get(i).key == key) ensembleSpinner.setValue(i);
		}
	}

	protected abstract void showData();

	@Override
	public void actionPerformed(ActionEvent ev) {
		try {
			if (ev.getSource() == openButton) {
				String path = FileChooserUtil.chooseFile();
				if (path != null) open(path);
			}
			else showData();
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	@Override
	public void stateChanged(ChangeEvent ev) {
		showData();
	}
}
