import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * Plots one profile of the open project (by its number in the profile list): its picks' grid and the picks.
 */
public class ProfilePlotPanel extends JPanel {
	protected ChartPanel chart = new ChartPanel(false);
	protected LineProfile profile;

	public ProfilePlotPanel() {
		super(new BorderLayout());
		add(chart, BorderLayout.CENTER);
	}

	public void showProfile(int number) {
		AnalysisRun run = chart.getRun();
		run.clearLayers();
		try {
			profile = new LineProfile(ProfileListPanel.listProfiles().get(number));
			if (profile.getAxis().isValid()) run.addLayer(profile.buildGrid(), 0);
			run.addLayer(profile.getResampler(), 0);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
		run.refresh();
	}

	/** Lets the profile go. */
	public void finishEditing() {
		if (profile != null) profile.release();
		profile = null;
		chart.getRun().clearLayers();
		chart.getRun().refresh();
	}
}
