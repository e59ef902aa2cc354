/*
 * Modal dialog that copies values from a column of a source table into a column of a target table,
 * matching rows by an integer key. The constructor picks the target table from the mode and mode
 * name, fills the selectors and shows the dialog. Changing the source selection refreshes its X
 * and Y column lists through onChanged. OK runs applyChanges, which rejects two reserved target
 * names and duplicate target keys, can first fill the target column with one value, then copies Y
 * values wherever a source X value matches a target key, and saves the column. The dialog closes
 * only if that succeeds.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class DataTransferDialog extends JDialog
implements Refreshable, ActionListener
{
  /**
   * Decides how the constructor obtains the target table, and is checked again before the column
   * is saved.
   */
  protected Context mode;
  protected String modeName;
  protected AppContext appContext;
  /**
   * Target table: applyChanges reads its keys and writes into its target column.
   */
  protected DataTable table;

  protected JButton cancelButton = new JButton(strings[13]);
  protected JButton okButton = new JButton(strings[18]);
  /**
   * Source table chooser; its selection decides which columns xColumnSelector and yColumnSelector
   * offer.
   */
  protected ChoiceBox sourceSelector = new ChoiceBox();
  protected ChoiceBox yColumnSelector = new ChoiceBox();
  protected ChoiceBox xColumnSelector = new ChoiceBox();
  /**
   * targetColumnSelector and keyColumnSelector both list the target table's columns; applyChanges
   * rejects the run if the chosen key column holds a repeated key.
   */
  protected ChoiceBox targetColumnSelector = new ChoiceBox();
  protected ChoiceBox keyColumnSelector = new ChoiceBox();
  protected JCheckBox applyValueCheckBox = new JCheckBox(strings[14]);
  protected JTextField valueField = new JTextField(strings[9]);

  public DataTransferDialog(Context mode, String modeName)
  {
    try
    {
      this.mode = mode;
      this.modeName = modeName;
      this.appContext = AppContext.getInstance();

      getContentPane().setLayout(new BorderLayout());

      BasePanel mainPanel = new BasePanel(Orientation.Vertical, 3, null);
      GridBuilder mainGrid = mainPanel.addGrid(3, strings[19], 0);

      int row = 0;
      mainGrid.addRow(row++, new JLabel(strings[8]), sourceSelector);
      mainGrid.addRow(row++, new JLabel(strings[17]), xColumnSelector);
      mainGrid.addRow(row++, new JLabel(strings[20]), yColumnSelector);
      sourceSelector.getNotifier().addListener(this);

      // Geometry picks the primary or secondary table by comparing modeName case-insensitively
      // with strings[12] and strings[16]; Import queries the data source for the table named
      // modeName.
      if (this.mode == Context.Geometry)
      {
        if (this.modeName.equalsIgnoreCase(strings[12]))
          this.table = this.appContext.getPrimaryTable();
        else if (this.modeName.equalsIgnoreCase(strings[16]))
          this.table = this.appContext.getSecondaryTable();
      }
      else if (this.mode == Context.Import)
      {
        this.table = this.appContext.getDataSource().query
        (
          this.modeName,
          strings[7] + this.modeName, ColumnNames.names
        );
      }

      // Target table columns and the optional fill value.
      GridBuilder generalSettingsGrid = mainPanel.addGrid(3, strings[6], 0);
      int settingsRow = 0;
      generalSettingsGrid.addRow
      (
        settingsRow++, new JLabel(strings[17]),
        keyColumnSelector
      );
      generalSettingsGrid.addRow
      (
        settingsRow++, new JLabel(strings[20]),
        targetColumnSelector
      );
      generalSettingsGrid.addRow(settingsRow++, new JLabel(" "), applyValueCheckBox);
      generalSettingsGrid.addRow(settingsRow++, new JLabel(strings[11]), valueField);

      applyValueCheckBox.setSelected(false);
      applyValueCheckBox.addActionListener(this);

      // The target column lists are filled once here, while the source X and Y lists are refilled
      // whenever the source selection changes.
      keyColumnSelector.setItems(table.getColumnNames());
      targetColumnSelector.setItems(table.getColumnNames());
      sourceSelector.setItems(appContext.getDataSource().getTableNames());
      String sourceSeriesName = sourceSelector.getSelectedValue();
      appContext.getDataSource().getColumnNames(sourceSeriesName);

      BasePanel buttonLayout = new BasePanel(Orientation.Horizontal, 3, null);

      buttonLayout.addGap(10);
      buttonLayout.addComponent(okButton, 0);
      buttonLayout.addComponent(cancelButton, 0);
      buttonLayout.addGap(10);

      okButton.addActionListener(this);
      cancelButton.addActionListener(this);

      getContentPane().add(mainPanel, strings[15]);
      getContentPane().add(buttonLayout, strings[5]);

      this.setModalityType(ModalityType.APPLICATION_MODAL);
      setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

      // pack sizes the dialog to its components first, so the 200 pixels added afterwards widen
      // the packed width.
      pack();

      refreshColumnLists();

      Dimension winSize = getSize();
      setSize(winSize.width + 200, winSize.height);

      setTitle(strings[10]);

      // Position in the middle of the screen.
      setLocationRelativeTo(null);

      // Because the dialog is application-modal, this call blocks until OK or Cancel disposes it,
      // so the following lines run only after the dialog has closed.
      setVisible(true);

      requestFocus();
    }
    catch (Exception ex)
    {
      // A failure during setup is logged; if it happens before setVisible, the dialog is never
      // shown.
      ErrorLog.log(ex);
    }
  }

  /**
   * Reloads the X and Y choices from the columns of the currently selected source table; both
   * selectors get the same list.
   */
  protected void refreshColumnLists()
  {
    try
    {
      String seriesName = sourceSelector.getSelectedValue();
      ArrayList<String> columnNames = this.appContext.getDataSource().getColumnNames(seriesName);
      yColumnSelector.setItems(columnNames);
      xColumnSelector.setItems(columnNames);
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
    }
  }

  /**
   * Returns the shared data source from AppContext, or null if fetching it throws.
   */
  protected DataSource getWorkspace()
  {
    try
    {
      return AppContext.getInstance().getDataSource();
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
      return null;
    }
  }

  /**
   * Only source selection changes trigger a refresh of the X and Y lists; other senders are
   * ignored.
   */
  @Override
  public void onChanged(Object sender, Object args)
  {
    try
    {
      if (sender == sourceSelector)
      {
        refreshColumnLists();
      }
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
    }
  }

  /**
   * Returns true only when every step succeeds; a validation failure or exception returns false,
   * so actionPerformed keeps the dialog open.
   */
  protected boolean applyChanges()
  {
    try
    {
      String targetColumnName = targetColumnSelector.getSelectedValue();
      String keyColumnName = keyColumnSelector.getSelectedValue();

      // Two column names may not be used as the target.
      if
      (
        (targetColumnName.equalsIgnoreCase(strings[2]))
        || (targetColumnName.equalsIgnoreCase(strings[1]))
      )
      {
        JOptionPane.showMessageDialog(null,
            strings[0], " ", JOptionPane.ERROR_MESSAGE);
        return false;
      }

      // Maps the selected names to column positions in the target table.
      int keyColumn, targetColumn;
      keyColumn = this.table.getColumnIndex(keyColumnName);
      targetColumn = this.table.getColumnIndex(targetColumnName);

      // Check that all target table keys are unique.
      IndexList keyRows = new IndexList();
      // keyRows maps each integer key to its row index; the whole scan runs before any write, so a
      // repeated key rejects the run and leaves the table untouched.
      int rowKey;
      for (int i = 0; i < this.table.getRowCount(); i++)
      {
        rowKey = this.table.getInt(i, keyColumn);
        if (keyRows.containsKey(rowKey))
        {
          JOptionPane.showMessageDialog(null, strings[4], " ", JOptionPane.ERROR_MESSAGE);
          return false;
        }
        keyRows.put(rowKey, i);
        // When LoopFlags.breakLoops is set, the loop stops early and keys in the remaining rows
        // are not recorded, so source rows with those keys are later skipped.
        if (LoopFlags.breakLoops)
          break;
      }

      // The fill runs before the copy, so rows whose key appears in the source end with the copied
      // value and all others keep the fill value; e.g. fill 0, target keys 5 and 7, one source row
      // (7, 2.5) leaves key 5 at 0 and key 7 at 2.5.
      if (applyValueCheckBox.isSelected())
      {
        double applyValue = FieldParser.parseDouble(valueField, -9999.0, -1e20, 1e20);
        for (int i = 0; i < this.table.getRowCount(); i++)
        {
          this.table.setDouble(i, targetColumn, applyValue);
          if (LoopFlags.breakLoops)
            break;
        }
      }

      String seriesName = sourceSelector.getSelectedValue();

      String xColumnName = xColumnSelector.getSelectedValue();
      String yColumnName = yColumnSelector.getSelectedValue();

      // strings[3] is formatted with the X column, Y column and source name, in that order, to
      // build the query descriptor.
      String descriptor = String.format(strings[3], xColumnName, yColumnName, seriesName);

      DataTable sourceTable = this.appContext.getDataSource().query
      (
        seriesName, descriptor, ColumnNames.names
      );
      int xIndex, yIndex;
      xIndex = sourceTable.getColumnIndex(xColumnName);
      yIndex = sourceTable.getColumnIndex(yColumnName);
      double yValue;
      int key;
      // Each source row's X value is read as an integer key and its Y value as a double; rows
      // whose key has no target row are skipped, and when several source rows share a key the last
      // one read wins.
      for (int row = 0; row < sourceTable.getRowCount(); row++)
      {
        key = sourceTable.getInt(row, xIndex);
        yValue = sourceTable.getDouble(row, yIndex);

        if (keyRows.containsKey(key))
        {
          int index = keyRows.get(key);
          this.table.setDouble(index, targetColumn, yValue);
        }
        if (LoopFlags.breakLoops)
          break;
      }

      // Only the target column is written back, and only in the Geometry and Import modes.
      if (this.mode == Context.Geometry)
      {
        this.appContext.getDataSource().saveColumn(table, targetColumnName);
      }
      else if (this.mode == Context.Import)
      {
        this.appContext.getDataSource().saveColumn(table, targetColumnName);
      }

      return true;
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
      return false;
    }
  }

  @Override
  public void actionPerformed(ActionEvent event)
  {
    try
    {
      // On OK the dialog is disposed only if applyChanges succeeds; otherwise it stays open so the
      // choices can be corrected.
      if (event.getSource() == okButton)
      {
        if (!applyChanges())
          return;
        dispose();
      }
      else if (event.getSource() == cancelButton)
      {
        dispose();
      }
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
    }
  }

  /**
   * Filled by the static initializer when the class loads, before any instance field initializer
   * reads it for button and check box labels.
   */
  private static final String[] strings = new String[21];
  static
  {
     strings[0] = decode("");
     strings[1] = decode("");
     strings[2] = decode("");
     strings[3] = decode("");
     strings[4] = decode("");
     strings[5] = decode("");
     strings[6] = decode("");
     strings[7] = decode("");
     strings[8] = decode("");
     strings[9] = decode("");
     strings[10] = decode("");
     strings[11] = decode("");
     strings[12] = decode("");
     strings[13] = decode("");
     strings[14] = decode("");
     strings[15] = decode("");
     strings[16] = decode("");
     strings[17] = decode("");
     strings[18] = decode("");
     strings[19] = decode("");
     strings[20] = decode("");
  }

  // Each stored text is masked char by char with a repeating five-value XOR key.
  private static String decode(String masked)
  {
    // i % 5 picks the mask position, so characters 0, 5 and 10 share one mask; the result is
    // interned so equal texts share one String instance.
    char[] chars = masked.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      int mask;
      switch (i % 5)
      {
        case 0:
          mask = 77;
          break;
        case 1:
          mask = 52;
          break;
        case 2:
          mask = 22;
          break;
        case 3:
          mask = 51;
          break;
        default:
          mask = 62;
          break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  }

}
