/*
 * Shows a modal list of the project folders in the work folder. The constructor blocks on
 * setVisible until the dialog closes, and afterwards confirmed and loadState tell the caller what
 * was chosen. OK with a selection stores the project name in the application context's properties
 * and takes the check box's state. OK without a selection does nothing, while Cancel or closing
 * the window leaves confirmed false.
 */
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

/**
 * Lists the projects in the work folder; the chosen one's name goes into the context properties.
 */
public class StartupDialog extends JDialog implements ActionListener {
	public boolean confirmed = false;
	public boolean loadState;
	/**
	 * The list is filled once, when the dialog is created, from listProjects.
	 */
	protected JList<String> projectList = new JList<String>(new Vector<String>(listProjects()));
	protected JCheckBox stateCheck = new JCheckBox();
	protected JButton okButton, cancelButton;

	public StartupDialog(boolean loadState) {
		try {
			this.loadState = loadState;
			stateCheck.setSelected(loadState);
			BasePanel panel = BasePanel.create(3, null);
			panel.addComponent(new JScrollPane(projectList), 10);
			panel.addComponent(stateCheck, 0);
			BasePanel buttons = new BasePanel(Orientation.Horizontal, 3, null);
			okButton = buttons.addButton(UIManager.getString("OptionPane.okButtonText"), this, 0);
			cancelButton = buttons.addButton(UIManager.getString("OptionPane.cancelButtonText"), this, 0);
			panel.addComponent(buttons, 0);
			getContentPane().add(panel);
			setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			setSize(400, 500);
			setLocationRelativeTo(null);
			setVisible(true);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/** The folders of the work folder that hold project settings, sorted. */
	public static ArrayList<String> listProjects() {
		ArrayList<String> projects = new ArrayList<String>();
		for (String name : FileUtil.list(AppContext.getWorkDir(), false, true)) {
			// A folder counts as a project only when it holds the ProjectLoader.SETTINGS file.
			if (FileUtil.exists(FileUtil.combine(AppContext.getWorkDir() + name, ProjectLoader.SETTINGS))) projects.add(name);
		}
		Collections.sort(projects);
		return projects;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		try {
			if (event.getSource() == okButton) {
				// Without a selection the dialog stays open, so the user can still pick a project
				// or cancel.
				if (projectList.getSelectedValue() == null) return;
				AppContext.getInstance().properties.put(Launcher.strings[4], projectList.getSelectedValue());
				loadState = stateCheck.isSelected();
				confirmed = true;
			}
			// Cancel, or any other source, closes the dialog with confirmed still false.
			dispose();
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
}
