/**
 * Counts activity per key and writes the counts into two tables. accepts scans the data source's
 * table, skips rows whose status value is 0.1 or less, and for the remaining rows creates or
 * updates a CacheEntry for the key found in the time column (primaryCache) and in the space column
 * (secondaryCache). Either column may be missing, and its cache then stays empty. After the scan,
 * fillTable adds a column to the secondary table and then to the primary table, writes each row's
 * cached value (0 when its key was never seen) and saves that column through the data source.
 * While the static cancelled flag is set, each loop stops after its first row.
 */
public class ResultCacheBuilder extends StoredItem
{
  /**
   * Keyed by values from the time column; secondaryCache below is keyed by the space column.
   */
  protected IndexMap<CacheEntry> primaryCache = new IndexMap<CacheEntry>();
  protected IndexMap<CacheEntry> secondaryCache = new IndexMap<CacheEntry>();
  
  public static boolean cancelled = false;
  private static final String[] strings = decode(new String[] {"", "", "", "", "", "", ""});
  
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
            mask = 37;
            break;
          case 1:
            mask = 62;
            break;
          case 2:
            mask = 25;
            break;
          case 3:
            mask = 113;
            break;
          default:
            mask = 69;
            break;
        }
        
        chars[position] = (char)(chars[position] ^ mask);
      }
      
      values[index] = new String(chars).intern();
    }
    
    return values;
  }
  
  public ResultCacheBuilder()
  {
    if(cancelled)
      AppContext.flag = !AppContext.flag;
    
    locked = true;
    name = strings[0];
    visible = false;
    maxLength = 512;
    active = true;
  }
  
  protected void fillTable(IndexMap<CacheEntry> cache, DataTable table) throws Exception
  {
    // cancelled is read once here, so later changes to it do not affect this pass.
    boolean aValue = cancelled;
    
    try
    {
      // The index returned by addColumn is the column each row's key is read from.
      int keyColumn = table.addColumn(table.getName() + strings[2], DataType.Int);
      int column = table.addColumn(strings[1],DataType.Int);

      for(int row = 0; row < table.getRowCount(); row++)
      {
        int key = table.getInt(row,keyColumn);
        int value = 0;
        
        // Keys that no scanned row produced get 0.
        if(cache.contains(key))
          value = cache.get(key).value;
        
        table.setInt(row,column,value);
        
        if(aValue)
          break;
      }
      
      // Only the newly added column is saved.
      AppContext.getInstance().getDataSource().saveColumn(table,strings[1]);      
    }
    catch(Exception error)
    {
      ErrorLog.log(error);
      throw error;
    }
  }

  @Override
  public boolean accepts(ProgressListener listener) 
  {
    boolean aValue = cancelled;
    
    try
    {
      AppContext context = AppContext.getInstance();
      SourceTable table = context.getDataSource().getTable();
      
      // -9999 means the column is missing, and that cache is then skipped.
      int timeIndex = -9999;
      
      if(table.hasColumn(strings[6]))
        timeIndex = table.getColumnIndex(strings[6]);
      
      int spaceIndex = -9999;
      
      if(table.hasColumn(strings[4]))
        spaceIndex = table.getColumnIndex(strings[4]);
      
      int statusIndex = table.getColumnIndex(strings[3]);
      
      listener.setMessage(strings[5]);
      
      for(int row = 0; row < table.getRowCount(); row++)
      {
        // Rows with status 0.1 or less, such as 0.0, add nothing to either cache.
        if(table.getFloat(row,statusIndex) > 0.1f)
        {
          if(timeIndex != -9999)
          {
            int key = table.getInt(row,timeIndex);
          
            // The first time a key is seen it gets a new entry; update then runs on every matching
            // row, the first one included.
            if(!primaryCache.contains(key))
              primaryCache.put(new CacheEntry(this,key),key);
          
            primaryCache.get(key).update();
          }
          
          if(spaceIndex != -9999)
          {
            int key = table.getInt(row,spaceIndex);
          
            if(!secondaryCache.contains(key))
              secondaryCache.put(new CacheEntry(this,key),key);
          
            secondaryCache.get(key).update();
          }
          
        }
        
        if(row % 50000 == 0)
        {
          // The scan reports only the first half of progress: row 50000 of 100000 shows 25%.
          listener.setProgress(100.0 * row / (2*table.getRowCount()));
        }
        
        if(aValue)
          break;
      }
      
      fillTable(secondaryCache,context.getSecondaryTable());
      fillTable(primaryCache,context.getPrimaryTable());
      
      return true;
    }
    catch(Exception error)
    {
      ErrorLog.log(error);
      
      // On failure the message is kept in comment and the method returns false.
      comment = error.getMessage();
      enabled = true;
    } 
    
    return false;    
  }
}
