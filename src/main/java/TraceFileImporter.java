/*
 * Imports a CSV trace file from the work folder into a table stored on disk. accepts builds the
 * file path from a basename read from settings, checks that the file exists and reads the header
 * line. Each header's name suffix sets its column type. The rows are then copied as text into an
 * ArrayDataTable and written out through a TableWriter in batches of 1000. All writing runs
 * between context.beginWrite and endWrite. The catch block calls endWrite only if beginWrite was
 * reached. A successful import posts TraceTableReloaded.
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

public class TraceFileImporter extends StoredItem 
{
  private static final String[] strings = decode(new String[] {"", "", "", "", "", "", "", "", "", "", "", "", "", "", ""});
  
  // XOR-decodes each entry with a repeating five-value key
  private static String[] decode(String[] values)
  {
    for(int index = 0; index < values.length; index++)
    {
      char[] chars = values[index].toCharArray();
      
      for(int position = 0; position < chars.length; position++)
      {
        int mask;
        
        switch(position % 5)
        {
          case 0:
            mask = 15;
            break;
          case 1:
            mask = 67;
            break;
          case 2:
            mask = 77;
            break;
          case 3:
            mask = 50;
            break;
          default:
            mask = 62;
            break;
        }
        
        chars[position] = (char)(chars[position] ^ mask);
      }
      
      values[index] = new String(chars).intern();
    }
    
    return values;
  }
  
  public TraceFileImporter()
  {
    locked = true;
    name = strings[14];
    visible = false;
    maxLength = 512;
  }
  
  @Override
  protected void onLoaded()
  {
    
  }  
  
  @Override
  public boolean accepts(ProgressListener listener) 
  {
    int guard = StateHolder.guard;
    // Set right after beginWrite so the catch block knows whether endWrite is owed.
    boolean writing = false;
    
    try
    {
      // strings[3] is the default basename, and the same value names the table below.
      String basename = settings.getString(strings[5],strings[3]);
      AppContext context = AppContext.getInstance();

      String sourcePath = FileUtil.combine(context.getWorkFolder(),strings[4]);
      // Full path is the combined folder path followed by basename and suffix.
      sourcePath += "" + basename + strings[11];
      
      if(!FileUtil.exists(sourcePath))
      {
        // A missing file returns false with a message in comment and no dialog.
        comment = strings[1];
        return false;
      }
      
      listener.setMessage(strings[13]);
      
      BufferedReader reader = new BufferedReader(new FileReader(sourcePath));
      
      String headers = reader.readLine();
      
      // A file with no header line is reported in a dialog instead of through comment.
      if(headers == null)
      {
        reader.close();
        JOptionPane.showMessageDialog(null,strings[7],strings[0],JOptionPane.ERROR_MESSAGE);
        return false;
      }
      
      String tempPath =  context.getWorkFolder() + "" + strings[8];      
      context.beginWrite();
      writing = true;
      FileUtil.makeDirs(tempPath);
      
      // Directories are created from a plain concatenated path; the writer then gets the path
      // built by FileUtil.combine.
      tempPath =  FileUtil.combine(context.getWorkFolder(),strings[8]);      
      
      DataTable table = new ArrayDataTable();
      table.setName(strings[3]); 

      int column = 0;
      
      ArrayList<String> headerNames = CsvParser.split(headers,true);
      
      // One slot for each header, filled in header order as columns are added.
      DataType[] columnTypes = new DataType[headerNames.size()];
      
      for(String item : headerNames)
      {
        // determine data type
        
        DataType dataType = DataType.Float;
        // Float unless a suffix matches. The checks run in order, so a later match wins, and any
        // matched suffix removes the header's last two characters.
        String columnName = item;
        
        if(item.endsWith(TraceFileImporter.strings[6])) 
        {
          dataType = DataType.Double;
          columnName = item.substring(0,item.length() - 2);
        }
        
        if(item.endsWith(TraceFileImporter.strings[10]))
        { 
          dataType = DataType.Float; 
          columnName = item.substring(0,item.length() - 2);
        }
          
        if(item.endsWith(TraceFileImporter.strings[9]))
        { 
          dataType = DataType.Int; 
          columnName = item.substring(0,item.length() - 2);
        }
        
        table.addColumn(columnName,dataType);
        
        columnTypes[column++] = dataType;
        
        if(guard != 0)
          break;
      }      
      
      TableWriter writer = new TableWriter(tempPath,TraceFileImporter.strings[3],table,8);
      String s = reader.readLine();
      
      int rows = 0;
      
      while(s != null)
      {
          // Fields are placed by position, so a short line leaves its later columns unset for that
          // row.
          ArrayList<String> values = CsvParser.split(s,',');
          
          int row = table.addRow();
          
          for(column = 0; column < values.size(); column++)
          {
            String value = values.get(column);
            
            // Null or empty fields are stored as strings[12].
            if(value != null && !value.isEmpty())
              table.setText(row,column,value);
            else
              table.setText(row,column,TraceFileImporter.strings[12]);
            
            if(guard != 0)
              break;
          } 
          
          s = reader.readLine();
          
          // Flushes every 1000 rows: 2500 rows are written at 1000 and 2000, and the last 500
          // after the loop.
          if(table.getRowCount() >= 1000)
          {
            writer.write(table);
            table.clear();
          }
          
          rows++;
          // Progress text is updated every 10000 rows.
          if(rows % 10000 == 0)
          {
            listener.setMessage(TraceFileImporter.strings[2] + Integer.toString(rows));
          }

          if(guard != 0)
            break;
      }
      
      // Writes the last partial batch, if there is one.
      if(table.getRowCount() >= 1)
      {
        writer.write(table);
        table.clear();
      }        
      
      // The writer and reader are closed before endWrite releases the context.
      writer.close((Logger) null);      
      reader.close();
      
      context.endWrite();
      
      EventBus.post(EventType.TraceTableReloaded,null,null);
      
      return true;
    }
    catch (Exception error)
    {
      ErrorLog.log(error);
      
      comment = error.getMessage();
      enabled = true;
      
      if(writing)
        AppContext.getInstance().endWrite();
      
      return false;
    }
  }
}
