import java.io.Serializable;
import java.util.HashMap;

/**
 * What a project is made from: its input files and values by key, and the import options.
 */
public class SurveySettings implements Serializable {
	public HashMap<String, Object> values = new HashMap<String, Object>();
	public transient ColumnSchema schema = new ColumnSchema();
	public int headerStart, headerEnd;
	public boolean overrideSampleRate = false;
	public float sampleRate;
	public float sampleScale = 1.0f;
	public float coordinateScale = 1.0f;
	public float coordinateOffsetX, coordinateOffsetY;
	public boolean firstRangeEnabled, secondRangeEnabled;
	public float firstRangeMin, firstRangeMax, secondRangeMin, secondRangeMax;
	public int cropLeft, cropRight, cropTop, cropBottom;

	public SurveySettings() {
		schema.initDefaults();
	}
}
