import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class Launcher {
    static final String[] strings;

    static {
        // Each entry is stored XOR-masked with a five-character key.
        final String[] encoded = {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", ""
        };
        final String[] decoded = new String[encoded.length];
        for (int n2 = 0; n2 < encoded.length; n2++) {
            final char[] charArray = encoded[n2].toCharArray();
            for (int j = 0; j < charArray.length; j++) {
                final char c2;
                switch (j % 5) {
                    case 0: {
                        c2 = '\u0013';
                        break;
                    }
                    case 1: {
                        c2 = 'V';
                        break;
                    }
                    case 2: {
                        c2 = '\u000b';
                        break;
                    }
                    case 3: {
                        c2 = '=';
                        break;
                    }
                    default: {
                        c2 = 'Q';
                        break;
                    }
                }
                charArray[j] = (char)(charArray[j] ^ c2);
            }
            decoded[n2] = new String(charArray).intern();
        }
        strings = decoded;
    }

    public static JFrame launch(String startupArgument, int mode, final String[] args) {
        final boolean debugMode = StartupChoice.debugMode;
        try {
            try {
                for (final UIManager.LookAndFeelInfo lookAndFeelInfo : UIManager.getInstalledLookAndFeels()) {
                    try {
                        System.out.println(lookAndFeelInfo.getName());
                        if (Launcher.strings[0].equals(lookAndFeelInfo.getName())) {
                            try {
                                UIManager.setLookAndFeel(lookAndFeelInfo.getClassName());
                                if (!debugMode) {
                                    break;
                                }
                            }
                            catch (Exception ex) {
                                throw ex;
                            }
                        }
                    }
                    catch (Exception ex2) {
                        throw ex2;
                    }
                    if (debugMode) {
                        break;
                    }
                }
            }
            catch (Exception ex3) {
                ex3.printStackTrace();
            }
            AppContext.getInstance().initialize();
            try {
                AppContext.threadCount = Runtime.getRuntime().availableProcessors();
                System.out.println(Launcher.strings[1] + AppContext.threadCount);
            }
            catch (Exception ex4) {
                ex4.printStackTrace();
            }
            AppContext.threadCount = Math.max(AppContext.threadCount, 1);
            AppContext.getInstance().properties = new HashMap();
            StartupChoice startupChoice;
            Label_0472: {
                if (mode == 1) {
                    startupChoice = new StartupChoice(startupArgument, 1);
                    if (!debugMode) {
                        break Label_0472;
                    }
                }
                startupChoice = new StartupChoice(startupArgument, 2);
            }
            try {
                if (startupChoice.action == StartupAction.Cancel) {
                    System.exit(0);
                }
            }
            catch (Exception ex7) {
                throw ex7;
            }
            if (startupChoice.action == StartupAction.ImportMultiple) {
                return importMultiple();
            }
            if (startupChoice.action == StartupAction.OpenProject) {
                return openProjectFrame(null);
            }
            if (startupChoice.action == StartupAction.Synthetic2D) {
                return openSynthetic2D();
            }
            if (startupChoice.action == StartupAction.Merge) {
                return openMerge();
            }
            if (startupChoice.action == StartupAction.ImportSegy) {
                return importSegy(false);
            }
            if (startupChoice.action == StartupAction.ImportMarine2D) {
                return importMarine2D();
            }
            if (startupChoice.action == StartupAction.ImportSegyExp) {
                return importSegy(true);
            }
            if (startupChoice.action == StartupAction.ImportGLI) {
                return openGliImport();
            }
            if (startupChoice.action == StartupAction.ImportSei2D) {
                return importSei2D();
            }
            return null;
        }
        catch (Exception ex10) {
            ex10.printStackTrace();
            return null;
        }
    }

    protected static void printFlags() {
        final boolean debugMode = StartupChoice.debugMode;
        try {
            int n = 0;
            final int n2 = n | 0x1;
            System.err.println(Launcher.strings[39] + n2);
            n = (n2 | 0x2);
            System.err.println(Launcher.strings[39] + n);
            System.err.println(Launcher.strings[42] + (n & 0x1));
            System.err.println(Launcher.strings[40] + (n & 0x2));
            if ((n & 0x1) == 0x0) {
                n |= 1;
                if (debugMode) {
                    n &= -2;
                }
            }
            else {
                n &= -2;
            }
            System.err.println(Launcher.strings[41] + n + " " + (n & 0x1));
            if ((n & 0x1) == 0x0) {
                n |= 1;
                if (debugMode) {
                    n &= -2;
                }
            }
            else {
                n &= -2;
            }
            System.err.println(Launcher.strings[41] + n + " " + (n & 0x1));
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected static JFrame openMerge() {
        try {
            final MergeWizard mergeWizard = new MergeWizard();
            final ProjectDocument projectDocument = mergeWizard.getProjectDocument();
            if (projectDocument == null) {
                return null;
            }
            new ProjectLoader(projectDocument);
            return openProjectFrame(mergeWizard.getProjectName());
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    protected static JFrame openSynthetic2D() {
        try {
            final SyntheticWindow syntheticWindow = new SyntheticWindow();
            AppContext.getInstance().register(syntheticWindow);
            return syntheticWindow;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    protected static JFrame openGliImport() {
        try {
            final GliWizard gliWizard = new GliWizard();
            if (gliWizard.settings == null) {
                return null;
            }
            final ProjectDocument projectDocument = new ProjectDocument();
            projectDocument.add(gliWizard.settings);
            new ProjectLoader(projectDocument);
            return openProjectFrame(gliWizard.getProjectName());
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    protected static JFrame importSei2D() {
        final boolean debugMode = StartupChoice.debugMode;
        try {
            final JFileChooser chooser = new JFileChooser();
            FileChooserUtil.prepare(chooser);
            chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) {
                return null;
            }
            FileChooserUtil.remember(chooser);
            final String name = chooser.getSelectedFile().getName();
            final String absolutePath = chooser.getSelectedFile().getAbsolutePath();
            final DataFile dataFile = new DataFile();
            dataFile.load(absolutePath);
            if (!dataFile.isValid()) {
                JOptionPane.showMessageDialog(null, Launcher.strings[34], Launcher.strings[34], JOptionPane.ERROR_MESSAGE);
                return null;
            }
            final String baseName = Launcher.strings[36] + CsvParser.clean(name);
            int n = 1;
            String projectName = baseName + Launcher.strings[37] + Integer.toString(n);
            String candidatePath = AppContext.getWorkDir() + "" + projectName;
            // Pick the first numbered project name that is not taken yet.
            while (FileUtil.exists(candidatePath)) {
                ++n;
                projectName = baseName + Launcher.strings[37] + Integer.toString(n);
                candidatePath = AppContext.getWorkDir() + "" + projectName;
                if (debugMode) {
                    break;
                }
            }
            final ArrayList<String> list = new ArrayList<String>();
            list.add(absolutePath);
            final SurveySettings surveySettings = new SurveySettings();
            surveySettings.values.put(Launcher.strings[12], AppContext.getWorkDir());
            surveySettings.values.put(Launcher.strings[4], projectName);
            surveySettings.values.put(Launcher.strings[7], Launcher.strings[35]);
            surveySettings.values.put(Launcher.strings[14], Launcher.strings[38]);
            surveySettings.values.put(Launcher.strings[9], list);
            surveySettings.overrideSampleRate = false;
            surveySettings.sampleRate = 22222.0f;
            surveySettings.schema = new ColumnSchema();
            surveySettings.schema.initDefaults();
            final ProjectDocument projectDocument = new ProjectDocument();
            projectDocument.add(surveySettings);
            new ProjectLoader(projectDocument);
            AppContext.projectOpened = true;
            AppContext.getInstance().setName(projectName);
            final MainWindow mainWindow = new MainWindow(false);
            AppContext.getInstance().register(mainWindow);
            return mainWindow;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    protected static JFrame importMultiple() {
        final boolean debugMode = StartupChoice.debugMode;
        try {
            final ImportWizard importWizard = new ImportWizard();
            if (!importWizard.accepted) {
                return null;
            }
            final DataTable table = importWizard.getTable();
            final int nameColumn = table.getColumnIndex(Launcher.strings[33]);
            final int fileColumn = table.getColumnIndex(Launcher.strings[32]);
            final ProjectDocument projectDocument = new ProjectDocument();
            int n = 0;
            while (n < table.getRowCount()) {
                final String projectName = table.getText(n, nameColumn);
                final String file = table.getText(n, fileColumn);
                final ArrayList<String> list = new ArrayList<String>();
                list.add(file);
                final SurveySettings surveySettings = new SurveySettings();
                surveySettings.values.put(Launcher.strings[12], AppContext.getWorkDir());
                surveySettings.values.put(Launcher.strings[4], projectName);
                surveySettings.values.put(Launcher.strings[7], importWizard.getDataType().getName());
                surveySettings.values.put(Launcher.strings[14], importWizard.getDataFormat().getLabel());
                surveySettings.values.put(Launcher.strings[6], importWizard.getColumnSummary());
                surveySettings.values.put(Launcher.strings[9], list);
                surveySettings.overrideSampleRate = importWizard.isSampleRateOverridden();
                surveySettings.sampleRate = importWizard.getSampleRate();
                surveySettings.firstRangeEnabled = false;
                surveySettings.firstRangeMin = 100.0f;
                surveySettings.firstRangeMax = 100.0f;
                surveySettings.secondRangeEnabled = false;
                surveySettings.secondRangeMin = 1111.0f;
                surveySettings.secondRangeMax = 1111.0f;
                projectDocument.add(surveySettings);
                ++n;
                if (debugMode) {
                    break;
                }
            }
            new ProjectLoader(projectDocument);
            return openProjectFrame(null);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    protected static JFrame importSegy(final boolean experimental) {
        try {
            final ImportSettings appContext2 = new ImportSettings();
            final ArrayList<PageEntry> list = new ArrayList<PageEntry>();
            Label_0434: {
                if (experimental) {
                    final ListSummaryPanel listSummaryPanel = new ListSummaryPanel(appContext2);
                    final TracePage tracePage = new TracePage(appContext2);
                    final AnalysisPanel analysisPanel = new AnalysisPanel(appContext2);
                    final ImportSettingsPage settingsPanel2 = new ImportSettingsPage(appContext2);
                    list.add(new PageEntry(tracePage, Launcher.strings[10], Launcher.strings[2]));
                    list.add(new PageEntry(settingsPanel2, Launcher.strings[26], Launcher.strings[31]));
                    list.add(new PageEntry(listSummaryPanel, Launcher.strings[8], Launcher.strings[13]));
                    list.add(new PageEntry(analysisPanel, Launcher.strings[3], Launcher.strings[5]));
                    if (!StartupChoice.debugMode) {
                        break Label_0434;
                    }
                }
                final ListSummaryPanel summaryPanel = new ListSummaryPanel(appContext2);
                final TracePage tracePage2 = new TracePage(appContext2);
                final ChannelPage channelPage = new ChannelPage(appContext2);
                final ImportSettingsPage settingsPanel = new ImportSettingsPage(appContext2);
                final LayerSettingsPanel layerSettingsPanel = new LayerSettingsPanel(Launcher.strings[24], appContext2);
                final RangePage rangePage = new RangePage(Launcher.strings[24], appContext2);
                final LayerSettingsPanel layerSettingsPanel2 = new LayerSettingsPanel(Launcher.strings[28], appContext2);
                final RangePage rangePage2 = new RangePage(Launcher.strings[28], appContext2);
                final RangePage rangePage3 = new RangePage(Launcher.strings[25], appContext2);
                final OptionPage optionPage = new OptionPage(appContext2);
                list.add(new PageEntry(tracePage2, Launcher.strings[10], Launcher.strings[2]));
                list.add(new PageEntry(settingsPanel, Launcher.strings[26], Launcher.strings[31]));
                list.add(new PageEntry(summaryPanel, Launcher.strings[8], Launcher.strings[13]));
                list.add(new PageEntry(channelPage, Launcher.strings[3], Launcher.strings[5]));
                list.add(new PageEntry(optionPage, Launcher.strings[15], Launcher.strings[22]));
                list.add(new PageEntry(layerSettingsPanel, Launcher.strings[23], Launcher.strings[21]));
                list.add(new PageEntry(rangePage, Launcher.strings[16], Launcher.strings[19]));
                list.add(new PageEntry(layerSettingsPanel2, Launcher.strings[17], Launcher.strings[27]));
                list.add(new PageEntry(rangePage2, Launcher.strings[18], Launcher.strings[29]));
                list.add(new PageEntry(rangePage3, Launcher.strings[30], Launcher.strings[20]));
            }
            final WizardDialog wizardDialog = new WizardDialog(list, Launcher.strings[11], 1000, 800);
            wizardDialog.showDialog();
            if (!wizardDialog.accepted) {
                return null;
            }
            appContext2.headerFormat.apply();
            final SurveySettings surveySettings = new SurveySettings();
            surveySettings.values.put(Launcher.strings[12], AppContext.getWorkDir());
            surveySettings.values.put(Launcher.strings[4], appContext2.projectName);
            surveySettings.values.put(Launcher.strings[7], appContext2.dataType);
            surveySettings.values.put(Launcher.strings[14], appContext2.dataFormat);
            surveySettings.values.put(Launcher.strings[6], appContext2.headerFormat.getSummary());
            surveySettings.values.put(Launcher.strings[9], appContext2.fileNames);
            surveySettings.headerStart = appContext2.headerStart;
            surveySettings.headerEnd = appContext2.headerEnd;
            surveySettings.overrideSampleRate = appContext2.overrideSampleRate;
            surveySettings.sampleRate = appContext2.sampleRate;
            surveySettings.sampleScale = appContext2.sampleScale;
            surveySettings.coordinateScale = appContext2.coordinateScale;
            surveySettings.coordinateOffsetY = appContext2.coordinateOffsetY;
            surveySettings.coordinateOffsetX = appContext2.coordinateOffsetX;
            surveySettings.firstRangeEnabled = appContext2.firstRangeEnabled;
            surveySettings.firstRangeMin = appContext2.firstRangeMin;
            surveySettings.firstRangeMax = appContext2.firstRangeMax;
            surveySettings.secondRangeEnabled = appContext2.secondRangeEnabled;
            surveySettings.secondRangeMin = appContext2.secondRangeMin;
            surveySettings.secondRangeMax = appContext2.secondRangeMax;
            surveySettings.cropLeft = appContext2.cropLeft;
            surveySettings.cropRight = appContext2.cropRight;
            surveySettings.cropTop = appContext2.cropTop;
            surveySettings.cropBottom = appContext2.cropBottom;
            final ProjectDocument projectDocument = new ProjectDocument();
            projectDocument.add(surveySettings);
            new ProjectLoader(projectDocument, appContext2.projectName);
            return openProjectFrame(appContext2.projectName);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    protected static JFrame importMarine2D() {
        try {
            final ImportSettings appContext2 = new ImportSettings();
            final ArrayList<PageEntry> list = new ArrayList<PageEntry>();
            final ListSummaryPanel listSummaryPanel = new ListSummaryPanel(appContext2);
            final TracePage tracePage = new TracePage(appContext2);
            final AnalysisPanel analysisPanel = new AnalysisPanel(appContext2);
            list.add(new PageEntry(tracePage, Launcher.strings[10], Launcher.strings[2]));
            list.add(new PageEntry(listSummaryPanel, Launcher.strings[8], Launcher.strings[13]));
            list.add(new PageEntry(analysisPanel, Launcher.strings[3], Launcher.strings[5]));
            final WizardDialog wizardDialog = new WizardDialog(list, Launcher.strings[11], 1000, 800);
            wizardDialog.showDialog();
            if (!wizardDialog.accepted) {
                return null;
            }
            appContext2.headerFormat.apply();
            final MarineSettings marineSettings = new MarineSettings();
            marineSettings.values.put(Launcher.strings[12], AppContext.getWorkDir());
            marineSettings.values.put(Launcher.strings[4], appContext2.projectName);
            marineSettings.values.put(Launcher.strings[7], appContext2.dataType);
            marineSettings.values.put(Launcher.strings[14], appContext2.dataFormat);
            marineSettings.values.put(Launcher.strings[6], appContext2.headerFormat.getSummary());
            marineSettings.values.put(Launcher.strings[9], appContext2.fileNames);
            final ProjectDocument projectDocument = new ProjectDocument();
            projectDocument.add(marineSettings);
            new ProjectLoader(projectDocument, appContext2.projectName);
            return openProjectFrame(appContext2.projectName);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public static JFrame openProjectFrame(String projectName) {
        try {
            boolean loadState = false;
            if (projectName == null) {
                final StartupDialog startupDialog = new StartupDialog(false);
                try {
                    if (!startupDialog.confirmed) {
                        System.exit(0);
                    }
                }
                catch (Exception ex2) {
                    throw ex2;
                }
                loadState = startupDialog.loadState;
                projectName = (String)AppContext.getInstance().properties.get(Launcher.strings[4]);
            }
            AppContext.getInstance().setName(projectName);
            final MainWindow mainWindow = new MainWindow(loadState);
            AppContext.getInstance().register(mainWindow);
            return mainWindow;
        }
        catch (Exception ex3) {
            ex3.printStackTrace();
            return null;
        }
    }
}
