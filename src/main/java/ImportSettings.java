import java.util.ArrayList;

/**
 * State the import wizard's pages share: each page writes its part when it is left.
 */
public class ImportSettings {
    public static boolean singlePass = false;
    public static boolean singleStep = false;
    public static boolean controlFlag = false;

    // trace page
    public String projectName = "";
    public String dataType = "";
    public String dataFormat = "";
    // input files and their trace header layout
    public ArrayList<String> fileNames = new ArrayList<String>();
    public ColumnSchema headerFormat = new ColumnSchema();
    // option page
    public boolean overrideSampleRate = false;
    public float sampleRate = 1000.0f;
    public float sampleScale = 1.0f;
    public float coordinateScale = 1.0f;
    public float coordinateOffsetX = 0.0f;
    public float coordinateOffsetY = 0.0f;
    public int cropLeft, cropRight, cropTop, cropBottom;
    // range pages, in the order they are made
    public int rangePages = 0;
    public boolean firstRangeEnabled = false;
    public float firstRangeMin, firstRangeMax;
    public boolean secondRangeEnabled = false;
    public float secondRangeMin, secondRangeMax;
    public int headerStart, headerEnd;
    // settings page
    public boolean enabled, extraEnabled, secondEnabled, thirdEnabled, fourthEnabled;
    public int secondCount;
    public float baseValue, ratio, lowCutoff, highCutoff, halfLimitB, limitA, fourthMin, fourthMax;

    public ImportSettings() {
        headerFormat.initDefaults();
    }
}
