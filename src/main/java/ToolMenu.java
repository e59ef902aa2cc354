/*
 * Adds a menu to the given menu bar and maps each item click to work on the shared AppContext
 * singleton. Every item is made through createItem, which registers this object as its listener,
 * so actionPerformed finds the clicked item by comparing the event source with each item field.
 * The config, close and open items exist only in extended mode; otherwise those fields stay null,
 * and because an event source is never null, their branches cannot match. Each click first calls
 * beforeMenuAction, then changes context state, runs a sorter, submits a job or shows a dialog,
 * with any failure logged.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class ToolMenu implements ActionListener {
    /**
     * Fourteen labels filled by the static initializer and used by index: 0 is the menu title, 1
     * to 5 are the open, save, reset, close and config items, and the rest go to the parameter
     * dialog and the sorters.
     */
    private static final String[] menuLabels;
    protected JMenuItem closeItem;
    protected JMenuItem configItem;
    protected JMenu menu;
    protected JMenuItem openItem;
    protected JMenuItem resetItem;
    protected JMenuItem saveItem;
    protected JMenuItem csvItem, exportItem, loadItem, countItem, importItem, simulationItem, joinItem;

    public ToolMenu(JMenuBar menubar) {
        this.menu = new JMenu(menuLabels[0]);
        try {
            menubar.add(this.menu);
            // In extended mode config, close and open come first, each group ended by a separator,
            // before the common items.
            if (AppContext.getInstance().isExtendedMode()) {
                this.configItem = createItem(this.menu, menuLabels[5]);
                this.closeItem = createItem(this.menu, menuLabels[4]);
                this.menu.addSeparator();
                this.openItem = createItem(this.menu, menuLabels[1]);
                this.menu.addSeparator();
            }
            this.saveItem = createItem(this.menu, menuLabels[2]);
            this.resetItem = createItem(this.menu, menuLabels[3]);
            this.menu.addSeparator();
            this.csvItem = createItem(this.menu, "Export CSV");
            this.exportItem = createItem(this.menu, "Export gathers");
            this.loadItem = createItem(this.menu, "Load values");
            this.countItem = createItem(this.menu, "Count active rows");
            this.importItem = createItem(this.menu, "Import trace table");
            this.simulationItem = createItem(this.menu, "Simulate");
            this.joinItem = createItem(this.menu, "Join stations");
            this.contourItem = createItem(this.menu, "Contour model");
            this.spectrogramItem = createItem(this.menu, "Export model traces");
            this.segmentItem = createItem(this.menu, "Segment columns");
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * Returns null if building or adding the item fails; a null field then never equals an event
     * source, so that item's branch is dead.
     */
    protected JMenuItem createItem(JMenu menu, String text) {
        try {
            JMenuItem item = new JMenuItem(text);
            menu.add(item);
            item.addActionListener(this);
            return item;
        } catch (Exception e) {
            ErrorLog.log(e);
            return null;
        }
    }

    /** The path of the file the user chose, starting in the project's folder; null if none. */
    protected String chooseFile(boolean save) {
        JFileChooser chooser = new JFileChooser(AppContext.getInstance().getWorkFolder());
        // The dialog is opened as a save or an open dialog according to the flag and is parented
        // to the menu.
        int answer = save ? chooser.showSaveDialog(this.menu) : chooser.showOpenDialog(this.menu);
        // Cancel, close or an error all give something other than APPROVE_OPTION and so yield
        // null.
        return answer == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile().getPath() : null;
    }

    public void actionPerformed(ActionEvent e) {
        try {
            AppContext.getInstance().beforeMenuAction();
            if (e.getSource() == this.openItem) {
                // The dialog gets its title and four field labels from menuLabels, and another
                // label is passed when it is shown.
                ParamDialog pDlg = new ParamDialog(null, menuLabels[1], menuLabels[13], menuLabels[10], menuLabels[7], menuLabels[8]);
                pDlg.showDialog(menuLabels[9]);
                try {
                    // Returning here skips applyParams, so a cancelled dialog leaves the context
                    // unchanged.
                    if (!pDlg.accepted) {
                        return;
                    }
                    ModelParams prm = new ModelParams();
                    // Dialog fields 0 to 3 are read in order into the ModelParams, each with three
                    // fixed numeric arguments, and the whole set is applied in one call.
                    prm.sizeValue = pDlg.getValue(0, 2000.0d, 200.0d, 12000.0d);
                    prm.stepValue = pDlg.getValue(1, 100.0d, 25.0d, 2000.0d);
                    prm.rangeStart = pDlg.getValue(2, 0.0d, 0.0d, 50000.0d);
                    prm.rangeEnd = pDlg.getValue(3, 20000.0d, 0.0d, 50000.0d);
                    AppContext.getInstance().applyParams(prm);
                } catch (Exception ex) {
                    throw ex;
                }
            }
            // This chain is separate from the open check above, but a click on openItem matches
            // none of its branches.
            if (e.getSource() == this.closeItem) {
                try {
                    AppContext.getInstance().close();
                } catch (Exception ex) {
                    throw ex;
                }
            } else if (e.getSource() == this.resetItem) {
                try {
                    AppContext.getInstance().reset();
                } catch (Exception ex) {
                    throw ex;
                }
            } else if (e.getSource() == this.saveItem) {
                try {
                    // The sorter is installed in the context before runSorter, which acts on
                    // whatever sorter is currently set; config does the same with a second label.
                    MergeSorter sorter = new MergeSorter(menuLabels[12], null);
                    AppContext.getInstance().setSorter(sorter);
                    AppContext.getInstance().runSorter();
                } catch (Exception ex) {
                    throw ex;
                }
            } else if (e.getSource() == this.configItem) {
                MergeSorter s = new MergeSorter(menuLabels[6], menuLabels[11]);
                AppContext.getInstance().setSorter(s);
                AppContext.getInstance().runSorter();
            } else if (e.getSource() == this.csvItem) {
                AppContext.getInstance().submit(new CsvExportJob());
            } else if (e.getSource() == this.exportItem) {
                TableExporter job = new TableExporter();
                // The job is submitted only if the user picked a file; a cancelled chooser drops
                // it.
                job.outputPath = chooseFile(true);
                if (job.outputPath != null) AppContext.getInstance().submit(job);
            } else if (e.getSource() == this.loadItem) {
                FileLoader job = new FileLoader();
                job.filePath = chooseFile(false);
                if (job.filePath != null) AppContext.getInstance().submit(job);
            } else if (e.getSource() == this.countItem) {
                AppContext.getInstance().submit(new ResultCacheBuilder());
            } else if (e.getSource() == this.importItem) {
                AppContext.getInstance().submit(new TraceFileImporter());
            } else if (e.getSource() == this.simulationItem) {
                AppContext.getInstance().submit(new SimulationTask());
            } else if (e.getSource() == this.joinItem) {
                AppContext context = AppContext.getInstance();
                // Joins the context's primary and secondary tables using a new IndexMap; an
                // invalid join shows its error under the item's title and stops.
                TableJoiner joiner = new TableJoiner(context.getPrimaryTable(), context.getSecondaryTable(), new IndexMap<String>());
                if (!joiner.isValid()) {
                    JOptionPane.showMessageDialog(null, joiner.getError(), this.joinItem.getText(), JOptionPane.ERROR_MESSAGE);
                    return;
                }
                // The dialog has no owner frame and is not modal, so the menu stays usable while
                // the joined table is shown.
                JDialog dialog = new JDialog((java.awt.Frame) null, this.joinItem.getText());
                dialog.add(new JScrollPane(new JTable(new DataTableModel((SourceTable) joiner.getJoined()))));
                dialog.pack();
                dialog.setVisible(true);
            } else if (e.getSource() == this.contourItem) {
                AppContext.getInstance().submit(new ContourLayer());
            } else if (e.getSource() == this.spectrogramItem) {
                SpectrogramExporter job = new SpectrogramExporter();
                EikonalParams model = AppContext.getInstance().getEikonalParams();
                if (model != null) {
                    job.lowerBound = model.getFirstDepth();
                    // The upper bound is the last depth sample: with first depth 0, 11 depths and
                    // interval 10 it is 0 + (11 - 1) * 10 = 100. With no model, the job keeps its
                    // own default bounds.
                    job.upperBound = model.getFirstDepth() + (model.getDepthCount() - 1) * model.getDepthInterval();
                    job.stepSize = model.getDepthInterval();
                }
                // The chosen save path goes into the job's label field, and a null path means
                // nothing is submitted.
                job.label = chooseFile(true);
                if (job.label != null) AppContext.getInstance().submit(job);
            } else if (e.getSource() == this.segmentItem) {
                String schedule = chooseFile(false);
                // Unlike the other actions this work runs at once on the calling thread instead of
                // being submitted.
                if (schedule != null) new PortfolioOptimizer(schedule, AppContext.getInstance()).refreshAll();
            }
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    protected JMenuItem contourItem, spectrogramItem;
    protected JMenuItem segmentItem;

    // Decodes the menu labels; each character is XORed with a key chosen by its position.
    static {
        // Each of the fourteen entries is decoded on its own, with the key position starting again
        // at zero for every string.
        String[] strings = new String[14];
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        int id = 0;
        while (id < strings.length) {
            char[] cArray = encoded[id].toCharArray();
            int k = 0;
            while (k < cArray.length) {
                int c;
                switch (k % 5) {
                    case 0:
                        c = 13;
                        break;
                    case 1:
                        c = 64;
                        break;
                    case 2:
                        c = 127;
                        break;
                    case 3:
                        c = 23;
                        break;
                    default:
                        c = 95;
                        break;
                }
                cArray[k] = (char) (cArray[k] ^ c);
                k++;
            }
            strings[id] = new String(cArray).intern();
            id++;
        }
        menuLabels = strings;
    }
}
