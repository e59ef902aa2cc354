import java.util.ArrayList;

/**
 * The projects to create, one settings each.
 */
public class ProjectDocument {
	public ArrayList<SurveySettings> settings = new ArrayList<SurveySettings>();

	public void add(SurveySettings projectSettings) {
		settings.add(projectSettings);
	}
}
