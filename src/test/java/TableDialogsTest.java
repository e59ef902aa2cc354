/*
 * Builds a project of four traces in a fresh work folder, opens each dialog of the main menu by
 * clicking its item and fills its fields on the Swing thread. Results are checked by loading the
 * headers table from the work folder again, so each test sees what the dialog wrote to disk.
 * Confirmations and file choosers opened by a click are answered through LauncherTest.on, which
 * works only when that click is queued with invokeLater. tearDown disposes every window, so open
 * finds only the dialogs of the current test.
 */
import static org.junit.Assert.*;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JFileChooser;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The table and data dialogs of the edit and file menus, on a project of four traces. */
public class TableDialogsTest {

    /**
     * Each test gets its own folder, which holds the work folder, the input file and any output.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    MainMenu menu;
    String input;

    @Before
    public void setUp() throws Exception {
        // The property is set before the project is built so that the project's tables land in
        // this test's folder.
        System.setProperty(AppContext.WORK_DIR_PROPERTY, tmp.newFolder("work").getPath());
        // The input file holds four traces; column "189" of its headers reads 10, 11, 12 and 13.
        input = DataFileTest.write(tmp.newFile("a.sgy"), 4);
        LauncherTest.project(input);
        AppContext.getInstance().setName("a1");
        // The menu is built after the project exists, so its items act on the project.
        SwingUtilities.invokeAndWait(() -> menu = new MainMenu(new JMenuBar()));
    }

    @After
    public void tearDown() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // Without this, dialogs left by one test would still be in Window.getWindows and could
            // be picked up by open in the next one.
            for (Window window : Window.getWindows()) window.dispose();
        });
    }

    /** Chooses the menu item on the Swing thread and returns the newest dialog of the type. */
    static <T extends Window> T open(JMenuItem item, Class<T> type) throws Exception {
        // The item is clicked inside invokeAndWait, so a modal dialog opened by the click would
        // block this call; the tests use open only for items whose dialogs return.
        SwingUtilities.invokeAndWait(item::doClick);
        T found = null;
        // Keeps the last matching window in Window.getWindows order and returns null when none
        // matches.
        for (Window window : Window.getWindows()) if (type.isInstance(window)) found = type.cast(window);
        return found;
    }

    static DataTable headers() throws Exception {
        // Loads the table anew on each call, so it reflects what was last saved and not an
        // in-memory copy.
        return ArrayDataTable.load(AppContext.getInstance().getWorkFolder(), ProjectLoader.HEADERS);
    }

    static int[] column(String name) throws Exception {
        DataTable table = headers();
        int[] values = new int[table.getRowCount()];
        // Reads each row as an int; the column is looked up by name so the checks do not depend on
        // column order.
        for (int i = 0; i < values.length; i++) values[i] = table.getInt(i, table.getColumnIndex(name));
        return values;
    }

    @Test(timeout = 20000)
    public void columnUpdateSetsIntColumnAfterConfirmation() throws Exception {
        ColumnUpdateDialog dialog = open(menu.columnItem, ColumnUpdateDialog.class);
        SwingUtilities.invokeAndWait(() -> {
            dialog.columnSelector.setSelectedItem("189");
            dialog.valueField.setText("7");
            // The OK click is queued rather than run here so that invokeAndWait returns before the
            // confirmation pane opens and blocks the event thread.
            SwingUtilities.invokeLater(dialog.okButton::doClick);
        });
        LauncherTest.on(JOptionPane.class, pane -> pane.setValue(JOptionPane.OK_OPTION));
        while (!dialog.completed) Thread.sleep(20);
        // All four rows, previously 10 to 13, now hold 7.
        assertArrayEquals(new int[] {7, 7, 7, 7}, column("189"));
    }

    @Test
    public void fileTableStoppedByBlankTableName() throws Exception {
        TableEditorDialog dialog = open(menu.fileTableItem, TableEditorDialog.class);
        // The blank table name stops the dialog before it loads any data or shows itself.
        assertNull(dialog.data);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void rangeCopiesTracesWithHeaderValueInRange() throws Exception {
        RangeSelectionDialog dialog = open(menu.rangeItem, RangeSelectionDialog.class);
        String target = new File(tmp.getRoot(), "b.sgy").getPath();
        SwingUtilities.invokeAndWait(() -> {
            dialog.fromPicker.setDisplayText(input);
            dialog.toPicker.setDisplayText(target);
            // Length 1 with a range of 2 to 3; the assertion below expects two of the four traces
            // to fall in it.
            dialog.lengthField.setText("1");
            dialog.minField.setText("2");
            dialog.maxField.setText("3");
            dialog.okButton.doClick();
        });
        DataFile copy = new DataFile();
        copy.load(target);
        assertEquals(2, copy.getRecordCount());
    }

    @Test(timeout = 20000)
    public void exportListsColumnsAndStopsAtBlankKeyColumns() throws Exception {
        ExportDialog dialog = open(menu.exportItem, ExportDialog.class);
        // The dialog's third list offers exactly the headers table's column names, in the same
        // order.
        assertEquals(headers().getColumnNames(), dialog.thirdNames);
        String target = new File(tmp.getRoot(), "out.txt").getPath();
        SwingUtilities.invokeAndWait(() -> {
            dialog.thirdList.setSelectedIndex(0);
            SwingUtilities.invokeLater(dialog.okButton::doClick);
        });
        LauncherTest.on(JFileChooser.class, chooser -> LauncherTest.choose(chooser, target));
        // The empty runnable waits until events queued before it, including the export's handling
        // of the chosen file, have run.
        SwingUtilities.invokeAndWait(() -> {});
        // The key columns were left blank, so the export stops and done stays false.
        assertFalse(dialog.done);
    }

    EditDialog nearest() throws Exception {
        // Opens a fresh dialog on each call, so the two runs of the test below do not share state.
        EditDialog dialog = open(menu.nearestItem, EditDialog.class);
        SwingUtilities.invokeAndWait(() -> {
            dialog.xColumn.setSelectedItem("1");
            dialog.yColumn.setSelectedItem("1");
            dialog.targetList.setSelectedItem("189");
        });
        return dialog;
    }

    /** The station tables are empty (their coordinate names are blank), so the nearest value is the start value 0. */
    @Test
    public void nearestValuesApplyFillsTargetAndCancelLeavesIt() throws Exception {
        EditDialog dialog = nearest();
        SwingUtilities.invokeAndWait(dialog.cancelButton::doClick);
        // Cancel writes nothing: column "189" keeps its starting values 10 to 13.
        assertArrayEquals(new int[] {10, 11, 12, 13}, column("189"));
        EditDialog second = nearest();
        SwingUtilities.invokeAndWait(second.applyButton::doClick);
        // Apply overwrites all four rows with 0.
        assertArrayEquals(new int[] {0, 0, 0, 0}, column("189"));
    }

    @Test
    public void entryListExportsChosenColumnOnOk() throws Exception {
        EntryListDialog dialog = open(menu.entryItem, EntryListDialog.class);
        File list = tmp.newFile("list.txt");
        File out = new File(tmp.getRoot(), "out.txt");
        SwingUtilities.invokeAndWait(() -> {
            // The list file is empty, so the dialog starts with no rows until addButton adds one.
            dialog.flagsPathField.setText(list.getPath());
            dialog.addButton.doClick();
            dialog.rows.get(0).labelBox.setSelectedItem("189");
            dialog.flagsPathPanel.setDisplayText(out.getPath());
            dialog.okButton.doClick();
        });
        // One line per trace, in trace order, holding the chosen column's values.
        assertEquals(Arrays.asList("10", "11", "12", "13"), Files.readAllLines(out.toPath()));
    }

    @Test
    public void entryListKeepsListFileItCannotRead() throws Exception {
        EntryListDialog dialog = open(menu.entryItem, EntryListDialog.class);
        File list = tmp.newFile("list.txt");
        // A single line "x" that the dialog cannot read as a list.
        Files.write(list.toPath(), Arrays.asList("x"));
        SwingUtilities.invokeAndWait(() -> {
            dialog.flagsPathField.setText(list.getPath());
            dialog.loadFile();
        });
        // The failed load leaves the file's content unchanged.
        assertEquals(Arrays.asList("x"), Files.readAllLines(list.toPath()));
    }

    @Test
    public void entryListFillsRowsOfListLongerThanItsRows() throws Exception {
        EntryListDialog dialog = open(menu.entryItem, EntryListDialog.class);
        File list = tmp.newFile("list.txt");
        String[] lines = new String[27];
        // The first line announces 26 rows of 4 fields, followed by 26 identical rows, more than
        // the dialog shows at first.
        lines[0] = "26,4";
        Arrays.fill(lines, 1, 27, "a,b,5,Int");
        Files.write(list.toPath(), Arrays.asList(lines));
        SwingUtilities.invokeAndWait(() -> {
            dialog.flagsPathField.setText(list.getPath());
            dialog.loadFile();
        });
        // The first row is filled and enabled, so the dialog made room for the longer list.
        assertTrue(dialog.rows.get(0).valueField.isEnabled());
    }

    @Test
    public void tablePickListsNewestFirstAndGivesPickedItem() throws Exception {
        TableDialog dialog = open(menu.pickItem, TableDialog.class);
        SwingUtilities.invokeAndWait(() -> {
            dialog.table.setRowSelectionInterval(0, 0);
            // valueChanged is called directly with isAdjusting false, so the handler runs once
            // whether or not the selection model fires its own event.
            dialog.valueChanged(new javax.swing.event.ListSelectionEvent(dialog.table.getSelectionModel(), 0, 0, false));
        });
        // Row 0 holds the headers table, the newest item.
        assertEquals(ProjectLoader.HEADERS, dialog.table.getValueAt(0, 0));
        // Row 0 maps to the last index of items, so the table lists items in reverse.
        assertEquals(dialog.items.size() - 1, dialog.selectedIndex);
    }

    @Test
    public void tablePickClearedSelectionGivesNoItem() throws Exception {
        TableDialog dialog = open(menu.pickItem, TableDialog.class);
        SwingUtilities.invokeAndWait(() -> {
            dialog.table.clearSelection();
            dialog.valueChanged(new javax.swing.event.ListSelectionEvent(dialog.table.getSelectionModel(), 0, 0, false));
        });
        // No selected row gives -1 rather than a stale index.
        assertEquals(-1, dialog.selectedIndex);
    }

    @Test(timeout = 20000)
    public void transferCopiesValuesByKeyAndRefusesDuplicateKeys() throws Exception {
        DataTransferDialog dialog = open(menu.transferItem, DataTransferDialog.class);
        SwingUtilities.invokeAndWait(() -> {
            dialog.keyColumnSelector.setSelectedItem("1");
            dialog.targetColumnSelector.setSelectedItem("5");
            dialog.xColumnSelector.setSelectedItem("1");
            dialog.yColumnSelector.setSelectedItem("189");
            // Key "1" and x "1" match on the same column, so column "5" gets column "189"'s values
            // 10 to 13.
            dialog.okButton.doClick();
        });
        assertArrayEquals(new int[] {10, 11, 12, 13}, column("5"));
        SwingUtilities.invokeAndWait(() -> {
            dialog.keyColumnSelector.setSelectedItem("9");
            dialog.yColumnSelector.setSelectedItem("1");
            // Key column "9" is expected to hold duplicate keys; the refusal pane is answered and
            // the transfer must write nothing.
            SwingUtilities.invokeLater(dialog.okButton::doClick);
        });
        LauncherTest.on(JOptionPane.class, pane -> pane.setValue(JOptionPane.OK_OPTION));
        // Flushes the queue so that the refused transfer has finished before column "5" is
        // checked.
        SwingUtilities.invokeAndWait(() -> {});
        // Column "5" still holds the values from the first transfer.
        assertArrayEquals(new int[] {10, 11, 12, 13}, column("5"));
    }

    @Test
    public void applyColumnSelectsItInCurrentTab() throws Exception {
        ColumnSelectDialog dialog = open(menu.inputItem, ColumnSelectDialog.class);
        SwingUtilities.invokeAndWait(() -> {
            dialog.columnBox.setSelectedItem("189");
            dialog.okButton.doClick();
        });
        DatasetPanel.Tab tab = MainApplication.getInstance().getDatasetPanel().getCurrentTab();
        // Column "189" shows as column 16 of the current tab's table.
        assertEquals(16, tab.table.getSelectedColumn());
        assertTrue(dialog.accepted);
    }
}
