/*
 * Builds a horizontal split pane for working with one line profile: the left side holds a card
 * panel with profile list, parameter form, sequence view and pick control, and the right side
 * holds tabs with a profile table, a results chart, an overview and segment tabs. The profile
 * comes from the profile panel; the run button, or selecting the results tab, runs runAnalysis,
 * which draws it into the chart and attaches a cursor model. Moving that cursor selects the
 * nearest segment row. The diagram button turns the form fields into parameters and submits a
 * semblance job. A recompute event from the event bus, or a profile panel change, pushes the
 * profile into every tab. All labels and messages come from the static strings table built when
 * the class loads.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class LwrsWidget extends JSplitPane
    implements ItemListener, Refreshable, Listener, ActionListener, ChangeListener, WidgetInfo
{

	@Override
	public String getTitle() { return strings[22]; }
	@Override
	public String getKey() { return strings[0]; }
	@Override
	public String getSubtitle() { return strings[0]; }
	
	@Override
	public boolean isSelectable() { return true; }

	/**
	 * One settings object is shared by the overview tab and every segment tab, so a change made
	 * through one is seen by the others.
	 */
	protected ProfileSettings settings = new ProfileSettings();
	
	// Left panel.
	protected ProfileListPanel profilePanel;
	/**
	 * Views are registered under ViewKind keys in createLeftPanel, so this panel must exist before
	 * that method runs.
	 */
	protected CardPanel viewPanel = new CardPanel();
	protected SequenceView sequenceView;
	/**
	 * Store taken from the sequence view; the overview tab, the segment tabs and each semblance
	 * job all use this same instance.
	 */
	protected ConfigStore sequenceModel;
	
	// Right panel.
	protected JTabbedPane tabs = new JTabbedPane();
	protected PickControl pickControl;
	// Params edit controls
	protected GridBuilder paramsForm;
	/**
	 * The initial field texts are only defaults. applyParameters parses each field again against
	 * its own limits, so a blank field still yields a usable value.
	 */
	protected JTextField
		minSizeField = new JTextField(strings[30]),
		maxSizeField = new JTextField(strings[29]),
		resolutionField= new JTextField(strings[28]),
		minOffsetField = new JTextField(""),
		maxOffsetField = new JTextField(strings[27]),
		scaleField = new JTextField(""),
		startTimeField = new JTextField(strings[26]),
		endTimeField = new JTextField(strings[30]),
		intervalField = new JTextField(strings[25]);
	protected JButton
		diagramButton;
	
	protected ProfileTable profileTab;
	protected OverviewTab overviewTab;
	/**
	 * Filled by createRightPanel, which replaces this list; refreshViews updates every tab it
	 * holds.
	 */
	protected ArrayList<SegmentTab> segmentTabs = new ArrayList<>();
	
	protected JButton runButton;
	protected ChartPanel resultsPanel;
	protected JLabel statusLabel = new JLabel("",SwingConstants.LEFT);
	
	/**
	 * Created lazily by the first runAnalysis call, with this widget as listener. Until then
	 * selectNearestSegment has no cursor position to read.
	 */
	protected CursorModel cursorModel;
	
	
	/**
	 * Asks the profile panel for its profile and returns null if that fails, so every caller has
	 * to handle null.
	 */
	public LineProfile getProfile() {
		try {
			return profilePanel.getProfile();
		} catch (Exception e) { e.printStackTrace(); return null; }
	}
	
	/**
	 * The left panel is built first because it creates sequenceModel, which the overview and
	 * segment tabs receive while the right panel is built. Swapping the two calls would hand them
	 * a null store.
	 */
	public LwrsWidget() {
		super(JSplitPane.HORIZONTAL_SPLIT);
		try {
			setLeftComponent(createLeftPanel());
			setRightComponent(createRightPanel());
			// Registration comes last, so bus events reach onModelEvent only after both panels
			// exist.
			EventBus.addListener(this);
		} catch (Exception e) { ErrorLog.log(e); }
	}
	
	/**
	 * Builds the card panel. The profile list is the first view; the sequence store is wired
	 * before the diagram view is created.
	 */
	protected JComponent createLeftPanel() {
		try {
			profilePanel = new ProfileListPanel(false,this,0);
			viewPanel.addView(ViewKind.Profile,profilePanel,strings[20]);
			sequenceView = new SequenceView(strings[0],SequenceMode.Interactive);
			sequenceModel = sequenceView.getStore();
			sequenceModel.addListener(this);
			viewPanel.addView(ViewKind.Diagram,createDiagramPanel(),strings[19]);
			viewPanel.addView(ViewKind.Sequence,sequenceView,strings[21]);
			pickControl = new PickControl();
			viewPanel.addView(ViewKind.PickControl,pickControl,strings[18]);
			return viewPanel;
		} catch (Exception e) { ErrorLog.log(e); return null; }
	}
	/**
	 * Tab order fixes the indices used elsewhere: 0 is the profile table, 1 is the results panel,
	 * 2 is the overview and 3 onward are segment tabs. stateChanged and selectNearestSegment
	 * depend on these numbers.
	 */
	protected JComponent createRightPanel() {
		try {
			tabs.addChangeListener(this);

			profileTab = new ProfileTable(null);
			tabs.addTab(strings[4],profileTab);
			
			// The results tab holds a control row with the run button and status label above the
			// chart.
			BasePanel panel = BasePanel.create(3,null);
			BasePanel controls = panel.addPanel(3,null,0);
			runButton = controls.addButton(strings[5],this,0);
			controls.addComponent(statusLabel,10);
			resultsPanel = new ChartPanel(false);
			panel.addComponent(resultsPanel,10);
			tabs.addTab(strings[7],panel);
			
			overviewTab = new OverviewTab(settings,null,sequenceModel);
			tabs.addTab(strings[6],overviewTab);
			
			// Make several segment tabs.
			int nSegments = 3;
			segmentTabs = new ArrayList<>();
			for(int i = 1; i <= nSegments; i++) {
				SegmentTab tab = new SegmentTab(settings,null,sequenceModel);
				segmentTabs.add(tab);
				// Each segment tab title ends with its 1-based number, giving 1, 2 and 3 for three
				// tabs.
				tabs.addTab(strings[3]+Integer.toString(i),tab);
				if(ProfileSettings.debugging) break;
			}
			
			return tabs;
		} catch(Exception e) { ErrorLog.log(e); return null; }
	}
	protected JComponent createDiagramPanel() {
		try {
			BasePanel panel = BasePanel.create(4,null);
			JComponent paramsPanel = createParamsPanel();
			panel.addComponent(paramsPanel,0);
			JLabel diagramLabel = new JLabel(strings[2]);
			diagramLabel.setBorder(BorderFactory.createRaisedBevelBorder());
			diagramLabel.setBackground(Color.yellow);
			panel.addComponent(diagramLabel,0);
			diagramButton = panel.addButton(strings[1],this,0);
			panel.addGap(10);
			return panel;
		} catch(Exception e) { ErrorLog.log(e); return null; }
	}
	/**
	 * Rows are numbered by row++, so the order of these calls is the order of the fields in the
	 * grid.
	 */
	protected JComponent createParamsPanel() {
		try {
			GridBuilder grid = new GridBuilder(0,strings[8]);
			int row = 0;
			grid.addRow(row++,new JLabel(strings[10]),minSizeField);
			grid.addRow(row++,new JLabel(strings[17]),maxSizeField);
			grid.addRow(row++,new JLabel(strings[16]),resolutionField);

			grid.addRow(row++,new JLabel(strings[12]),minOffsetField);
			grid.addRow(row++,new JLabel(strings[14]),maxOffsetField);

			grid.addRow(row++,new JLabel(strings[13]),scaleField);

			grid.addRow(row++,new JLabel(strings[15]),intervalField);

			grid.addRow(row++,new JLabel(strings[9]),startTimeField);
			grid.addRow(row++,new JLabel(strings[11]),endTimeField);
			return grid;
		} catch(Exception e) { ErrorLog.log(e); return null; }
	}
	/**
	 * Fills params from the form in dependency order. Start time is parsed before end time, and
	 * minimum size before maximum size, because each later bound is derived from the earlier
	 * value. With a start of 500, the end field is parsed with 600 as its third argument. With a
	 * minimum size of 1000, the maximum is parsed with 1100.
	 */
	protected void applyParameters(AnalysisParams params) {
		try {
			params.enabled = false;
			double startTime = FieldParser.parseDouble(startTimeField,0.0,0.0,25000.0);
			params.setTimeRange(startTime,FieldParser.parseDouble(endTimeField,0.0,startTime+100,30000.0));
			double minSize = FieldParser.parseDouble(minSizeField,1000.0,10.0,25000.0);
			double maxSize = FieldParser.parseDouble(maxSizeField,7000.0,minSize+100,30000.0);
			int resolution = FieldParser.parseInt(resolutionField,50,20,200);
			params.setSizeRange(minSize,maxSize);
			params.setResolution(resolution);
			
			// Offsets follow the same pattern. A minimum offset of 100 gives 200 as the third
			// argument for the maximum.
			double minOffset = FieldParser.parseDouble(minOffsetField,100.0,0.0,3000.0);
			double maxOffset = FieldParser.parseDouble(maxOffsetField,2000.0,minOffset+100,100000.0);
			double scale = FieldParser.parseDouble(scaleField,8.0,1.0,32.0);
			params.setOffsetRange(minOffset,maxOffset);
			params.setScale(scale);
			params.setInterval(FieldParser.parseDouble(intervalField,25.0,5.0,200.0));
		} catch(Exception e) { ErrorLog.log(e); }
	}
	
	/**
	 * Runs the analysis whenever the results tab (index 1) becomes selected. Switching to other
	 * tabs, such as selectNearestSegment moving to index 0, only logs the index.
	 */
	@Override
	public void stateChanged(ChangeEvent evt)
	{
		try {
			System.out.println(strings[35]+tabs.getSelectedIndex());
			if(tabs.getSelectedIndex() == 1) runAnalysis();
		} catch(Exception e) { ErrorLog.log(e); }
	}
	/**
	 * Only the diagram and run buttons are handled. Events from any other source return without
	 * effect.
	 */
	@Override
	public void actionPerformed(ActionEvent evt)
	{
		try {
			if(evt.getSource() == diagramButton)
			{
				computeSemblance(); // Conditions are checked inside!
				return;
			}
			if(evt.getSource() != runButton) return;
			runAnalysis();
		} catch(Exception e) { ErrorLog.log(e); }
	}
	/**
	 * Clears the status and sets its colour to red, resets the chart run, then adds layers only
	 * when the profile exists, has a valid axis and has at least one filled resample. Otherwise it
	 * sets the matching status message.
	 */
	public void runAnalysis()
	{
		try {
			statusLabel.setText(" ");
			statusLabel.setForeground(Color.red);
			LineProfile profile = getProfile();
			resultsPanel.setTitle(strings[31]);
			AnalysisRun run = resultsPanel.getRun();
			try {
				run.resetView();
				run.clearLayers();
				run.clearLayers();

				// The cursor model is created once and reused on later runs, so its listener is
				// registered only once.
				if(cursorModel == null) {
					cursorModel = new CursorModel(1);
                    cursorModel.addListener(this);
				}
			} catch(Exception e1) {
				throw e1;
			}
			// The display is always refreshed, also when the profile cannot be analysed.
			if(profile == null) statusLabel.setText(strings[34]);
			else if(!(profile.getAxis().isValid())) statusLabel.setText(strings[33]);
			else if(profile.getResampler().countFilled()<1) statusLabel.setText(strings[32]);
			else {
				run.addLayer(profile.buildGrid(),-9999);
				run.addLayer(profile.getResampler(),-9999);
				run.addCursor(cursorModel);
			}
			// The palette is set and the chart refreshed on every path, so a failed check still
			// clears the old display.
			run.getSettings().setPalette(PaletteMode.Inverted);
			
			run.refresh();
		} catch(Exception e) { ErrorLog.log(e); }
	}
	/**
	 * Picks the resampler entry whose index is closest to the rounded cursor x. Entries with no
	 * samples get 10 added to their distance. For x = 4.6 the target is 5. An empty entry 5 scores
	 * 10, while a filled entry 3 scores 2, so row 3 wins. Because the comparison is strict, ties
	 * keep the lower index. The chosen row is then selected and the profile table tab is shown.
	 */
	protected void selectNearestSegment() { try {
		SampleSeries segments = getProfile().getResampler();
		int value = (int) Math.round(cursorModel.x);
		int minIndex = 0;
		int minDistance = 100000;
		for(int i = 0; i < segments.entryCount(); i++) {
			Segment segment = segments.getEntry(i);
			int distance = Math.abs(i-value);
			
			if(segment.sampleCount()<1) distance += 10;
			if(distance < minDistance) {minDistance = distance; minIndex = i; }
		}
		profileTab.selectRow(minIndex);
		tabs.setSelectedIndex(0);
	} catch(Exception e) { ErrorLog.log(e); } }
	
	/**
	 * Checks that a profile exists and has at least one point, and shows an error dialog and stops
	 * if not. It then copies the form parameters into the job's display settings, refreshes the
	 * sequence store, attaches it as the job's lookup and submits the job through the application
	 * context.
	 */
	public void computeSemblance()
	{
		try {
			SemblanceJob job = new SemblanceJob();
			job.input = getProfile();
			if(job.input == null) {
				JOptionPane.showMessageDialog(null,strings[24],"",
					JOptionPane.ERROR_MESSAGE);
				return;
			}
			if(job.input.getPointCount() < 1) {
				JOptionPane.showMessageDialog(null,strings[23],"",
					JOptionPane.ERROR_MESSAGE);
				return;
			}
			applyParameters(job.display);
			
			sequenceModel.refresh();
			job.lookup = sequenceModel;
			
			AppContext.getInstance().submit(job);
		} catch(Exception e) { ErrorLog.log(e); }
	}
		
	/**
	 * Sends the current profile to the table, the overview and each segment tab. getProfile is
	 * called again for each target.
	 */
	public void refreshViews()
	{
		try {
			profileTab.setProfile(getProfile());
			overviewTab.setProfile(getProfile());
			for(SegmentTab tab : segmentTabs) {
				tab.setProfile(getProfile());
			}
		} catch(Exception e) { ErrorLog.log(e); }
	}
	/**
	 * Of all event bus traffic, only the semblance recompute event triggers a refresh.
	 */
	public void onModelEvent(EventType type, Object object, Object info)
	{
		try {
			if(type == EventType.ProfileSemblanceRecomputed) refreshViews();
		} catch(Exception e) { ErrorLog.log(e); }
	}
	@Override
	public void itemStateChanged(ItemEvent evt)
	{
	}
	

	/**
	 * Tells sources apart by identity. Cursor moves select a segment, profile panel changes
	 * refresh the tabs, and anything else is ignored.
	 */
	public void onChanged(Object source, Object info) {
		try {
			if(source == cursorModel) selectNearestSegment();
			else if(source == profilePanel) refreshViews();
		} catch(Exception e) { ErrorLog.log(e); }
	}

	/**
	 * Holds the 36 texts used by this class, filled once by the static block below.
	 */
	private static final String[] strings;
	static {
	
		// Each pass of the outer loop turns the current string into one table entry. next records
		// which entry was just filled, so the switch stores the string at index, moves index on by
		// one and restarts with an empty string.
		final String[] array = new String[36];
		String[] target = array;
		int index = 0;
		String string = "";
		int next = -1;
		outer:
		for(;;) 
		{
			char[] chars = string.toCharArray();
			int pos = 0;
			int length = chars.length;
			char[] cs = chars;
			int state;
			// A string of length 0 or 1 starts in state 0, and a longer one starts in state 1. The
			// inner loop then alternates between the two states.
			if(chars.length <= 1)
				state = 0;
			else
				state = 1;
			for (;;)
			{
				// State 0 handles at most one character. It XORs the character at pos with a key
				// picked by pos modulo 5 (five fixed values in rotation), advances pos and hands
				// over to state 1.
				if(state == 0) 
				{
					char[] work = cs;
					int at = pos;
					for (; at < length;)
					{
						char c = work[at];
						int key;
						switch(pos % 5) 
						{
							case 0:
								key = 125;
								break;
							case 1:
								key = 38;
								break;
							case 2:
								key = 4;
								break;
							case 3:
								key = 65;
								break;
							default:
								key = 21;
								break;
						}
						work[at] = (char)(c ^ key);
                        pos++;
						if (length != 0) 
							break;
						work = cs;
						at = length;
					}
					state = 1;
				} 
				else 
				{
					// State 1 checks whether every character has been handled. If so, the result
					// is interned and stored. If not, control goes back to state 0 for the next
					// character.
					if(length <= pos) 
					{
						string = new String(cs).intern();
						switch (next) 
						{
							// next starts at -1, so the first finished string takes the default
							// branch and is stored at index 0.
							default:
								target[index] = string;
								target = array;
								index = 1;
								string = "";
								next = 0;
								continue outer;
							case 0:
								target[index] = string;
								target = array;
								index = 2;
								string = "";
								next = 1;
								continue outer;
							case 1:
								target[index] = string;
								target = array;
								index = 3;
								string = "";
								next = 2;
								continue outer;
							case 2:
								target[index] = string;
								target = array;
								index = 4;
								string = "";
								next = 3;
								continue outer;
							case 3:
								target[index] = string;
								target = array;
								index = 5;
								string = "";
								next = 4;
								continue outer;
							case 4:
								target[index] = string;
								target = array;
								index = 6;
								string = "";
								next = 5;
								continue outer;
							case 5:
								target[index] = string;
								target = array;
								index = 7;
								string = "";
								next = 6;
								continue outer;
							case 6:
								target[index] = string;
								target = array;
								index = 8;
								string = "";
								next = 7;
								continue outer;
							case 7:
								target[index] = string;
								target = array;
								index = 9;
								string = "";
								next = 8;
								continue outer;
							case 8:
								target[index] = string;
								target = array;
								index = 10;
								string = "";
								next = 9;
								continue outer;
							case 9:
								target[index] = string;
								target = array;
								index = 11;
								string = "";
								next = 10;
								continue outer;
							case 10:
								target[index] = string;
								target = array;
								index = 12;
								string = "";
								next = 11;
								continue outer;
							case 11:
								target[index] = string;
								target = array;
								index = 13;
								string = "";
								next = 12;
								continue outer;
							case 12:
								target[index] = string;
								target = array;
								index = 14;
								string = "";
								next = 13;
								continue outer;
							case 13:
								target[index] = string;
								target = array;
								index = 15;
								string = "";
								next = 14;
								continue outer;
							case 14:
								target[index] = string;
								target = array;
								index = 16;
								string = "";
								next = 15;
								continue outer;
							case 15:
								target[index] = string;
								target = array;
								index = 17;
								string = "";
								next = 16;
								continue outer;
							case 16:
								target[index] = string;
								target = array;
								index = 18;
								string = "";
								next = 17;
								continue outer;
							case 17:
								target[index] = string;
								target = array;
								index = 19;
								string = "";
								next = 18;
								continue outer;
							case 18:
								target[index] = string;
								target = array;
								index = 20;
								string = "";
								next = 19;
								continue outer;
							case 19:
								target[index] = string;
								target = array;
								index = 21;
								string = "";
								next = 20;
								continue outer;
							case 20:
								target[index] = string;
								target = array;
								index = 22;
								string = "";
								next = 21;
								continue outer;
							case 21:
								target[index] = string;
								target = array;
								index = 23;
								string = "";
								next = 22;
								continue outer;
							case 22:
								target[index] = string;
								target = array;
								index = 24;
								string = "";
								next = 23;
								continue outer;
							case 23:
								target[index] = string;
								target = array;
								index = 25;
								string = "";
								next = 24;
								continue outer;
							case 24:
								target[index] = string;
								target = array;
								index = 26;
								string = "";
								next = 25;
								continue outer;
							case 25:
								target[index] = string;
								target = array;
								index = 27;
								string = "";
								next = 26;
								continue outer;
							case 26:
								target[index] = string;
								target = array;
								index = 28;
								string = "";
								next = 27;
								continue outer;
							case 27:
								target[index] = string;
								target = array;
								index = 29;
								string = "";
								next = 28;
								continue outer;
							case 28:
								target[index] = string;
								target = array;
								index = 30;
								string = "";
								next = 29;
								continue outer;
							case 29:
								target[index] = string;
								target = array;
								index = 31;
								string = "";
								next = 30;
								continue outer;
							case 30:
								target[index] = string;
								target = array;
								index = 32;
								string = "";
								next = 31;
								continue outer;
							case 31:
								target[index] = string;
								target = array;
								index = 33;
								string = "";
								next = 32;
								continue outer;
							case 32:
								target[index] = string;
								target = array;
								index = 34;
								string = "";
								next = 33;
								continue outer;
							case 33:
								target[index] = string;
								target = array;
								index = 35;
								string = "";
								next = 34;
								continue outer;
							// The last case fills index 35, publishes the completed array as
							// strings and leaves both loops.
							case 34:
								target[index] = string;
								strings = array;
								break outer;
						}
					}
					state = 0;
				}
			}
		}
	}
}
