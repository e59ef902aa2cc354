/**
 * Writes a looked-up number into one column of the current table row, taken either from per-source
 * lists of indexed values or from grid cells keyed by scaled coordinates. Each constructor picks
 * one mode and records the column index and type, logging rather than throwing if the lookup
 * fails. accumulate reads row, table, sourceTable, sourceRow and the source and receiver
 * coordinates, none declared here, so they must be set before each call. Only Float and Int
 * columns receive a value.
 */
public class ValueBinding extends BaseBinding
{
    protected DataType valueType;
    /**
     * Set only by the grid constructor; multiplies coordinates before they are rounded to grid
     * keys.
     */
    protected double scale;
    protected int columnIndex;

    /**
     * Each constructor sets exactly one flag, so accumulate runs only the matching branch.
     */
    protected boolean useGrid = false;
    protected boolean useList = false;
    public boolean enabled = true;

    protected IndexMap<GridCell> gridValues;
    protected IndexMap<IndexedValues> listValues;

    public ValueBinding(Callback callback, double scale, SourceTable gridTable, IndexMap<GridCell> gridValues, String name)
    {
        try
        {
            useGrid = true;

            this.callback = callback;
            this.scale = scale;
            this.gridValues = gridValues;
            columnIndex = gridTable.getColumnIndex(name);
            valueType = gridTable.getColumnType(columnIndex);
        }
        catch(Exception e)
        {
            ErrorLog.log(e);
        }
    }

    public ValueBinding(Callback callback, SourceTable listTable, IndexMap<IndexedValues> values, String name)
    {
        try
        {
            useList = true;

            this.callback = callback;
            listValues = values;
            columnIndex = listTable.getColumnIndex(name);
            valueType = listTable.getColumnType(columnIndex);
        }
        catch(Exception e)
        {
            ErrorLog.log(e);
        }
    }

    @Override
    public void start() throws Exception
    {
        // This really does have nothing to do for now.
    }

    @Override
    public void accumulate() throws Exception
    {


        try
        {
            int x, y;

            // Are we drawing values?
            int index = table.getInt(row, columnIndex);
            // When disabled, rows whose current value is -800 or more are left alone, while lower
            // values still get filled: -801 proceeds, -800 returns.
            if(index >= -800 && enabled == false)
            {
                return;
            }

            if(useList == true)
            {
                // Both columns start at -9999 and are resolved by name on first use, then reused.
                if(sourceColumn < 0)
                {
                    String name = strings[1];

                    sourceColumn = sourceTable.getColumnIndex(name);
                }

                if(targetColumn < 0)
                {
                    String name = strings[0];

                    targetColumn = table.getColumnIndex(name);
                }

                // r selects the list for the source row; target is the key looked up inside that
                // list.
                int r = sourceTable.getInt(sourceRow, sourceColumn);

                int target = table.getInt(row, targetColumn);

                // Stop if we do not have this value.
                if(! listValues.contains(r))
                {
                    // A missing list or missing key leaves the row unchanged without error.
                    return;
                }

                // Find it.
                IndexedValues values = listValues.get(r);

                // Is it in there?
                if(values.lookup(target))
                {
                    if(valueType == DataType.Float)
                    {
                        // Store it.
                        table.setFloat(row, columnIndex, values.found);
                    }
                    if(valueType == DataType.Int)
                    {
                        // The cast truncates the found value toward zero.
                        table.setInt(row, columnIndex, (int)(values.found));
                    }
                }
            }

            if(useGrid == true)
            {
                // Find out what grid value we have there.

                // Scale our coordinates.
                int origX = (int)(0.5 + (scale * sourceX));
                // Adding 0.5 before the cast rounds non-negative products to nearest: scale 0.5
                // and sourceX 5 give 2.5 + 0.5, key 3; negative products truncate toward zero, so
                // -2.5 gives -2.
                int origY = (int)(0.5 + (scale * sourceY));

                // Receiver coordinates, scaled alike, address a position inside the cell chosen by
                // the source coordinates.
                x = (int)(0.5 + (scale * receiverX));
                y = (int)(0.5 + (scale * receiverY));

                // Find the grid.
                if(gridValues.contains(origX, origY) == false)
                {
                    return;
                }

                GridCell cell = gridValues.get(origX, origY);

                // Is it in there?
                if(cell.lookup(x, y) == false)
                {
                    return;
                }

                if(valueType == DataType.Float)
                {
                    // Store it.
                    table.setFloat(row, columnIndex, cell.value);
                }
                if(valueType == DataType.Int)
                {
                    table.setInt(row, columnIndex, (int)(cell.value));
                }
            }
        }
        catch(Exception e)
        {
            ErrorLog.log(e);
            // Logged and rethrown, so the caller still sees the failure.
            throw e;
        }
    }

    protected int sourceColumn = -9999;
    protected int targetColumn = -9999;


    private static final String[] strings = new String[2];
    static
    {
        // Decode the obfuscated string table.
        String[] chunks = { "", "" };
        for(int index = 0; index < chunks.length; index++)
        {
            char[] ca = chunks[index].toCharArray();
            int count = ca.length;

            for(int i = 0; i < count; i++)
            {
                char c = ca[i];
                // Each character is XORed with one of five constants chosen by its position modulo
                // 5.
                switch(i % 5)
                {
                    case 0:
                        c ^= 0x5a;
                        break;
                    case 1:
                        c ^= 0x36;
                        break;
                    case 2:
                        c ^= 0x41;
                        break;
                    case 3:
                        c ^= 0x0e;
                        break;
                    default:
                        c ^= 0x62;
                }
                ca[i] = c;
            }
            strings[index] = new String(ca).intern();
        }
    }
}
