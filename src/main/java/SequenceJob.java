/*
 * Steps through the open data source one block at a time in a mode restored from Settings.
 * initialize picks the mode and sets up its cursor. Each hasNext call then reads the next block
 * into a shared buffer that next returns, and updates the read count behind getProgress and the
 * status text. getPanel lazily builds an options panel whose combo box and checkbox write back to
 * Settings through refresh. process keeps the last data set it is given, exposed as the single
 * output channel, and text and settings keys are looked up by index in the strings table built by
 * the static initializer.
 */
import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class SequenceJob
    extends BasePlugin
    implements ItemListener
{
  /**
   * Last data set given to process; returned as the output for channel 0.
   */
  protected  DataSet currentData = null;

  protected RunMode mode = RunMode.Sequential;
  /**
   * Running count of traces loaded by hasNext; with total it drives getProgress and the status
   * text.
   */
  protected long tracesRead = 0;
  protected long history[] = new long[ 1000 ];

  /**
   * Single reusable buffer: hasNext resets and refills it and next hands back this same object, so
   * a caller holding it sees its contents replaced on the following hasNext.
   */
  protected DataSet buffer = new DataSet();
  protected boolean ready = false;

  /**
   * Bounds start at opposite extremes so the first row scanned replaces both; cursor walks from
   * minValue to maxValue in single-bin mode.
   */
  protected int minValue = Integer.MAX_VALUE;
  protected int maxValue = Integer.MIN_VALUE;
  protected int cursor;

  /**
   * Same scheme for two-key binning: rowCursor runs over the first range and colCursor over the
   * second.
   */
  protected int minFirst = Integer.MAX_VALUE;
  protected int maxFirst = Integer.MIN_VALUE;
  protected int minSecond = Integer.MAX_VALUE;
  protected int maxSecond = Integer.MIN_VALUE;
  protected int rowCursor;
  protected int colCursor;

  protected AppContext appContext;

  protected SourceTable table;
  protected long total = 0;

  /**
   * Next primary-table row to read in Shot mode; -1 until initialize sets it to 0.
   */
  protected int shotIndex = -1;
  /**
   * Start row of the next 1000-row block in Sequential mode.
   */
  protected long offset;
  protected boolean plotEnabled = false;
  protected double plotMin = 0.0;
  protected double plotMax = 1.0e5;

  protected BasePanel panel = null;
  protected JComboBox< String > modeBox;
  protected JLabel statusLabel;
  protected JCheckBox optionCheck;

  /**
   * A failure while setting these is only logged, so any remaining fields keep the base class
   * defaults.
   */
  public SequenceJob()
  {
    try
    {
      title = strings[ 4 ];
      category = strings[ 5 ];
      description = strings[ 3 ];
      available  = false;
      progressVisible = true;
      messageVisible = true;
    }
    catch ( Exception e )
    {
      ErrorLog.log( e );
    }
  }

  @Override
  public String getTitle()
  {
    return strings[ 12 ];
  }

  @Override
  public boolean hasSource()
  {
    return true;
  }

  public void setPlotOptions( boolean enabled, double min, double max )
  {
    plotEnabled = enabled;
    plotMin = min;
    plotMax = max;
  }

  /**
   * Uses the same settings key that initialize and getPanel read back.
   */
  public void saveMode( RunMode mode )
  {
    try
    {
      Settings.putString( strings[ 2 ], mode.name() );
    }
    catch ( Exception e )
    {
      ErrorLog.log( e );
    }
  }

  /**
   * Scans one integer column over all rows for its smallest and largest value and parks cursor on
   * the smallest; values 3, 7, 5 give minValue 3, maxValue 7, cursor 3. An empty table leaves min
   * above max, so the result is false, as it is on any exception.
   */
  protected boolean computeRange()
  {
    try
    {
      minValue = Integer.MAX_VALUE;
      maxValue = Integer.MIN_VALUE;

      // This local table shadows the field of the same name.
      SourceTable table = appContext.getDataSource().getTable();
      int index = table.getColumnIndex( strings[ 8 ] );

      for ( long offs = 0; offs < table.getRowCount(); offs++ )
      {
        int value = table.getInt( (int) offs, index );

        maxValue = Math.max( maxValue, value );
        minValue = Math.min( minValue, value );
      }

      cursor = minValue;

      return minValue <= maxValue;
    }
    catch ( Exception e )
    {
      ErrorLog.log( e );
      return false;
    }
  }

  /**
   * Works like computeRange over two columns at once, starting rowCursor and colCursor at their
   * minima; only the first column's range decides the result.
   */
  protected boolean computeDualRange()
  {
    try
    {
      minFirst = Integer.MAX_VALUE;
      maxFirst = Integer.MIN_VALUE;
      minSecond = Integer.MAX_VALUE;
      maxSecond = Integer.MIN_VALUE;

      SourceTable table = appContext.getDataSource().getTable();

      int firstIndex = table.getColumnIndex( strings[ 7 ] );
      int secondIndex = table.getColumnIndex( strings[ 6 ] );

      for ( long offs = 0; offs < table.getRowCount(); offs++ )
      {
        int first = table.getInt( (int) offs, firstIndex );
        int second = table.getInt( (int) offs, secondIndex );

        maxFirst = Math.max( maxFirst, first );
        minFirst = Math.min( minFirst, first );
        maxSecond = Math.max( maxSecond, second );
        minSecond = Math.min( minSecond, second );
      }

      rowCursor = minFirst;
      colCursor = minSecond;

      return minFirst <= maxFirst;
    }
    catch ( Exception e )
    {
      ErrorLog.log( e );
      return false;
    }
  }

  /**
   * Needs an open context; loads the row count, restores the saved mode and prepares that mode's
   * cursor, returning whether there is anything to read. Receiver mode reaches the final return
   * and yields false.
   */
  @Override
  public boolean initialize()
  {
    try
    {
      appContext = AppContext.getInstance();

      if ( !appContext.isOpen() )
      {
        return false;
      }

      table = appContext.getDataSource().getTable();
      total = table.getRowCount();
      tracesRead = 0;

      // A stored name that is not a RunMode constant falls back to Sequential.
      String stored = Settings.getString( strings[ 2 ], RunMode.Sequential.name() );
      try
      {
        mode = RunMode.valueOf( stored );
      }
      catch ( Exception e )
      {
        mode = RunMode.Sequential;
        e.printStackTrace();
      }

      if ( mode == RunMode.Bin )
      {
        if ( appContext.isDualBin() )
        {
          return computeDualRange();
        }
        else
        {
          return computeRange();
        }
      }
      else if ( mode == RunMode.Shot )
      {
        shotIndex = 0;
        // Shot mode walks the primary table rather than the data source table, so emptiness is
        // judged there.
        return shotIndex < appContext.getPrimaryTable().getRowCount();
      }
      else if ( mode == RunMode.Sequential )
      {
        offset = 0;
        return offset < total;
      }

      return false;
    }
    catch ( Exception e )
    {
      ErrorLog.log( e );
      return false;
    }
  }

  /**
   * Loads the next block for the current mode into buffer and returns true, or returns false once
   * that mode is exhausted or on error.
   */
  @Override
  public boolean hasNext()
  {
    try
    {
      // The headers-only flag is meant for this read only; it is cleared again after a successful
      // read and in the unknown-mode branch.
      boolean headers = Settings.getBoolean( strings[ 11 ], false );

      appContext.setHeadersOnly( headers );
      buffer.reset( false );

      if ( mode == RunMode.Shot )
      {
        if ( shotIndex >= appContext.getPrimaryTable().getRowCount() )
        {
          return false;
        }

        // Each primary-table row holds, in a named column, the index passed to readShot.
        int fileIndex = appContext.getPrimaryTable().getColumnIndex( strings[ 16 ] );
        int index = appContext.getPrimaryTable().getInt( shotIndex, fileIndex );
        appContext.readShot( buffer, index, true );
        shotIndex++;
      }
      else if ( mode == RunMode.Sequential )
      {
        if ( offset >= total )
        {
          return false;
        }

        // Blocks are fixed at 1000 rows and offset always moves by 1000; with total 2500, reads
        // start at 0, 1000 and 2000, then offset 3000 ends the loop.
        appContext.read( buffer, (int) offset, 1000, true );
        offset += 1000;
      }
      else if ( mode == RunMode.Bin )
      {
        if ( appContext.isDualBin() )
        {
          // The row cursor sweeps its full range before the column cursor advances: ranges 1..2
          // and 5..6 give (1,5), (2,5), (1,6), (2,6), and then colCursor 7 ends the loop.
          if ( rowCursor > maxFirst )
          {
            rowCursor = minFirst;
            colCursor++;
          }

          if ( colCursor > maxSecond )
          {
            return false;
          }

          appContext.readDualBin( buffer, rowCursor, colCursor, 0, true );
          rowCursor++;
        }
        else
        {
          if ( cursor > maxValue )
          {
            return false;
          }

          appContext.readBin( buffer, cursor, 0, true );
          cursor++;
        }

        // Both bin branches sort the buffer by two named keys before it is returned.
        buffer.sortBy( 0, strings[ 14 ], strings[ 15 ] );
      }
      else
      {
        appContext.setHeadersOnly( false );
        return false;
      }

      appContext.setHeadersOnly( false );

      tracesRead += buffer.size();
      status = String.format( strings[ 13 ], tracesRead, total );

      if ( plotEnabled )
      {
        buffer.clipRange( strings[ 14 ], strings[ 15 ],
            plotMin, plotMax );
      }

      return true;
    }
    catch ( Exception e )
    {
      ErrorLog.log( e );
      return false;
    }
  }

  public long getTotal()
  {
    return total;
  }

  public long getTracesRead()
  {
    return tracesRead;
  }

  @Override
  public double getProgress()
  {
    // Percentage of rows read, for example 250 of 1000 gives 25.0; a zero total returns 0 instead
    // of dividing by zero.
    if ( total > 0 )
    {
      return 100 * (double) tracesRead / total;
    }
    else
    {
      return 0;
    }
  }

  @Override
  public DataSet next()
  {
    return buffer;
  }

  /**
   * Does nothing until getPanel has built the controls. Otherwise it stores the combo choice and
   * checkbox state in Settings, adopts the choice as the current mode, and shows a red warning for
   * Receiver and Bin, leaving the label blank for the others.
   */
  @Override
  public void refresh()
  {
    try
    {
      if ( panel == null )
      {
        return;
      }

      String choice = (String) modeBox.getSelectedItem();

      Settings.putString( strings[ 2 ], choice );
      Settings.setValue( strings[ 11 ], optionCheck.isSelected() );

      mode = RunMode.valueOf( choice );
      statusLabel.setText( " " );

      if ( mode == RunMode.Receiver )
      {
        statusLabel.setText( strings[ 9 ] );
        statusLabel.setForeground( Color.red );
      }

      if ( mode == RunMode.Bin )
      {
        statusLabel.setText( strings[ 10 ] );
        statusLabel.setForeground( Color.red );
      }
    }
    catch ( Exception e )
    {
      ErrorLog.log( e );
    }
  }

  @Override
  public boolean hasPanel()
  {
    return true;
  }

  /**
   * Builds the panel only on the first call and reuses it afterwards; errors are logged and then
   * rethrown to the caller.
   */
  @Override
  public JComponent getPanel()
      throws Exception
  {
    try
    {
      if ( panel == null )
      {
        panel = BasePanel.create( 3, null );
        BasePanel modePanel =
            panel.addPanel( 3, strings[ 18 ], 0 );

        modeBox = new JComboBox< String >();
        modeBox.addItem( RunMode.Sequential.name() );
        modeBox.addItem( RunMode.Shot.name() );
        modeBox.addItem( RunMode.Receiver.name() );
        modeBox.addItem( RunMode.Bin.name() );

        modePanel.addComponent( modeBox, 0 );

        String stored = Settings.getString( strings[ 2 ], RunMode.Sequential.name() );

        try
        {
          // Selecting by ordinal reaches the right item only while RunMode declares these four
          // names in the order they were added; an unknown stored name selects the first item,
          // Sequential.
          modeBox.setSelectedIndex( RunMode.valueOf( stored ).ordinal() );
        }
        catch ( Exception e )
        {
          modeBox.setSelectedIndex( 0 );
        }

        // Registered only after the saved selection is applied, so setup fires no refresh before
        // the label and checkbox exist; refresh is called once explicitly below.
        modeBox.addItemListener( this );

        statusLabel = new JLabel( "" );
        modePanel.addComponent( statusLabel, 10 );

        optionCheck = new JCheckBox( strings[ 17 ] );
        optionCheck.setSelected( Settings.getBoolean( strings[ 11 ], false ) );
        panel.addComponent( optionCheck, 0 );
        panel.addGap( 10 );

        refresh();
      }

      return panel;
    }
    catch ( Exception e )
    {
      ErrorLog.log( e );

      throw e;
    }
  }

  @Override
  public void itemStateChanged( ItemEvent e )
  {
    try
    {
      refresh();
    }
    catch ( Exception ee )
    {
      ErrorLog.log( ee );
    }
  }

  protected void process( DataSet data ) throws Exception
  {
    try
    {
      currentData = data;
    }
    catch ( Exception e )
    {
      ErrorLog.log( e );

      valid = false;
      errorMessage = e.getMessage();
    }
  }

  public int getChannelCount() {
    return 1;
  }

  /**
   * Only channel 0 can have data, and only after process has run.
   */
  public boolean hasData( int i ) throws Exception {
    try
    {
      if ( i != 0 )
      {
        return false;
      }

      return currentData != null;
    }
    catch ( Exception e )
    {
      throw e;
    }
  }

  /**
   * Channel 0 gets its own description; any other index gets the default entry.
   */
  public String getDescription( int i ) throws Exception {
    try
    {
      if ( i == 0 )
      {
         return strings[ 1 ];
      }
    }
    catch ( Exception e )
    {
      throw e;
    }
    
    return strings[ 0 ];
  }

  @Override
  public DataSet getOutput( int i ) throws Exception {
    try
    {
      if ( i == 0 )
      {
        return currentData;
      }
      else
      {
        return null;
      }
    }
    catch ( Exception e )
    {
      throw e;
    }
  }

  public static int loopGuard;
  private static final String strings[];

  /**
   * Builds the strings table once at class load; every index used above must be below 19.
   */
  static
  {
    // Each entry is XOR-decoded with a repeating five-value key
    String encoded[] = {
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", ""
    };
    String decoded[] = new String[ 19 ];

    for ( int index = 0; index < encoded.length; index++ )
    {
      char chars[] = encoded[ index ].toCharArray();

      for ( int pos = 0; pos < chars.length; pos++ )
      {
        int k;
        // The key value is chosen by character position modulo 5, so position 7 uses 47 and
        // position 9 uses 123.
        switch ( pos % 5 )
        {
          case 0:
            k = 66;
            break;

          case 1:
            k = 110;
            break;

          case 2:
            k = 47;
            break;

          case 3:
            k = 67;
            break;

          default:
            k = 123;
            break;
        }
        chars[ pos ] = (char) ( chars[ pos ] ^ k );
      }

      // Interning makes equal entries share one String instance.
      decoded[ index ] = new String( chars ).intern();
    }

    strings = decoded;
  }
}
