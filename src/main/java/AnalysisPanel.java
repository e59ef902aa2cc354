/*
 * Swing panel that reads fixed-length binary records from a list of files, decodes them with a
 * shared header format, and collects them into two data tables through two series cursors. It then
 * shows the tables, their summaries and a scatter plot. The run button drives runAnalysis, which
 * loads every file, calls processFile chunk by chunk, and finally fills the table models and calls
 * updatePlot. The panel registers itself as a listener on the header format so that changes lead
 * back to isInputValid, while the refresh button and the file combo feed a detail view of one
 * file. Every handler catches exceptions and passes them to ErrorLog instead of letting them reach
 * Swing.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

public class AnalysisPanel extends BasePanel implements Applicable, ActionListener, Refreshable, ItemListener {
  /**
   * Shared import settings; they supply the header format that decodes records and the list of
   * file names read by runAnalysis and populateFileList.
   */
  protected ImportSettings context;
  /**
   * Notifier handed out by getChangeNotifier; nothing in this class fires it.
   */
  protected Notifier tracker = new Notifier();
  protected InputPanel inputPanel;
  /**
   * Model passed to the input tab's panel together with the header format.
   */
  protected DataFile fileModel = new DataFile();
  protected JLabel statusLabel, messageLabel;
  protected JButton runButton;
  protected JProgressBar progressBar;
  protected JLabel resultLabel;

  protected JRadioButton unlimitedRadio, limitRadio;
  protected JTextField limitField;
  protected ButtonGroup radioGroup;

  protected JTable firstTable, secondTable;
  /**
   * runAnalysis creates a new table and cursor pair on each run; the two cursors' combined count
   * is what caps a run at 100000 collected records.
   */
  protected DataTable firstSet;
  protected SeriesCursor firstCursor;
  protected DataTable secondSet;
  protected SeriesCursor secondCursor;
  /**
   * totalRecords is summed over all valid files before any reading starts, and processedRecords
   * grows per chunk; their ratio drives the progress bar.
   */
  protected long processedRecords, totalRecords;

  protected JTable firstSummaryTable, secondSummaryTable;
  protected ChartPanel plotPanel;

  protected DetailPanel detailPanel;
  protected JButton refreshButton;
  protected JComboBox<String> fileCombo;
  /**
   * Upper bound on records read per file. runAnalysis sets it from the limit field, or leaves it
   * at 1000000000 when the unlimited option is chosen.
   */
  protected int recordLimit;
  /**
   * Display strings by index, filled once by the static initializer below and read for every text
   * the panel shows.
   */
  private static final String[] strings;

  // decodes the string table
  static {
    // Fills all 28 entries in order. The state machine starts with previousCase at -1, whose
    // default branch stores slot 0; each case k then stores slot k+1, until case 26 stores slot 27
    // and publishes the table to strings.
    String[] table = new String[28];
    String[] current = table;
    int slot = 0;
    String text = "";
    int previousCase = -1;

    decode:
    while (true) {
      int caseKey = previousCase;
      char[] chars = text.toCharArray();
      int length = chars.length;
      int pos = 0;
      int end = length;
      char[] chars1 = chars;
      int next;
      // A text of zero or one character goes straight to the character pass; a longer one first
      // meets the end check, which fails, and then enters the same pass.
      if (length <= 1) {
        next = 0;
      } else {
        next = 1;
      }

      while (true) {
        if (next == 0 && pos < end) {
          char[] chars2 = chars1;
          int index = pos;

          while (true) {
            char c = chars2[index];
            int mask;
            // Each character is XORed in place with a key chosen by its position modulo 5, one
            // character per turn of the inner loop.
            switch (pos % 5) {
              case 0:
                mask = 65;
                break;
              case 1:
                mask = 23;
                break;
              case 2:
                mask = 63;
                break;
              case 3:
                mask = 72;
                break;
              default:
                mask = 42;
            }

            chars2[index] = (char)(c ^ mask);
            ++pos;
            if ((end = end) != 0) {
              break;
            }

            chars2 = chars1;
            index = end;
          }

          next = 1;
          continue;
        }

        // Once every character has been handled, the result is interned and written to the current
        // slot; the switch on the previous case then picks the next slot and restarts the outer
        // loop.
        if ((end = end) <= pos) {
          String decoded = new String(chars1).intern();
          switch (caseKey) {
            case 0:
              current[slot] = decoded;
              current = table;
              slot = 2;
              text = "";
              previousCase = 1;
              continue decode;
            case 1:
              current[slot] = decoded;
              current = table;
              slot = 3;
              text = "";
              previousCase = 2;
              continue decode;
            case 2:
              current[slot] = decoded;
              current = table;
              slot = 4;
              text = "";
              previousCase = 3;
              continue decode;
            case 3:
              current[slot] = decoded;
              current = table;
              slot = 5;
              text = "";
              previousCase = 4;
              continue decode;
            case 4:
              current[slot] = decoded;
              current = table;
              slot = 6;
              text = "";
              previousCase = 5;
              continue decode;
            case 5:
              current[slot] = decoded;
              current = table;
              slot = 7;
              text = "";
              previousCase = 6;
              continue decode;
            case 6:
              current[slot] = decoded;
              current = table;
              slot = 8;
              text = "";
              previousCase = 7;
              continue decode;
            case 7:
              current[slot] = decoded;
              current = table;
              slot = 9;
              text = "";
              previousCase = 8;
              continue decode;
            case 8:
              current[slot] = decoded;
              current = table;
              slot = 10;
              text = "";
              previousCase = 9;
              continue decode;
            case 9:
              current[slot] = decoded;
              current = table;
              slot = 11;
              text = "";
              previousCase = 10;
              continue decode;
            case 10:
              current[slot] = decoded;
              current = table;
              slot = 12;
              text = "";
              previousCase = 11;
              continue decode;
            case 11:
              current[slot] = decoded;
              current = table;
              slot = 13;
              text = "";
              previousCase = 12;
              continue decode;
            case 12:
              current[slot] = decoded;
              current = table;
              slot = 14;
              text = "";
              previousCase = 13;
              continue decode;
            case 13:
              current[slot] = decoded;
              current = table;
              slot = 15;
              text = "";
              previousCase = 14;
              continue decode;
            case 14:
              current[slot] = decoded;
              current = table;
              slot = 16;
              text = "";
              previousCase = 15;
              continue decode;
            case 15:
              current[slot] = decoded;
              current = table;
              slot = 17;
              text = "";
              previousCase = 16;
              continue decode;
            case 16:
              current[slot] = decoded;
              current = table;
              slot = 18;
              text = "";
              previousCase = 17;
              continue decode;
            case 17:
              current[slot] = decoded;
              current = table;
              slot = 19;
              text = "";
              previousCase = 18;
              continue decode;
            case 18:
              current[slot] = decoded;
              current = table;
              slot = 20;
              text = "";
              previousCase = 19;
              continue decode;
            case 19:
              current[slot] = decoded;
              current = table;
              slot = 21;
              text = "";
              previousCase = 20;
              continue decode;
            case 20:
              current[slot] = decoded;
              current = table;
              slot = 22;
              text = "";
              previousCase = 21;
              continue decode;
            case 21:
              current[slot] = decoded;
              current = table;
              slot = 23;
              text = "";
              previousCase = 22;
              continue decode;
            case 22:
              current[slot] = decoded;
              current = table;
              slot = 24;
              text = "";
              previousCase = 23;
              continue decode;
            case 23:
              current[slot] = decoded;
              current = table;
              slot = 25;
              text = "";
              previousCase = 24;
              continue decode;
            case 24:
              current[slot] = decoded;
              current = table;
              slot = 26;
              text = "";
              previousCase = 25;
              continue decode;
            case 25:
              current[slot] = decoded;
              current = table;
              slot = 27;
              text = "";
              previousCase = 26;
              continue decode;
            case 26:
              current[slot] = decoded;
              strings = table;
              break decode;
            default:
              current[slot] = decoded;
              current = table;
              slot = 1;
              text = "";
              previousCase = 0;
              continue decode;
          }
        }

        next = 0;
      }
    }
  }

  /**
   * Builds three top-level tabs (input, results, file details) and a status row below them; an
   * exception during wiring is logged and leaves the panel partly built.
   */
  public AnalysisPanel(ImportSettings context) {
    super(Orientation.Vertical, 3, null);
    this.statusLabel = new JLabel(" ");
    this.statusLabel.setHorizontalAlignment(JLabel.CENTER);
    this.messageLabel = new JLabel(" ");
    this.progressBar = new JProgressBar();
    this.resultLabel = new JLabel("", JLabel.CENTER);
    this.unlimitedRadio = new JRadioButton(strings[20]);
    this.limitRadio = new JRadioButton(strings[25]);
    this.radioGroup = new ButtonGroup();
    this.limitField = new JTextField(strings[27]);
    this.firstTable = new JTable();
    this.secondTable = new JTable();
    this.processedRecords = 0L;
    this.totalRecords = 0L;
    this.firstSummaryTable = new JTable();
    this.secondSummaryTable = new JTable();
    this.fileCombo = new JComboBox<>();
    // Default limit that applies until a run parses the limit field.
    this.recordLimit = 1000000000;

    try {
      this.context = context;
      // Makes the header format read-only here and subscribes the panel to its listener list.
      this.context.headerFormat.editable = false;
      this.context.headerFormat.getListeners().add(this);
      this.inputPanel = new InputPanel(this.fileModel, this.context.headerFormat, true);
      JTabbedPane tabs = new JTabbedPane();
      tabs.addTab(strings[23], this.inputPanel);
      tabs.addTab(strings[26], this.buildResultTabs());
      BasePanel filePanel = BasePanel.create(0, null);
      BasePanel fileRow = filePanel.addPanel(3, null, 0);
      this.refreshButton = fileRow.addButton(strings[21], this, 0);
      fileRow.addComponent(this.fileCombo, 10);
      this.fileCombo.addItemListener(this);
      // The detail view starts on an empty file until the refresh button fills the combo and a
      // selection loads a file.
      this.detailPanel = new DetailPanel(new DataFile(), this.context.headerFormat);
      filePanel.addComponent(this.detailPanel, 10);
      tabs.addTab(strings[22], filePanel);
      this.addComponent(tabs, 10);
      BasePanel statusRow = this.addPanel(0, null, 0);
      statusRow.addComponent(this.statusLabel, 10);
      LayoutUtil.applyStyle(this.statusLabel, 3);
      this.statusLabel.setForeground(Color.red);
      // The status starts red until refresh or onChanged runs isInputValid.
      this.statusLabel.setText(strings[24]);
    } catch (Exception e) {
      ErrorLog.log(e);
    }

  }

  /**
   * Builds the results tab: limit controls, run button, progress bar, four table tabs and the
   * chart. Returns null after logging if any step throws.
   */
  protected JComponent buildResultTabs() {
    try {
      BasePanel resultPanel = BasePanel.create(0, null);
      BasePanel controlRow = resultPanel.addPanel(3, null, 0);
      this.radioGroup.add(this.unlimitedRadio);
      this.radioGroup.add(this.limitRadio);
      controlRow.addComponent(this.unlimitedRadio, 0);
      controlRow.addComponent(this.limitRadio, 0);
      controlRow.addComponent(this.limitField, 2);
      // Limited mode is preselected, so a run reads the limit field unless the user picks the
      // unlimited option.
      this.limitRadio.setSelected(true);
      this.runButton = controlRow.addButton(strings[12], this, 0);
      controlRow.addComponent(this.progressBar, 4);
      controlRow.addComponent(this.resultLabel, 12);
      // Range 0 to 1000 so that processFile can set the value in tenths of a percent.
      this.progressBar.setMaximum(1000);
      this.progressBar.setMinimum(0);
      JTabbedPane tabs = new JTabbedPane();
      tabs.addTab(strings[11], new JScrollPane(this.firstTable));
      this.firstTable.setGridColor(Color.black);
      this.firstTable.setShowGrid(true);
      tabs.addTab(strings[16], new JScrollPane(this.secondTable));
      this.secondTable.setGridColor(Color.black);
      this.secondTable.setShowGrid(true);
      tabs.addTab(strings[15], new JScrollPane(this.firstSummaryTable));
      this.firstSummaryTable.setGridColor(Color.black);
      this.firstSummaryTable.setShowGrid(true);
      tabs.addTab(strings[14], new JScrollPane(this.secondSummaryTable));
      this.secondSummaryTable.setGridColor(Color.black);
      this.secondSummaryTable.setShowGrid(true);
      // Chart that updatePlot clears and refills after each run.
      this.plotPanel = new ChartPanel(false);
      this.plotPanel.setOptions(true, true);
      tabs.addTab(strings[13], this.plotPanel);
      resultPanel.addComponent(tabs, 10);
      return resultPanel;
    } catch (Exception e) {
      ErrorLog.log(e);
      return null;
    }
  }

  /**
   * Refills the file combo from the settings' file names; with no names, the detail view is reset
   * to an empty file and the combo stays empty.
   */
  protected void populateFileList() {
    boolean singlePass = ImportSettings.singlePass;

    try {
      this.fileCombo.removeAllItems();
      if (this.context.fileNames.size() < 1) {
        this.detailPanel.showFile(new DataFile());
        return;
      }

      for (String fullName : this.context.fileNames) {
        this.fileCombo.addItem(fullName);
        // In single-pass mode only the first name is listed.
        if (singlePass) {
          break;
        }
      }

      // Selects the first entry; itemStateChanged reacts to selection changes on the combo and
      // loads the chosen file into the detail view.
      this.fileCombo.setSelectedIndex(0);
    } catch (Exception e) {
      ErrorLog.log(e);
    }

  }

  /**
   * Runs the whole analysis on the calling thread. It clears the four table views, validates and
   * counts every file, and reads the files in order until 100000 records are collected. It then
   * shows the results and redraws the plot.
   */
  protected void runAnalysis() {
    boolean singlePass = ImportSettings.singlePass;

    try {
      // Sets empty models first, so the views show nothing stale while the run is in progress or
      // if it fails part way.
      this.firstTable.setModel(new DefaultTableModel());
      this.secondTable.setModel(new DefaultTableModel());
      this.firstSummaryTable.setModel(new DefaultTableModel());
      this.secondSummaryTable.setModel(new DefaultTableModel());
      this.progressBar.setValue(0);
      this.firstSet = new ArrayDataTable();
      this.firstSet.setName(strings[9]);
      this.firstCursor = new SeriesCursor(this.firstSet);
      this.secondSet = new ArrayDataTable();
      this.secondSet.setName(strings[10]);
      this.secondCursor = new SeriesCursor(this.secondSet);
      ArrayList<DataFile> fileList = new ArrayList<>();
      this.totalRecords = 0L;
      this.processedRecords = 0L;
      this.resultLabel.setForeground(Color.red);

      // Loads and checks every file before any record is read; the first invalid file ends the run
      // with its name in the result label, before processFile is called.
      for (String fileName : this.context.fileNames) {
        DataFile file = new DataFile();
        file.load(fileName);
        if (file.isValid()) {
          fileList.add(file);
          this.totalRecords += (long)file.getRecordCount();
          if (!singlePass) {
            continue;
          }
        }

        this.resultLabel.setText(fileName + strings[7]);
        return;
      }

      this.recordLimit = 1000000000;
      if (this.limitRadio.isSelected()) {
        // Reads the limit field with 100000 as the fallback and 1000 and 1000000000 as the bounds
        // passed to the parser.
        this.recordLimit = FieldParser.parseInt(this.limitField, 100000, 1000, 1000000000);
      }

      for (DataFile file : fileList) {
        // Skips files once the cursors already hold 100000 records; processFile also stops
        // mid-file at the same cap.
        long collected = this.secondCursor.getCount() + this.firstCursor.getCount();
        if (collected < 100000L) {
          this.processFile(file);
        }

        if (singlePass) {
          break;
        }
      }

      this.progressBar.setValue(0);
      long finalRecords = this.secondCursor.getCount() + this.firstCursor.getCount();

      report: {
        // When the cursors collected nothing, the label turns blue and shows the row counts of
        // both tables and the total record count, the last cast to int; otherwise it shows a fixed
        // red message.
        if (finalRecords < 1L) {
          this.resultLabel.setForeground(Color.blue);
          this.resultLabel.setText(String.format(strings[6], this.firstSet.getRowCount(),
                  this.secondSet.getRowCount(), (int)this.totalRecords));
          if (!singlePass) {
            break report;
          }
        }

        this.resultLabel.setForeground(Color.red);
        this.resultLabel.setText(strings[8]);
      }

      // Builds the result models from the new tables and from the cursors' summaries, taken after
      // all files were processed.
      this.firstTable.setModel(new SeriesTableModel(this.firstSet));
      this.secondTable.setModel(new SeriesTableModel(this.secondSet));
      this.firstSummaryTable.setModel(new SeriesTableModel(this.firstCursor.getSummary()));
      this.secondSummaryTable.setModel(new SeriesTableModel(this.secondCursor.getSummary()));
      this.updatePlot();
    } catch (Exception e) {
      ErrorLog.log(e);
    }

  }

  /**
   * Rebuilds the plot from scratch. It removes earlier layers and adds one series per table; both
   * plot the same x and y columns and differ only by marker, plus for the second table and X for
   * the first.
   */
  protected void updatePlot() {
    try {
      this.plotPanel.getRun().clearLayers();
      this.plotPanel.setTitle(strings[2]);
      PlotSeries secondSeries = new PlotSeries();
      secondSeries.setData(this.secondSet);
      secondSeries.setTitle(strings[2]);
      secondSeries.showPoints = true;
      secondSeries.pointSize = 3;
      secondSeries.marker = MarkerShape.Plus;
      secondSeries.setXColumn(strings[0]);
      secondSeries.setYColumn(strings[1]);
      // Adds both series with the same -9999 argument.
      this.plotPanel.getRun().addSeries(secondSeries, -9999);
      PlotSeries firstSeries = new PlotSeries();
      firstSeries.setData(this.firstSet);
      firstSeries.setTitle(strings[2]);
      firstSeries.showPoints = true;
      firstSeries.pointSize = 3;
      firstSeries.marker = MarkerShape.X;
      firstSeries.setXColumn(strings[0]);
      firstSeries.setYColumn(strings[1]);
      this.plotPanel.getRun().addSeries(firstSeries, -9999);
    } catch (Exception e) {
      ErrorLog.log(e);
    }

    // Kept in a separate try so that the layer type is set and the plot refreshed even when
    // building a series failed.
    try {
      this.plotPanel.getRun().getSettings().setLayerType(LayerType.Basemap);
      this.plotPanel.getRun().refresh();
    } catch (Exception e) {
      ErrorLog.log(e);
    }

  }

  /**
   * Reads one file in chunks of 2000 fixed-length records and decodes each record into a row of a
   * reusable data set. It derives two columns and passes each chunk to both cursors, updating the
   * progress bar as it goes.
   */
  protected void processFile(DataFile file) {
    boolean singlePass = ImportSettings.singlePass;
    RandomAccessFile raf = null;

    try {
      DataSet dataSet = new DataSet();
      this.context.headerFormat.bind(dataSet.getColumns());
      int index = 0;
      int chunk = 2000;
      int recordLength = file.getRecordLength();
      // One buffer holds a full chunk and is reused for every chunk of this file; for a record
      // length of 240 that is 480000 bytes.
      ByteBuffer fileBuf = BufferFactory.allocate(0, recordLength * chunk);
      // Reads multi-byte fields in the byte order recorded in the file's info.
      fileBuf.order(file.getInfo().byteOrder);
      raf = new RandomAccessFile(file.getPath(), "r");
      long processed = this.secondCursor.getCount() + this.firstCursor.getCount();
      // Stops at the file's record count or the run's limit, whichever is lower: with 5000 records
      // and a limit of 3000, only 3000 are read.
      int maxRecords = Math.min(file.getRecordCount(), this.recordLimit);

      while (index < maxRecords) {
        // Checks the 100000 cap only before each chunk, so the last chunk can take the combined
        // count past it.
        if (processed >= 100000L) {
          break;
        }

        // Clips the last chunk to the remaining records: with maxRecords 4500 and index 4000,
        // finalIndex is 4499 and count is 500.
        int finalIndex = Math.min(index + chunk - 1, maxRecords - 1);
        int count = finalIndex - index + 1;
        // Clears the data set so that each chunk holds only its own rows.
        dataSet.reset(false);
        if (count >= 1) {
          // records start after the 3600-byte file header
          raf.seek(3600L + (long)index * (long)recordLength);
          // For index 2000 and record length 240, the seek above lands at byte 483600, and 500
          // records then fill 120000 bytes of the buffer.
          int byteCount = count * file.getRecordLength();
          raf.read(fileBuf.array(), 0, byteCount);

          for (int row = 0; row < count; ++row) {
            Series series = dataSet.addRecord();
            int offset = row * file.getRecordLength();
            // The header format decodes one record, starting at its byte offset in the buffer,
            // into the new series row.
            this.context.headerFormat.decode(fileBuf, offset, series.getRow());
            if (singlePass) {
              break;
            }
          }

          // Computes two derived columns from the same source column, differing only in the last
          // argument, before the chunk goes to the cursors.
          ColumnUtil.derive(dataSet, strings[19], strings[17],
                  0, 1, 0);
          ColumnUtil.derive(dataSet, strings[19], strings[18],
                  0, 1, 1);
          // Both cursors receive the same data set; processed is then refreshed from their counts
          // for the cap check before the next chunk.
          this.firstCursor.add(dataSet);
          this.secondCursor.add(dataSet);
          processed = this.secondCursor.getCount() + this.firstCursor.getCount();
        }

        this.processedRecords += (long)dataSet.size();
        // Progress is per mille of all records in all files: 3000 processed out of 12000 gives 250
        // on the 0 to 1000 bar.
        double progress = 1000.0D * (double)this.processedRecords / (double)this.totalRecords;
        this.progressBar.setValue((int)progress);
        // The loop runs on the thread that handles the button, so the bar is painted at once
        // instead of waiting for the event queue.
        this.progressBar.paintImmediately(0, 0, 1000, 40);
        // Advances by whole chunks; on the last step index may pass maxRecords, which ends the
        // loop.
        index += chunk;
        if (singlePass) {
          break;
        }
      }

      raf.close();
      // Requests garbage collection once the file is closed.
      System.gc();
    } catch (Exception e) {
      // Closes the file here as well, so an exception does not leave it open.
      ErrorLog.log(e);
      try {
        if (raf != null) raf.close();
      } catch (Exception e2) {
        ErrorLog.log(e2);
      }
    }

  }

  /**
   * Loads the file named by the current combo selection into the detail view; events from other
   * sources and an empty combo are ignored.
   */
  @Override
  public void itemStateChanged(ItemEvent event) {
    try {
      if (event.getSource() != this.fileCombo) {
        return;
      }

      if (this.fileCombo.getItemCount() < 1) {
        return;
      }

      String fullName = (String)this.fileCombo.getSelectedItem();
      DataFile file = new DataFile();
      file.load(fullName);
      this.detailPanel.showFile(file);
    } catch (Exception e) {
      ErrorLog.log(e);
    }

  }

  /**
   * Re-runs validation so that the status labels follow the current header format.
   */
  public void onChanged(Object source, Object eventType) {
    try {
      this.isInputValid();
    } catch (Exception e) {
      ErrorLog.log(e);
    }

  }

  @Override
  public void reset() {
  }

  @Override
  public Notifier getChangeNotifier() {
    return this.tracker;
  }

  /**
   * Reports whether a run can start, based on the header format. An invalid format sets both
   * labels to a red error and returns false. A ready format sets a blue status and returns true
   * outside single-pass mode. Anything else leaves a red status and returns false, and an
   * exception also returns false.
   */
  @Override
  public boolean isInputValid() {
    try {
      // Clears the status first so that a stale message never survives a check.
      this.statusLabel.setText("");
      if (!this.context.headerFormat.isValid()) {
        this.messageLabel.setForeground(Color.red);
        this.messageLabel.setText(strings[4]);
        this.statusLabel.setForeground(Color.red);
        this.statusLabel.setText(strings[4]);
        return false;
      }

      // The message label is used only in the invalid case and is blanked otherwise.
      this.messageLabel.setText(" ");
      if (this.context.headerFormat.isReady()) {
        this.statusLabel.setForeground(Color.blue);
        this.statusLabel.setText(strings[5]);
        if (!ImportSettings.singlePass) {
          return true;
        }
      }

      this.statusLabel.setForeground(Color.red);
      this.statusLabel.setText(strings[3]);
      return false;
    } catch (Exception e) {
      ErrorLog.log(e);
      return false;
    }
  }

  @Override
  public void applySelection() {
  }

  /**
   * Only re-validates; the file list is refilled by the refresh button, not here.
   */
  @Override
  public void refresh() {
    try {
      this.isInputValid();
    } catch (Exception e) {
      ErrorLog.log(e);
    }

  }

  /**
   * Routes the two buttons: refresh refills the file combo and run starts runAnalysis; other
   * sources are ignored.
   */
  @Override
  public void actionPerformed(ActionEvent event) {
    try {
      if (event.getSource() == this.refreshButton) {
        this.populateFileList();
        return;
      }

      if (event.getSource() != this.runButton) {
        return;
      }

      this.runAnalysis();
    } catch (Exception e) {
      ErrorLog.log(e);
    }

  }
}
