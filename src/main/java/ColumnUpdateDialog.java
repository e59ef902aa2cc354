/*
 * A modal dialog that writes one value into every row of a chosen table column. open() reloads the
 * column names, resets the progress bar and validates the selection before showing the dialog.
 * Selection changes revalidate the choice, enabling or disabling OK. OK runs applyChanges, which
 * asks for confirmation, fills the column row by row while driving the progress bar, saves the
 * column and sets the public completed flag before disposing. The table comes from the shared
 * AppContext data source.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

public class ColumnUpdateDialog
    extends JDialog
    implements ActionListener, ItemListener, Callback, Refreshable
{

  protected JButton     okButton          = new JButton(strings[6]);
  protected JButton     cancelButton      = new JButton(strings[4]);
  protected ChoiceBox   columnSelector    = new ChoiceBox();
  protected JTextField  valueField        = new JTextField("");
  protected JLabel      statusLabel       = new JLabel(" ");
  protected JProgressBar progressBar      = new JProgressBar();

  /**
   * Reset to false by open() and set true only after a confirmed update has been saved, so a
   * caller can read it once the modal dialog closes.
   */
  public boolean completed = false;

  private static final String[] strings;

  // the string table is stored XOR-masked and decoded once at class load
  static {
    String[] encoded =
    {
        "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", ""
    };
    strings = new String[encoded.length];
    for( int line = 0; line < encoded.length; line++ ) {
      char[] chars = encoded[line].toCharArray();
      for( int pos = 0; pos < chars.length; pos++ ) {
        int mask;
        switch( pos % 5 ) {
          case 0:
            mask = 1;
            break;
          case 1:
            mask = 125;
            break;
          case 2:
            mask = 53;
            break;
          case 3:
            mask = 47;
            break;
          default:
            mask = 22;
            break;
        }
        chars[pos] = (char) (chars[pos] ^ mask);
      }
      strings[line] = new String(chars).intern();
    }
  }

  public ColumnUpdateDialog()
  {
    super();
    try {
      getContentPane().setLayout(new BorderLayout());

      BasePanel form = new BasePanel(Orientation.Vertical, 3,null);
      GridBuilder g = form.addGrid(3,null, 0);

      g.addRow(0, new JLabel(strings[2]), columnSelector);
      g.addRow(1, new JLabel(strings[7]), valueField);
      columnSelector.setTitle(strings[5]);
      // Registering this dialog on the selector's notifier is what lets a new selection trigger
      // revalidation through onChanged.
      columnSelector.getNotifier().addListener(this);

      form.addComponent(statusLabel, 0);
      progressBar.setMaximum(1000);
      form.addComponent(progressBar, 0);
      form.setPadding(10);

      BasePanel buttons = new BasePanel(Orientation.Horizontal, 3,null);
      buttons.addComponent(okButton, 0);
      buttons.addComponent(cancelButton, 0);
      okButton.addActionListener(this);
      cancelButton.addActionListener(this);
      buttons.setPadding(10);

      getContentPane().add(form, strings[1]);
      getContentPane().add(buttons, strings[3]);

      setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
      setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
      // pack() sizes the dialog to its content first, so the next line can widen that computed
      // width by 50 pixels.
      pack();
      setSize(getSize().width + 50, getSize().height);
      setTitle(strings[0]);

      // A null parent centres the dialog on the screen.
      setLocationRelativeTo(null);
    }
    catch( Exception e ) {
      ErrorLog.log(e);
    }
  }

  @Override
  public void setProgress(double percentDone)
  {
    try {
      // The value is clamped to 0–99.99 and scaled by 10 to fit the bar's 0–1000 range, so 50.0
      // gives 500 and the bar never quite reaches full.
      percentDone = Math.min(Math.max(percentDone, 0), 99.99);
      this.progressBar.setValue((int)(percentDone * 10));
      // Painting immediately lets the bar move while applyChanges keeps the event thread busy in
      // its row loop.
      this.progressBar.paintImmediately(0, 0,500, 30);
    }
    catch( Exception e ) {
      ErrorLog.log(e);
    }
  }

  public void setMessage(String message)
  {
  }

  protected DataSource getModel()
  {
    try {
      return AppContext.getInstance().getDataSource();
    }
    catch( Exception e ) {
      ErrorLog.log(e);
      return null;
    }
  }

  @Override
  public void itemStateChanged(ItemEvent event)
  {
  }

  protected void loadColumns()
  {
    try {
      DataTable data = AppContext.getInstance().getDataSource().getTable();

      this.columnSelector.setItems(data.getColumnNames());
    }
    catch( Exception e ) {
      ErrorLog.log(e);
    }
  }

  public void open()
  {
    try {
      this.completed = false;

      // The column list is reloaded on each open, so it follows the data source's current table.
      loadColumns();
      this.progressBar.setValue(0);
      validateInput();

      this.setVisible(true);
      this.requestFocus();
    }
    catch( Exception e ) {
      ErrorLog.log(e);
    }
  }

  protected boolean validateInput()
  {
    try {
      String column = this.columnSelector.getSelectedValue();

      // A selection matching any of these names, ignoring case, blocks the update; a null
      // selection throws here, is logged and returns false without changing the OK button.
      boolean invalidSelection =
          column.equalsIgnoreCase(strings[14]) ||
          column.equalsIgnoreCase(strings[13]) ||
          column.equalsIgnoreCase(strings[11]) ||
          column.equalsIgnoreCase(strings[10]) ||
          column.equalsIgnoreCase(strings[9]) ||
          column.equalsIgnoreCase(strings[12]);

      if( invalidSelection ) {
        okButton.setEnabled(false);
        statusLabel.setText(strings[15]);
        statusLabel.setForeground(Color.red);
        return false;
      }
      else {
        statusLabel.setText(strings[8]);
        statusLabel.setForeground(Color.black);
        okButton.setEnabled(true);
      }

      return true;
    }
    catch( Exception e ) {
      ErrorLog.log(e);
      return false;
    }
  }

  public void onChanged(Object sender, Object args)
  {
    try {
      this.validateInput();
    }
    catch( Exception e ) {
      ErrorLog.log(e);
    }
  }

  protected void applyChanges()
  {
    try {
      // Revalidating here stops an update if the selection became invalid after the last change
      // event.
      if( !validateInput() )
        return;

      String column = this.columnSelector.getSelectedValue();
      int option = JOptionPane.showConfirmDialog(this,
          strings[16] + column + "", strings[17], JOptionPane.OK_CANCEL_OPTION,
          JOptionPane.WARNING_MESSAGE, null);

      // Any answer other than OK, including closing the confirmation box, leaves the data
      // untouched.
      if( option != JOptionPane.OK_OPTION )
        return;

      this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

      DataTable data = AppContext.getInstance().getDataSource().getTable();

      int colIndex = data.getColumnIndex(column);
      DataType dataType = data.getColumnType(colIndex);

      // Int and Short columns get a parsed integer; every other type gets a double narrowed to
      // float, with 0 and the ±100000000 limits passed to FieldParser.
      if( dataType == DataType.Int || dataType == DataType.Short ) {
        int newValue =
            FieldParser.parseInt(valueField, 0, -100000000,
                100000000);

        for( int c = 0; c < data.getRowCount(); c++ ) {
          data.setInt(c, colIndex, newValue);
          // Progress is reported every 10000 rows; at row 20000 of 40000 this gives 50%, shown as
          // 500 on the bar.
          if( c % 10000 == 0 )
            setProgress(100.0 * c / data.getRowCount());
        }
      }
      else {
        float newValue =
            (float)FieldParser.parseDouble(valueField, 0.0, -100000000,
                100000000);

        for( int c = 0; c < data.getRowCount(); c++ ) {
          data.setFloat(c, colIndex, newValue);
          if( c % 10000 == 0 )
            setProgress(100.0 * c / data.getRowCount());
        }
      }
      // The whole column is saved once after every row is set, not row by row.
      AppContext.getInstance().getDataSource().saveColumn(data, column);
      this.setCursor(Cursor.getDefaultCursor());
      this.progressBar.setValue(0);
      this.completed = true;
      this.dispose();
    }
    catch( Exception e ) {
      // The wait cursor is reset here because an exception skips the normal reset, leaving
      // completed false and the dialog open.
      this.setCursor(Cursor.getDefaultCursor());
      ErrorLog.log(e);
    }
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    try {
      if( e.getSource() == okButton )
        applyChanges();
      else if( e.getSource() == cancelButton )
        this.dispose();

      return;
    }
    catch( Exception ex ) {
      // Resets the cursor in case an exception escaped from applyChanges after the wait cursor was
      // set.
      this.setCursor(Cursor.getDefaultCursor());
      ErrorLog.log(ex);
    }
  }

}
