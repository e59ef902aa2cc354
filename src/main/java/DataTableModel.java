/*
 * Adapts a SourceTable to a Swing table model. Names, counts and cell text come straight from the
 * wrapped table. A failure while reading a name or a cell is logged, and blankText is shown in its
 * place.
 */
import javax.swing.table.AbstractTableModel;

public class DataTableModel extends AbstractTableModel
{

    public DataTableModel(SourceTable associatedModel)
    {
        model = associatedModel;
    }

    @Override
    public String getColumnName(int index)
    {
        try
        {
            return model.getColumnName(index);
        }
        catch(Exception exception)
        {
            ErrorLog.log(exception);
        }
        return blankText;
    }

    @Override
    public int getRowCount()
    {
        try
        {
            if(model == null)
                return 0;
            // Caps the row count so that rows times (columns plus one) stays within one billion.
            // With 9 columns the limit is 1e9 / 10 = 100,000,000 rows, and smaller tables show all
            // their rows.
            double numRowsDouble = 1000000000D / (double)(1 + model.getColumnCount());
            return Math.min(model.getRowCount(), (int)numRowsDouble);
        }
        catch(Exception exception)
        {
            // Any failure while counting shows an empty table and, unlike the other readers, is
            // not logged.
            return 0;
        }
    }

    @Override
    public int getColumnCount()
    {
        if(model == null)
            return 0;
        else
            return model.getColumnCount();
    }

    @Override
    public Object getValueAt(int rowIndex, int colIndex)
    {
        try
        {
            return model.getText(rowIndex, colIndex);
        }
        catch(Exception exception)
        {
            ErrorLog.log(exception);
        }
        return blankText;
    }

    protected SourceTable model;
    /**
     * Set once by the static block below and interned; it is shown wherever a name or a cell can't
     * be read.
     */
    private static final String blankText;

    static
    {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        // each character is XORed with a five-value rotating key
        while (index < length)
        {
            int key;
            switch (index % 5)
            {
            case 0:
                key = 21;
                break;
            case 1:
                key = 96;
                break;
            case 2:
                key = 47;
                break;
            case 3:
                key = 97;
                break;
            default:
                key = 74;
                break;
            }
            chars[index] = (char)(chars[index] ^ key);
            index++;
        }
        blankText = (new String(chars)).intern();
    }
}
