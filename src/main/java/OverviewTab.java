/*
 * Copies a profile's semblance matrix into a Grid2D, places it on an axis from the profile's
 * baseOffset and scale, and shows it together with the profile's resampler on the chart; calling
 * setProfile again clears the chart's layers and shows the new profile.
 */
import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * The raw semblance grid of a profile (SemblanceJob.storeSemblance) over its points and time, with its picks.
 */
public class OverviewTab extends JPanel {
	protected ProfileSettings settings;
	protected ConfigStore store;
	protected ChartPanel chart = new ChartPanel(false);

	public OverviewTab(ProfileSettings settings, LineProfile profile, ConfigStore store) {
		super(new BorderLayout());
		this.settings = settings;
		this.store = store;
		add(chart, BorderLayout.CENTER);
		setProfile(profile);
	}

	public void setProfile(LineProfile profile) {
		try {
			AnalysisRun run = chart.getRun();
			run.clearLayers();
			if (profile != null && profile.grid != null) {
				// The column count comes from the first row, or 0 for an empty matrix; each row is
				// then copied up to its own length.
				Grid2D grid = new Grid2D(profile.grid.length, profile.grid.length > 0 ? profile.grid[0].length : 0);
				for (int i = 0; i < profile.grid.length; i++) {
					for (int j = 0; j < profile.grid[i].length; j++) grid.set(i, j, profile.grid[i][j]);
				}
				grid.setAxis(profile.baseOffset, profile.scale);
				run.addLayer(grid, 0);
				run.addLayer(profile.getResampler(), 0);
			}
			// Refresh runs even when nothing was added, so a null profile or grid leaves the chart
			// empty.
			run.refresh();
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
}
