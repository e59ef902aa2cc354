/*
 * Builds a form that writes one image per table row when its run button is pressed. refreshStatus
 * enables the button only when the shot-type selector reports ShotType.Shot and the grouping panel
 * is ungrouped, and register subscribes the panel to both so any change repeats that check. For
 * each row that is not hidden, exportImages reads that row's trace and passes it through the
 * config store, transformer, adjuster and processor. It then renders the trace within the two
 * axis-range panels' limits and saves an axis, legend and plot composite under a folder named by
 * the prefix field. The public collaborator fields must be assigned before register or an export
 * runs.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

public class ImageExportPanel extends BasePanel implements ActionListener, Refreshable {
	protected JLabel statusLabel;
	protected JButton runButton;
	protected JTextField prefixField;
	protected JTextField widthField;
	protected JTextField heightField;
	protected JProgressBar progressBar;
	/**
	 * These collaborators are assigned from outside after construction, and the constructor leaves
	 * them null; any use while one is still null throws inside a try block and is only logged.
	 */
	public AxisRangePanel firstSource;
	public AxisRangePanel secondSource;
	public ConfigStore configStore;
	public DataProcessor dataProcessor;
	public PlotSetup plotSetup;
	public DataTransformer dataTransformer;
	public DataAdjuster dataAdjuster;
	public GroupingPanel groupingPanel;
	public ShotOptionsPanel shotOptions;
	public ShotTypeSelector shotTypeSelector;

	public ImageExportPanel() {
		super(Orientation.Vertical, 0, null);
		this.statusLabel = new JLabel(" ");
		// The text fields and the progress bar are created before the layout try block, so they
		// exist even if building the layout fails; runButton is set only inside it.
		this.prefixField = new JTextField(strings[7]);
		this.widthField = new JTextField(strings[5]);
		this.heightField = new JTextField(strings[3]);
		this.progressBar = new JProgressBar();
		try {
			this.addGap(12);
			String headerText = strings[0];
			this.addComponent(new JLabel(headerText), 0);
			this.addGap(12);
			GridBuilder gridBuilder = this.addGrid(0, 0);
			gridBuilder.addRow(0, new JLabel(strings[6]), prefixField);
			gridBuilder.addRow(1, new JLabel(strings[2]), widthField);
			gridBuilder.addRow(2, new JLabel(strings[1]), heightField);
			this.addGap(12);
			this.addComponent(statusLabel, 0);
			this.addGap(12);
			this.runButton = this.addButton(strings[4], this, 0);
			this.addComponent(progressBar, 0);
			this.addGap(10);
			LayoutUtil.apply(this, -2, null, true);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/**
	 * The label is cleared and the button disabled first, so every early return leaves exporting
	 * off; only the last branch (shot type Shot and an ungrouped panel) turns it back on, with a
	 * blue message.
	 */
	public void refreshStatus() {
		try {
			statusLabel.setText(" ");
			runButton.setEnabled(false);
			if (shotTypeSelector.getShotType() != ShotType.Shot) {
				statusLabel.setForeground(Color.red);
				statusLabel.setText(strings[14]);
				return;
			}
			if (!groupingPanel.isUngrouped()) {
				statusLabel.setForeground(Color.red);
				statusLabel.setText(strings[15]);
				return;
			}
			statusLabel.setForeground(Color.blue);
			statusLabel.setText(strings[13]);
			runButton.setEnabled(true);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/**
	 * Requires groupingPanel and shotTypeSelector to be assigned; afterwards a change in either
	 * one calls onChanged, which reruns refreshStatus.
	 */
	public void register() {
		try {
			groupingPanel.getNotifier().addListener(this);
			shotTypeSelector.getNotifier().addListener(this);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	public void onChanged(Object sender, Object eventArgs) {
		try {
			refreshStatus();
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	public void exportImages() {
		// When ShotType.flag is true, the spacing block always writes the trace-header keys, and
		// the row loop stops after its first row.
		boolean mode = ShotType.flag;
		try {
			String prefix = prefixField.getText();
			AppContext context = AppContext.getInstance();
			String rootDir = strings[11];
			String outputDir = FileUtil.combine(context.getWorkFolder(), rootDir);
			FileUtil.makeDirs(FileUtil.combine(outputDir, prefix));
			String basePath = FileUtil.combine(outputDir, prefix);

			DataTable table = context.getTable();
			String traceColumn = strings[10];
			int traceIdx = table.getColumnIndex(traceColumn);
			String hideColumn = strings[12];
			int hideIdx = table.getColumnIndex(hideColumn);
			int rowCount = table.getRowCount();

			// The export runs inside the button handler on the Swing event thread, where ordinary
			// repaints would wait until it returns; paintImmediately draws the bar at once.
			progressBar.setMaximum(rowCount);
			progressBar.setValue(0);
			progressBar.paintImmediately(0, 0, 400, 24);

			// The plot area is width by height, and the composite adds a 60-pixel left strip and a
			// 40-pixel top strip, so 500 by 500 gives a 560 by 540 image.
			int width = FieldParser.parseInt(widthField, 500, 300, 2000);
			int height = FieldParser.parseInt(heightField, 500, 300, 2000);
			int ml = 60;
			int mb = 40;

			AxisRenderer axisRenderer = new AxisRenderer();
			LegendRenderer legendRenderer = new LegendRenderer();
			// One composite is reused for every row; each row draws all three parts over it again
			// before writing it out.
			BufferedImage outputImage = new BufferedImage(width + ml, height + mb, BufferedImage.TYPE_INT_ARGB);
			PlotCanvas canvas = new PlotCanvas(width, height);
			canvas.axes.setHorizontal(firstSource.getType(), firstSource.getLow(), firstSource.getHigh());
			canvas.axes.setVertical(secondSource.getType(), secondSource.getLow(), secondSource.getHigh());

			PlotSpec spec = new PlotSpec();
			// Uniform spacing skips the trace-header settings unless the flag is set.
			spacing: {
				try {
					// With the flag set, UniformSpacing is written here and then replaced by
					// TraceHeader below.
					if (shotOptions.isEvenSpacing()) {
						spec.setSpacing(SpacingMode.UniformSpacing);
						if (!mode) break spacing;
					}
					spec.setHeaderKeys(shotOptions.getColumnTable(), shotOptions.getColumnName());
					spec.setSpacing(SpacingMode.TraceHeader);
				} catch (Exception e) {
					throw e;
				}
			}

			// This single plot item holds the same spec the loop later updates with spec.setData,
			// so each render draws the current row's data.
			PlotItem plotItem = new PlotItem();
			plotItem.spec = spec;
			plotItem.order = -9999;
			canvas.plot.getItems().add(plotItem);
			plotSetup.apply(spec);

			DataSet rawData = new DataSet();
			DataSet processedData = new DataSet();

			// The progress value is the row index, so it reaches rowCount - 1 at most before being
			// reset to 0 after the loop.
			for (int row = 0; row < rowCount; row++) {
				progressBar.setValue(row);
				progressBar.paintImmediately(0, 0, 400, 24);
				rawData.reset(false);

				int traceNum = table.getInt(row, traceIdx);
				boolean hide = table.getBool(row, hideIdx);

				// Rows whose hide column is true are skipped: no trace is read and no file is
				// written for them.
				if (!hide) {
					context.read(rawData, traceNum, 1, true);
					rawData.prepare();
					// Copying into processedData and clearing its statistics leaves rawData as it
					// was read; the set returned by the config store is what the later steps
					// receive.
					rawData.copyTo(processedData);
					processedData.getStats().reset();
					DataSet freqProcessed = configStore.process(processedData);
					try {
						// Both header setters run before any apply call, so shotOptions and
						// dataAdjuster see this row's columns; shotOptions.apply runs only under
						// even spacing, matching the choice made for the spec.
						shotOptions.setHeader(freqProcessed.getColumns());
						dataAdjuster.setHeader(freqProcessed.getColumns());
						dataTransformer.apply(freqProcessed);
						dataAdjuster.apply(freqProcessed);
						dataProcessor.apply(freqProcessed);
						if (shotOptions.isEvenSpacing()) {
							shotOptions.apply(freqProcessed);
						}
					} catch (Exception e2) {
						throw e2;
					}

					spec.setData(freqProcessed);
					canvas.render();

					BufferedImage plotImg = canvas.plot.getImage();
					// The axis strip spans the plot width at mb pixels high, and the legend spans
					// the plot height at ml pixels wide; each uses the axis range the canvas holds
					// after render.
					BufferedImage axisImg = axisRenderer.render(width, mb, canvas.axes.getXStart(), canvas.axes.getXEnd());
					BufferedImage legendImg = legendRenderer.render(ml, height, canvas.axes.getYStart(), canvas.axes.getYEnd());
					Graphics2D g2d = outputImage.createGraphics();
					g2d.drawImage(axisImg, ml, 0, null);
					g2d.drawImage(legendImg, 0, mb, null);
					g2d.drawImage(plotImg, ml, mb, null);
					g2d.dispose();
					// The file name is built from basePath and the trace number, so two rows with
					// the same trace number write the same path and the later image replaces the
					// earlier one.
					String imagePath = String.format(strings[9], basePath, traceNum);
					File imageFile = new File(imagePath);
					String formatName = strings[8];
					ImageIO.write(outputImage, formatName, imageFile);
				}

				if (mode) break;
			}

			progressBar.setValue(0);
			progressBar.paintImmediately(0, 0, 400, 24);
			System.gc();
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			// Only runButton starts an export, and it runs synchronously, so the window stays
			// blocked until every row has been written.
			if (e.getSource() == runButton) {
				exportImages();
			}
		} catch (Exception e2) {
			ErrorLog.log(e2);
		}
	}

	/**
	 * Every label, message, column name, folder name, name pattern and image format this panel
	 * uses is read from this table by index; the static initializer fills it before any instance
	 * exists.
	 */
	private static final String[] strings;
	static {
		// Each entry is XORed with a repeating five-value key.
		String[] parts = new String[]{"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
		String[] unscrambled = new String[parts.length];
		for (int currentIndex = 0; currentIndex < parts.length; currentIndex++) {
			char[] chars = parts[currentIndex].toCharArray();
			for (int offset = 0; offset < chars.length; offset++) {
				chars[offset] = (char)(chars[offset] ^ ((offset % 5 == 0) ? 22 : ((offset % 5 == 1) ? 8 : ((offset % 5 == 2) ? 43 : ((offset % 5 == 3) ? 90 : 85)))));
			}
			unscrambled[currentIndex] = new String(chars).intern();
		}
		strings = unscrambled;
	}
}
