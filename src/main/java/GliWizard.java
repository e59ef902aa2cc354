/*
 * The constructor runs the whole import. It shows a multi-select file dialog and records its
 * folder for later dialogs. It then fills a SurveySettings with the work folder, a free project
 * name and the chosen paths.
 */
import java.io.File;
import java.util.ArrayList;

import javax.swing.JFileChooser;

/**
 * Imports GLI trace files into a new project named by the first file; settings stay null when cancelled.
 */
public class GliWizard {
	public SurveySettings settings;
	protected String projectName;

	public GliWizard() {
		try {
			JFileChooser chooser = new JFileChooser();
			FileChooserUtil.prepare(chooser);
			chooser.setMultiSelectionEnabled(true);
			// Returning before settings is assigned leaves it null, which is how a caller sees a
			// cancel.
			if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) return;
			FileChooserUtil.remember(chooser);
			ArrayList<String> files = new ArrayList<String>();
			for (File file : chooser.getSelectedFiles()) files.add(file.getAbsolutePath());
			if (files.isEmpty()) return;
			// The name comes from the first chosen path.
			projectName = ProjectLoader.getFreeName(files.get(0));
			settings = new SurveySettings();
			settings.values.put(Launcher.strings[12], AppContext.getWorkDir());
			settings.values.put(Launcher.strings[4], projectName);
			settings.values.put(Launcher.strings[9], files);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	public String getProjectName() {
		return projectName;
	}
}
