/*
 * A modal dialog lists the projects of the work folder. When OK is pressed with at least two
 * projects selected, it joins their input-file lists, in list order, into the settings of one new
 * project. That project is held as a ProjectDocument under a free name. The dialog is shown from
 * the constructor and blocks there, so the caller reads getProjectDocument and getProjectName once
 * construction returns.
 */
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

/**
 * Merges projects of the work folder into a new one made from all their input files.
 */
public class MergeWizard extends JDialog implements ActionListener {
	/**
	 * Filled once, when the dialog is built.
	 */
	protected JList<String> projectList = new JList<String>(new Vector<String>(StartupDialog.listProjects()));
	protected JButton okButton, cancelButton;
	protected ProjectDocument projectDocument;
	protected String projectName;

	public MergeWizard() {
		try {
			BasePanel panel = BasePanel.create(3, null);
			panel.addComponent(new JScrollPane(projectList), 10);
			BasePanel buttons = new BasePanel(Orientation.Horizontal, 3, null);
			okButton = buttons.addButton(UIManager.getString("OptionPane.okButtonText"), this, 0);
			cancelButton = buttons.addButton(UIManager.getString("OptionPane.cancelButtonText"), this, 0);
			panel.addComponent(buttons, 0);
			getContentPane().add(panel);
			setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			setSize(400, 500);
			setLocationRelativeTo(null);
			// With APPLICATION_MODAL, this call does not return until the dialog is disposed.
			setVisible(true);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/** The chosen projects' input files, in order, as the settings of one project. */
	@SuppressWarnings("unchecked")
	protected void merge(List<String> projects) throws Exception {
		ArrayList<String> files = new ArrayList<String>();
		for (String project : projects) {
			// Reads each project's settings and appends the list stored under Launcher.strings[9];
			// the unchecked cast expects that value to be a List of String.
			files.addAll((List<String>) ProjectLoader.readSettings(project).values.get(Launcher.strings[9]));
		}
		// The new name is derived from the first file. If the chosen projects hold no files,
		// get(0) throws and neither field is set.
		projectName = ProjectLoader.getFreeName(files.get(0));
		SurveySettings settings = new SurveySettings();
		settings.values.put(Launcher.strings[12], AppContext.getWorkDir());
		settings.values.put(Launcher.strings[4], projectName);
		settings.values.put(Launcher.strings[9], files);
		projectDocument = new ProjectDocument();
		projectDocument.add(settings);
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		try {
			if (event.getSource() == okButton) {
				// With fewer than two projects selected, OK does nothing and the dialog stays
				// open.
				if (projectList.getSelectedValuesList().size() < 2) return;
				merge(projectList.getSelectedValuesList());
			}
			// Reached after a finished merge or from Cancel. If merge throws, dispose is skipped
			// and the dialog stays open.
			dispose();
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	public ProjectDocument getProjectDocument() {
		// Null unless a merge finished.
		return projectDocument;
	}

	public String getProjectName() {
		return projectName;
	}
}
