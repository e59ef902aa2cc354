/*
 * Panel for switching a point-marker layer on, choosing a table, and choosing X, Y and label
 * columns from it, from which it builds a MarkerStyle. Toggling either of the two check boxes it
 * listens to, or changing any column selector, notifies actionHandler listeners with the panel as
 * sender and null args; changing the table only reloads the column lists. buildMarker queries the
 * selected table and writes it and the column names into one shared MarkerStyle. It returns that
 * same object on every call, or null when disabled or on error.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;

public class SymbolStylePanel extends BasePanel
implements ActionListener, Refreshable
{
  /**
   * Listeners registered here hear of each change that affects the built marker; each notice
   * carries this panel as sender and null args.
   */
  protected Notifier actionHandler = new Notifier();
  public Notifier getActionHandler()
  {
    return this.actionHandler;
  }

  protected JCheckBox enableCheckBox =
    new JCheckBox(strings[3]);
  protected JCheckBox filledCheckBox =
    new JCheckBox(strings[4]);
  protected JCheckBox altEnableCheckBox =
    new JCheckBox(strings[3]);
  protected ChoiceBox tableSelector = new ChoiceBox();
  /**
   * Created by addButton in the constructor, with this panel as its action listener.
   */
  protected JButton refreshButton;
  protected ChoiceBox xSelector = new ChoiceBox();
  protected ChoiceBox ySelector = new ChoiceBox();
  protected ChoiceBox labelSelector = new ChoiceBox();

  /**
   * A single MarkerStyle reused and mutated by every buildMarker call, so callers holding an
   * earlier result see later settings too.
   */
  protected MarkerStyle marker = new MarkerStyle();

  public SymbolStylePanel()
  {
    super(Orientation.Vertical, 0, null);
    try
    {
      this.addComponent(enableCheckBox, 0);
      this.addComponent(filledCheckBox, 0);
      filledCheckBox.addActionListener(this);
      enableCheckBox.addActionListener(this);

      // The table chooser and refresh button share a sub-panel; refresh reloads the table list and
      // then the column lists.
      BasePanel selectionPanel = this.addPanel(0, strings[6], 0);
      selectionPanel.addComponent(tableSelector, 0);
      refreshButton = selectionPanel.addButton(strings[2], this, 0);

      GridBuilder grid = this.addGrid(0, strings[5], 0);
      int row;
      row = 0;
      grid.addRow(row++, new JLabel(""), xSelector);
      grid.addRow(row++, new JLabel(""), ySelector);
      grid.addRow(row++, new JLabel(strings[7]), labelSelector);
      // Selector changes arrive in onChanged through these notifiers.
      xSelector.getNotifier().addListener(this);
      ySelector.getNotifier().addListener(this);
      labelSelector.getNotifier().addListener(this);
      tableSelector.getNotifier().addListener(this);

      // Fills the tables and columns once, so the selectors hold values before the first
      // buildMarker call.
      refreshTableList();
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
    }
  }

  /**
   * Returns null when the enable box is unchecked; point size and shape are fixed at 13 and
   * FilledOval, and only the fill flag comes from the panel.
   */
  public MarkerStyle buildMarker()
  {
    try
    {
      if (!isEnableChecked())
        return null;
      String tableName = tableSelector.getSelectedValue();

      String xName = xSelector.getSelectedValue();
      String yName = ySelector.getSelectedValue();
      String labelName = labelSelector.getSelectedValue();

      // strings[1] is formatted with the table name to form the query descriptor.
      String descriptor = String.format(strings[1], tableName);
      DataTable dataTable = AppContext.getInstance().getDataSource().query
      (
        tableName, descriptor, ColumnNames.names
      );

      marker.setData(dataTable);
      marker.setXColumn(xName);
      marker.setYColumn(yName);
      marker.setLabelColumn(labelName);
      marker.filled = isFilled();
      marker.pointSize = 13;
      marker.marker = MarkerShape.FilledOval;

      return marker;
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
      return null;
    }
  }

  /**
   * Returns false if reading the check box throws.
   */
  public boolean isFilled()
  {
    try
    {
      return (filledCheckBox.isSelected());
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
    }
    return false;
  }

  public boolean isEnableChecked()
  {
    try
    {
      if (enableCheckBox.isSelected())
        return true;
      return false;
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
      return false;
    }
  }

  /**
   * Falls back to strings[0] when reading the selection throws.
   */
  public String getLabelValue()
  {
    try
    {
      return labelSelector.getSelectedValue();
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
      return strings[0];
    }
  }

  /**
   * With no tables, the enable box is disabled and cleared, so buildMarker returns null until a
   * refresh finds a table.
   */
  protected void refreshTableList()
  {
    try
    {
      ArrayList<String> tableNames;
      tableNames = AppContext.getInstance().getDataSource().getTableNames();
      enableCheckBox.setEnabled(tableNames.size() >= 1);
      if (tableNames.size() < 1)
        enableCheckBox.setSelected(false);
      tableSelector.setItems(tableNames);
      refreshSeriesLists();
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
    }
  }

  protected void refreshSeriesLists()
  {
    try
    {
      DataSource dataSource = AppContext.getInstance().getDataSource();
      // With no tables there is no selection to look up, so all three column lists are emptied
      // instead.
      if (dataSource.getTableNames().size() < 1)
      {
        xSelector.setItems(new ArrayList<String>());
        ySelector.setItems(new ArrayList<String>());
        labelSelector.setItems(new ArrayList<String>());
        return;
      }

      ArrayList<String> columnNames;
      columnNames = dataSource.getColumnNames
      (
        tableSelector.getSelectedValue()
      );
      // All three selectors get the same column list of the selected table.
      xSelector.setItems(columnNames);
      ySelector.setItems(columnNames);
      labelSelector.setItems(columnNames);
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
    }
  }

  @Override
  public void actionPerformed(ActionEvent event)
  {
    try
    {
      // Refresh reloads the tables; both check boxes only forward a notice to actionHandler
      // listeners.
      if (event.getSource() == refreshButton)
      {
        refreshTableList();
      }
      else if (event.getSource() == filledCheckBox)
      {
        actionHandler.notifyListeners(this, null);
      }
      else if (event.getSource() == enableCheckBox)
      {
        actionHandler.notifyListeners(this, null);
      }
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
    }
  }

  @Override
  public void onChanged(Object sender, Object args)
  {
    try
    {
      // A table change reloads the column lists without notifying; label, X and Y changes forward
      // a notice.
      if (sender == tableSelector)
        refreshSeriesLists();
      else if (sender == labelSelector)
        actionHandler.notifyListeners(this, null);
      else if (sender == xSelector || sender == ySelector)
        actionHandler.notifyListeners(this, null);
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
    }
  }

  /**
   * Filled by the static initializer at class load, before any instance field initializer reads it
   * for check box labels.
   */
  private static final String[] strings = new String[8];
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
          mask = 15;
          break;
        case 1:
          mask = 61;
          break;
        case 2:
          mask = 106;
          break;
        case 3:
          mask = 14;
          break;
        default:
          mask = 90;
          break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  }
}
