/*
 * Abstract table whose subclasses own the cells and columns, while this class builds copying,
 * nearest-point search, text export and an XML round trip on top of the abstract accessors
 * declared near the end. Values move between this table and a DataSet or another DataTable one
 * column at a time, and the column's DataType picks which typed getter and setter pair is used.
 * saveXml writes the element and attribute names that loadXml reads back, both taken from
 * stringTable by index, so the two must change together. Long loops read the static interrupted
 * flag once per call and stop early when it was set. Failures are logged through ErrorLog, and
 * some methods also rethrow them.
 */
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class DataTable
  {
    /**
     * Element, attribute and message strings shared by the XML, search and export methods, filled
     * once in the static block. Methods refer to entries only by index, so reordering the entries
     * changes which name each method uses.
     */
    private static final String[] stringTable = new String[19];
    /**
     * Public and set in the static initializer from decode; nothing in this class reads it.
     */
    public static String defaultKey;
    /**
     * Read directly by isLoaded. setLoaded is left to subclasses; loadXml calls it with true and
     * copyFrom calls it with false.
     */
    protected boolean loaded = false;

    /**
     * Runs once when the class is initialised, so every index from 0 to 18 is filled before any
     * search, export or XML method can read it.
     */
    static
      {
        stringTable[0] = decode( "" );
        stringTable[1] = decode( "" );
        stringTable[2] = decode( "" );
        stringTable[3] = decode( "" );
        stringTable[4] = decode( "" );
        stringTable[5] = decode( "" );
        stringTable[6] = decode( "" );
        stringTable[7] = decode( "" );
        stringTable[8] = decode( "" );
        stringTable[9] = decode( "" );
        stringTable[10] = decode( "" );
        stringTable[11] = decode( "" );
        stringTable[12] = decode( "" );
        stringTable[13] = decode( "" );
        stringTable[14] = decode( "" );
        stringTable[15] = decode( "" );
        stringTable[16] = decode( "" );
        stringTable[17] = decode( "" );
        stringTable[18] = decode( "" );
        defaultKey = decode( "" );
      }

    // Strings are stored XOR-masked with a repeating five-value key.
    private static String decode( String a_sEncoded ) {
        char[] array;
        array = a_sEncoded.toCharArray();
        int index = 0;
        while( index < array.length ) {
            int key;
            // The key depends only on the position modulo five, so position 7 is masked with the
            // same value as position 2. Because XOR with the same value undoes itself, applying
            // decode twice returns the input.
            switch( index % 5 ) {
                case 0:
                    key = 117;
                    break;
                case 1:
                    key = 26;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 51;
                    break;
                default:
                    key = 14;
                    break;
            }
            array[index] = (char) ( array[index] ^ key );
            index = index + 1;
        }
        // intern makes equal decoded strings share one instance from the string pool.
        return new String(array).intern();
    }

    /**
     * Shared by all tables. Each long-running method copies it into a local when it starts, so a
     * change made after a call has begun is not seen by that call.
     */
    public static boolean interrupted;

    public DataTable()
    {
    }

    /**
     * Copies every row and column into a_toData. First one new record is added per row. Then each
     * column is registered in the target's column set under this table's name, and its cells are
     * written into records addressed by position from 0. Exceptions are logged and not rethrown,
     * so a failure leaves a partial copy behind.
     */
    public void copyTo( DataSet a_toData ) {
        boolean bInterrupted;
        bInterrupted = DataTable.interrupted;
        try {
            int rowIndex = 0;
            while(rowIndex < getRowCount())
            {
                a_toData.addRecord();
                rowIndex = rowIndex + 1;
                // When the flag was set at entry, only one record is added here, and only the
                // first cell of the first column is copied before the method returns.
                if(bInterrupted) {
                    break;
                }
            }
            int columnIndex = 0;
            while(columnIndex < getColumnCount())
            {
                String colName;
                DataType colType;
                int colIndex;
                colName = getColumnName(columnIndex);
                colType = getColumnType(columnIndex);
                // addColumn returns the target's index for this column, which may differ from
                // columnIndex, so every write below uses colIndex.
                colIndex = a_toData.getColumns().addColumn(getName(), colName, colType);
                rowIndex = 0;
                while(rowIndex < getRowCount())
                {
                    Row row;
                    row = a_toData.get(rowIndex).getRow();
                    try
                    {
                        // At most one of these type tests matches per column. A type other than
                        // Double, Float, Int, Short, Bool or Text writes nothing into the record.
                        if(colType == DataType.Double)
                        {
                            row.setDouble(colIndex, getDouble(rowIndex, columnIndex));
                        }
                    }
                    catch(Exception e)
                    {
                        throw e;
                    }
                    try
                    {
                        if(colType == DataType.Float)
                        {
                            row.setFloat(colIndex, getFloat(rowIndex, columnIndex));
                        }
                    }
                    catch(Exception e)
                    {
                        throw e;
                    }
                    try
                    {
                        if(colType == DataType.Int)
                        {
                            row.setInt(colIndex, getInt(rowIndex, columnIndex));
                        }
                    }
                    catch(Exception e)
                    {
                        throw e;
                    }
                    try
                    {
                        // Short cells travel through the int getter and setter, since DataTable
                        // declares no short accessor.
                        if(colType == DataType.Short)
                        {
                            row.setInt(colIndex, getInt(rowIndex, columnIndex));
                        }
                    }
                    catch(Exception e)
                    {
                        throw e;
                    }
                    try
                    {
                        if(colType == DataType.Bool)
                        {
                            row.setBoolean(colIndex, getBool(rowIndex, columnIndex));
                        }
                    }
                    catch(Exception e)
                    {
                        throw e;
                    }
                    if(colType == DataType.Text)
                    {
                        row.setString(colIndex, getText(rowIndex, columnIndex));
                    }
                    rowIndex = rowIndex + 1;
                    if(bInterrupted) {
                        break;
                    }
                }
                columnIndex = columnIndex + 1;
                if(bInterrupted) {
                    return;
                }
            }
        } catch( Exception e ) {
            ErrorLog.log( e );
        }
    }

    /**
     * Fills this table from a_fromData. It marks the table not loaded, appends one row per source
     * record, then for each of its own columns looks up the same name under this table's name in
     * the source. Columns the source lacks are skipped. The source column's type, not this
     * table's, picks the getter: Int and Short are read as int, Bool as boolean, Text as string,
     * and any other type, such as Float, as double. Values are written at row indexes 0 to size-1
     * by source record position.
     */
    public void copyFrom( DataSet a_fromData ) {
        boolean bInterrupted;
        bInterrupted = DataTable.interrupted;
        try {
            // Nothing in this method sets the flag back to true.
            setLoaded( false );
            int rowIndex = 0;
            while( rowIndex < a_fromData.size() ) {
                addRow();
                rowIndex = rowIndex + 1;
                if(bInterrupted) {
                    break;
                }
            }
            String sTableName = getName();
            int columnIndex = 0;
            while( columnIndex < getColumnCount() ) {
                DataType colType;
                int fromColIdx;
                String sColumn;
                sColumn = getColumnName(columnIndex);
                if( !a_fromData.getColumns().hasColumn(sTableName, sColumn ) ) {
                    columnIndex = columnIndex + 1;
                    continue;
                }
                colType = a_fromData.getColumns().getColumnType(sTableName, sColumn );
                fromColIdx = a_fromData.getColumns().indexOf(sTableName, sColumn );
                rowIndex = 0;
                while( rowIndex < a_fromData.size() ) {
                    // The labelled block lets a type branch jump to the row increment once its
                    // value is stored, so when no interrupt was requested exactly one setter runs
                    // per cell.
                    assignValue: {
                        try {
                            if( colType == DataType.Int || colType == DataType.Short ) {
                                int nVal;
                                nVal = a_fromData.get(rowIndex).getRow().getInt( fromColIdx );
                                try {
                                    setInt( rowIndex, columnIndex, nVal );
                                    if( !bInterrupted ) {
                                        break assignValue;
                                    }
                                } catch( Exception e ) {
                                    throw e;
                                }
                            }
                        } catch( Exception e ) {
                            throw e;
                        }
                        try {
                            if( colType == DataType.Bool ) {
                                boolean bVal;
                                bVal = a_fromData.get(rowIndex).getRow().getBoolean( fromColIdx );
                                setBool( rowIndex, columnIndex, bVal );
                                if( !bInterrupted ) {
                                    break assignValue;
                                }
                            }
                        } catch( Exception e ) {
                            throw e;
                        }
                        if( colType == DataType.Text ) {
                            setText( rowIndex, columnIndex, a_fromData.get(rowIndex).getRow().getString( fromColIdx ) );
                            break assignValue;
                        }
                        // Reached by every type not matched above, so the double path is the
                        // fallback for all remaining types.
                        double dVal;
                        dVal = a_fromData.get(rowIndex).getRow().getDouble( fromColIdx );
                        setDouble( rowIndex, columnIndex, dVal );
                    }
                    rowIndex = rowIndex + 1;
                    if(bInterrupted) {
                        break;
                    }
                }
                columnIndex = columnIndex + 1;
                if(bInterrupted) {
                    return;
                }
            }
        } catch( Exception e ) {
            ErrorLog.log(e);
        }
    }

    /**
     * Finds the row whose two coordinate columns, named by entries 18 and 13, lie closest to (x,
     * y) by squared Euclidean distance. It stores that row in nearestRow and the row's integer
     * from the key column, the table name followed by entry 15, in nearestValue. Each missing
     * column raises an exception with its own message, which is logged and rethrown. An empty
     * table returns false and leaves all three fields untouched. Otherwise changed records whether
     * the chosen row differs from the previous result.
     */
    public boolean selectNearest( double x, double y ) throws Exception {
        boolean bInterrupted;
        bInterrupted = DataTable.interrupted;
        try {
            String sKeyColumn = getName()+DataTable.stringTable[15];
            try {
                if( !hasColumn(DataTable.stringTable[18]) ) {
                    throw new Exception(DataTable.stringTable[14]);
                }
            } catch( Exception e ) {
                throw e;
            }
            try {
                if( !hasColumn(DataTable.stringTable[13]) ) {
                    throw new Exception(DataTable.stringTable[17]);
                }
            } catch( Exception e ) {
                throw e;
            }
            try {
                if( !hasColumn(sKeyColumn) ) {
                    throw new Exception(DataTable.stringTable[16]);
                }
            } catch( Exception e ) {
                throw e;
            }
            // Checked after the column tests, so an empty table that lacks a column still throws
            // rather than returning false.
            if( getRowCount() < 1 ) {
                return false;
            }
            // Any squared distance below this start value replaces it. Comparing squares avoids
            // the square root and leaves the order of rows unchanged.
            double minR2 = 1e40;
            int nXColumn = getColumnIndex(DataTable.stringTable[18]);
            int nYColumn = getColumnIndex(DataTable.stringTable[13]);
            int nKeyColumn = getColumnIndex(sKeyColumn);
            int nRow = -9999;
            int rowIndex = 0;
            while( rowIndex < getRowCount() ) {
                double deltaX = x - getDouble( rowIndex, nXColumn );
                double deltaY = y - getDouble( rowIndex, nYColumn );
                double R2 = deltaX*deltaX + deltaY*deltaY;
                // Strict less-than keeps the earliest row on ties. From (1, 1), rows at (0, 0) and
                // (2, 2) both give 2, so row 0 wins.
                if( R2 < minR2 ) {
                    minR2 = R2;
                    nRow = rowIndex;
                }
                rowIndex = rowIndex + 1;
                if(bInterrupted) {
                    break;
                }
            }
            boolean bChanged;
            try {
                // Compared before nearestRow is overwritten, so changed reflects a move since the
                // previous successful call. The first call compares against -9999.
                bChanged = ( nRow != nearestRow );
            } catch( Exception e ) {
                throw e;
            }
            changed = bChanged;
            nearestRow = nRow;
            nearestValue = getInt( nearestRow, nKeyColumn );
            return true;
        } catch( Exception e ) {
            ErrorLog.log(e);
            throw e;
        }
    }

    /**
     * These start at -9999 and hold it until selectNearest completes; findNearest does not touch
     * them.
     */
    public int nearestRow = -9999;
    public int nearestValue = -9999;
    public boolean changed = false;

    /**
     * Runs the same search as selectNearest, but puts the result in selectedRow and selectedValue
     * and leaves the nearest fields and changed alone. Both selected fields are reset to -9999
     * before any check. A missing column, an empty table or an exception therefore leaves them at
     * -9999 rather than at an earlier result.
     */
    public boolean findNearest( double x, double y) throws Exception {
        boolean bInterrupted;
        bInterrupted = DataTable.interrupted;
        try {
            selectedRow = -9999;
            selectedValue = -9999;
            String sKeyColumn = getName()+DataTable.stringTable[15];
            try {
                if( !hasColumn(DataTable.stringTable[18]) ) {
                    throw new Exception(DataTable.stringTable[14]);
                }
            } catch( Exception e ) {
                throw e;
            }
            try {
                if( !hasColumn(DataTable.stringTable[13]) ) {
                    throw new Exception(DataTable.stringTable[17]);
                }
            } catch( Exception e ) {
                throw e;
            }
            try {
                if( !hasColumn(sKeyColumn) ) {
                    throw new Exception(DataTable.stringTable[16]);
                }
            } catch( Exception e ) {
                throw e;
            }
            if( getRowCount() < 1 ) {
                return false;
            }
            double minR2 = 1e40;
            int nXColumn = getColumnIndex(DataTable.stringTable[18]);
            int nYColumn = getColumnIndex(DataTable.stringTable[13]);
            int nKeyColumn = getColumnIndex(sKeyColumn);
            int rowIndex = 0;
            while( rowIndex < getRowCount() ) {
                double deltaX = x - getDouble( rowIndex, nXColumn );
                double deltaY = y - getDouble( rowIndex, nYColumn);
                double R2 = deltaX*deltaX + deltaY*deltaY;
                if( R2 < minR2 ) {
                    minR2 = R2;
                    selectedRow = rowIndex;
                }
                rowIndex = rowIndex + 1;
                if(bInterrupted) {
                    break;
                }
            }
            // selectedRow is the last row that beat the running minimum in the loop above.
            selectedValue = getInt( selectedRow, nKeyColumn );
            return true;
        } catch( Exception e ) {
            ErrorLog.log(e);
            throw e;
        }
    }

    /**
     * Written only by findNearest and reset to -9999 at the start of each of its calls.
     */
    public int selectedRow = -9999;
    public int selectedValue = -9999;

    /**
     * Writes a delimited text file with a header of every column name. It then writes only the
     * rows whose value in sColumnToCheck, read as a double, lies within minVal and maxVal
     * inclusive, each cell through getText. For example, with limits 0 and 10, the values 10 and 0
     * are kept while 10.5 and -0.1 are dropped.
     */
    public void writeRange( String sFilename, String sColumnToCheck, double minVal, double maxVal ) {
        boolean bInterrupted;
        bInterrupted = DataTable.interrupted;
        BufferedWriter textFile;
        textFile = null;
        try {
            // Looked up before the file is opened, so if this lookup throws, the file is neither
            // created nor truncated.
            int nColumn = getColumnIndex(sColumnToCheck);
            textFile = new BufferedWriter(new FileWriter(sFilename));
            int columnIndex = 0;
            while( columnIndex < getColumnCount() ) {
                try {
                    if( columnIndex >= 1 ) {
                        // Entry 0 goes between values but not before the first one, the same
                        // layout writeCsv produces.
                        textFile.write(DataTable.stringTable[0]);
                    }
                } catch( Exception e ) {
                    throw e;
                }
                textFile.write(getColumnName(columnIndex));
                columnIndex = columnIndex + 1;
                if(bInterrupted) {
                    break;
                }
            }
            textFile.newLine();
            int rowIndex = 0;
            while( rowIndex < getRowCount() ) {
                double val;
                val = getDouble( rowIndex, nColumn );
                // The do-while(false) body runs once; break leaves it to skip a row outside the
                // range without ending the row loop.
                do {
                    try {
                        if( val >= minVal && val <= maxVal ) {
                        } else {
                            break;
                        }
                    } catch( Exception e ) {
                        throw e;
                    }
                    int columnIndex1 = 0;
                    while( columnIndex1 < getColumnCount() ) {
                        try {
                            if( columnIndex1 >= 1 ) {
                                textFile.write(DataTable.stringTable[0]);
                            }
                        } catch( Exception e ) {
                            throw e;
                        }
                        textFile.write(getText( rowIndex, columnIndex1 ));
                        columnIndex1 = columnIndex1 + 1;
                        if(bInterrupted) {
                            break;
                        }
                    }
                    textFile.newLine();
                } while( false );
                rowIndex = rowIndex + 1;
                if(bInterrupted) {
                    break;
                }
            }
        } catch( Exception e ) {
            ErrorLog.log(e);
        }
        // Runs after the main try whether it finished or was logged, so a partly written file is
        // still flushed and closed. textFile is null only when the writer could not be opened.
        try {
            if( textFile != null ) {
                textFile.flush();
                textFile.close();
            }
        } catch( Exception e ) {
            ErrorLog.log(e);
        }
    }

    /**
     * Calls load and marks the table loaded before looking at the file, so a missing file returns
     * with the table as load left it. The root is taken as the first child of what XmlUtil.read
     * returns. Its attributes give the table name and row count. Each column child adds a column
     * from its name and type description, and each cell under it sets text at the row index it
     * stores. Values pass through setText, so converting text to the column type is the subclass's
     * job. Errors are logged and keep what was read so far.
     */
    public void loadXml( String a_sFilename ) {
        boolean bInterrupted;
        bInterrupted = DataTable.interrupted;
        try {
            load();
            setLoaded( true );
            if( !FileUtil.exists(a_sFilename) )
            return;
            Element t;
            t = (Element) XmlUtil.read(a_sFilename).getFirstChild();
            setName(t.getAttribute(DataTable.stringTable[3]));
            // A missing or non-numeric count makes parseInt throw, which ends the load through the
            // log before any column is read.
            int nRows = Integer.parseInt(t.getAttribute(DataTable.stringTable[11]));
            truncateRows( nRows );      // the saved row count: drop rows beyond it, add the missing ones
            while( getRowCount() < nRows ) addRow();
            Iterator<Element> itColumns;
            itColumns = XmlUtil.getChildren( t, DataTable.stringTable[5] ).iterator();
            do {
                if( !itColumns.hasNext() ) {
                    break;
                }
                Element column;
                column = itColumns.next();
                // Columns are added in file order, and the cells below use the index addColumn
                // returns, not the element's position.
                int columnIndex = addColumn( column.getAttribute(DataTable.stringTable[3]), DataType.typeFromDescription(column.getAttribute(DataTable.stringTable[4])) );
                Iterator<Element> itCells;
                itCells = XmlUtil.getChildren( column, DataTable.stringTable[1] ).iterator();
                do {
                    if( !itCells.hasNext() ) {
                        break;
                    }
                    Element cell;
                    cell = itCells.next();
                    int rowIndex;
                    // Cells are placed by their stored row index, so their order within the column
                    // element does not matter.
                    rowIndex = Integer.parseInt(cell.getAttribute(DataTable.stringTable[7]));
                    setText( rowIndex, columnIndex, cell.getAttribute(DataTable.stringTable[10]) );
                } while( !bInterrupted );
            } while( !bInterrupted );
        } catch( Exception e ) {
            ErrorLog.log(e);
        }
    }

    /**
     * Builds a document with one root carrying the table name and row count, one child per column
     * carrying its name and type Description, and under each column one cell per row holding the
     * row index and that cell's getText. Progress lines with the file name go to standard output
     * before building, before writing and after writing. Errors are logged and not rethrown.
     */
    public void saveXml( String a_sFilename ) {
        boolean bInterrupted;
        bInterrupted = DataTable.interrupted;
        try {
            System.out.println(DataTable.stringTable[2]+a_sFilename );
            Document doc;
            doc = XmlUtil.newDocument();
            Element t;
            t = doc.createElement(DataTable.stringTable[9]);
            doc.appendChild(t);
            t.setAttribute(DataTable.stringTable[3],getName());
            t.setAttribute(DataTable.stringTable[11],Integer.toString(getRowCount()));
            int columnIndex = 0;
            while( columnIndex < getColumnCount() ) {
                Element column;
                // t.getOwnerDocument() is doc, so column and cell elements belong to the same
                // document as the root.
                column = t.getOwnerDocument().createElement(DataTable.stringTable[5]);
                t.appendChild(column);
                column.setAttribute(DataTable.stringTable[3],getColumnName(columnIndex));
                // Description is the form DataType.typeFromDescription turns back into a type when
                // loadXml reads the file.
                column.setAttribute(DataTable.stringTable[4],getColumnType( columnIndex ).Description);
                int rowIndex = 0;
                while( rowIndex < getRowCount() ) {
                    Element cell;
                    cell = t.getOwnerDocument().createElement(DataTable.stringTable[1]);
                    column.appendChild(cell);
                    cell.setAttribute(DataTable.stringTable[7],Integer.toString(rowIndex));
                    cell.setAttribute(DataTable.stringTable[10],getText( rowIndex, columnIndex ));
                    rowIndex = rowIndex + 1;
                    if(bInterrupted) {
                        break;
                    }
                }
                columnIndex = columnIndex + 1;
                if(bInterrupted) {
                    break;
                }
            }
            System.out.println(DataTable.stringTable[8]+a_sFilename);
            XmlUtil.write(doc,a_sFilename);
            System.out.println(DataTable.stringTable[6]+a_sFilename);
        } catch( Exception e ) {
            ErrorLog.log(e);
        }
    }

    /**
     * Writes the header of column names and then every row, with entry 0 between values and a line
     * break after each row. Each cell goes out as getText returns it, with nothing added around
     * it. This is the layout writeRange uses, without its filter, and the file is flushed and
     * closed after the main try in the same way.
     */
    public void writeCsv( String a_sFilename ) {
        boolean bInterrupted;
        bInterrupted = DataTable.interrupted;
        BufferedWriter textFile;
        textFile = null;
        try {
            textFile = new BufferedWriter(new FileWriter(a_sFilename));
            int columnIndex = 0;
            while( columnIndex < getColumnCount() ) {
                try {
                    if( columnIndex >= 1 ) {
                        textFile.write( DataTable.stringTable[0] );
                    }
                } catch( Exception e ) {
                    throw e;
                }
                textFile.write( getColumnName( columnIndex ) );
                columnIndex = columnIndex + 1;
                if(bInterrupted) {
                    break;
                }
            }
            textFile.newLine();
            int rowIndex = 0;
            while( rowIndex < getRowCount() ) {
                int columnIndex1 = 0;
                while( columnIndex1 < getColumnCount() ) {
                    try {
                        if( columnIndex1 >= 1 ) {
                            textFile.write( DataTable.stringTable[0] );
                        }
                    } catch( Exception e ) {
                        throw e;
                    }
                    textFile.write( getText( rowIndex, columnIndex1 ) );
                    columnIndex1 = columnIndex1 + 1;
                    if(bInterrupted) {
                        break;
                    }
                }
                textFile.newLine();
                rowIndex = rowIndex + 1;
                if(bInterrupted) {
                    break;
                }
            }
        } catch( Exception e ) {
            ErrorLog.log(e);
        }
        try {
            if( textFile != null ) {
                textFile.flush();
                textFile.close();
            }
        } catch( Exception e ) {
            ErrorLog.log(e);
        }
    }

    /**
     * Writes a fixed-width text file. Every column, the last included, is padded with spaces to a
     * common width of the longest column name, at least 11, plus 2.
     */
    public void writeAligned( String a_sFilename ) {
        boolean bInterrupted;
        bInterrupted = DataTable.interrupted;
        BufferedWriter textFile;
        textFile = null;
        try {
            textFile = new BufferedWriter(new FileWriter(a_sFilename));
            int maxLength = 11;
            int c = 0;
            while( c < getColumnCount() ) {
                maxLength = Math.max( maxLength, getColumnName( c ).length() );
                c = c + 1;
                if(bInterrupted) {
                    break;
                }
            }
            // For the names "id" and "temperature_c" (13 characters) the width is 15. With only
            // short names it is 13.
            int colWidth = maxLength + 2;
            StringBuilder header;
            header = new StringBuilder();
            int columnIndex = 0;
            while( columnIndex < getColumnCount() ) {
                int expectedLength;
                // Padding aims at the absolute end of the column's slot rather than at a per-value
                // width. With width 13, a 20-character first value gets no padding, and the second
                // value starts at 20 and is padded to 26. Later columns can line up again, but an
                // overlong value runs straight into the next with no space between them.
                expectedLength = (columnIndex+1)*colWidth;
                header.append( getColumnName( columnIndex ) );
                while( header.length() < expectedLength ) {
                    header.append(" ");
                    if(bInterrupted) {
                        break;
                    }
                }
                columnIndex = columnIndex + 1;
                if(bInterrupted) {
                    break;
                }
            }
            textFile.write(header.toString());
            textFile.newLine();
            int rowIndex = 0;
            while( rowIndex < getRowCount() ) {
                StringBuilder line;
                int columnIndex1 = 0;
                line = new StringBuilder();
                while( columnIndex1 < getColumnCount() ) {
                    int expectedLength1;
                    expectedLength1 = (columnIndex1+1)*colWidth;
                    line.append( getText( rowIndex, columnIndex1 ) );
                    while( line.length() < expectedLength1 ) {
                        line.append(" ");
                        if(bInterrupted) {
                            break;
                        }
                    }
                    columnIndex1 = columnIndex1 + 1;
                    if(bInterrupted) {
                        break;
                    }
                }
                textFile.write(line.toString());
                textFile.newLine();
                rowIndex = rowIndex + 1;
                if(bInterrupted) {
                    break;
                }
            }
        } catch( Exception e ) {
            ErrorLog.log(e);
        }
        try {
            if( textFile != null ) {
                textFile.flush();
                textFile.close();
            }
        } catch( Exception e ) {
            ErrorLog.log(e);
        }
    }

    /**
     * Adds each column of fromTable to this table through addColumn, keeping the returned indexes
     * in toColumns. It then appends one new row per source row and copies each cell with the
     * accessor pair chosen by the source column's type. It returns the row count from before
     * appending, which is the index of the first appended row: a table of 5 rows given 3 more
     * returns 5 and holds them at rows 5 to 7. If an exception is logged, it returns the current
     * row count instead. This method writes no values into the existing rows.
     */
    public int appendRows( DataTable fromTable ) {
        boolean bInterrupted;
        bInterrupted = DataTable.interrupted;
        try {
            int origEnd = getRowCount();
            int[] toColumns;
            toColumns = new int[fromTable.getColumnCount()];
            int columnIndex = 0;
            while( columnIndex < fromTable.getColumnCount() ) {
                // toColumns maps each source index to this table's index, so the copy works even
                // when a column sits at a different position here.
                toColumns[columnIndex] = addColumn( fromTable.getColumnName( columnIndex ), fromTable.getColumnType( columnIndex ) );
                columnIndex = columnIndex + 1;
                if(bInterrupted) {
                    break;
                }
            }
            int rowIndex = 0;
            while( rowIndex < fromTable.getRowCount() ) {
                // The index addRow returns is the one written to, not origEnd plus rowIndex.
                int newRow = addRow();
                int columnIndex1 = 0;
                while( columnIndex1 < fromTable.getColumnCount() ) {
                    DataType colType;
                    colType = fromTable.getColumnType(columnIndex1);
                    try {
                        if( colType == DataType.Bool ) {
                            setBool( newRow, toColumns[columnIndex1], fromTable.getBool( rowIndex, columnIndex1 ) );
                        }
                    } catch( Exception e ) {
                        throw e;
                    }
                    try {
                        if( colType == DataType.Double ) {
                            setDouble( newRow, toColumns[columnIndex1], fromTable.getDouble( rowIndex, columnIndex1 ) );
                        }
                    } catch( Exception e ) {
                        throw e;
                    }
                    try {
                        if( colType == DataType.Float ) {
                            setFloat( newRow, toColumns[columnIndex1], fromTable.getFloat( rowIndex, columnIndex1 ) );
                        }
                    } catch( Exception e ) {
                        throw e;
                    }
                    try {
                        if( colType == DataType.Int ) {
                            setInt( newRow, toColumns[columnIndex1], fromTable.getInt( rowIndex, columnIndex1 ) );
                        }
                    } catch( Exception e ) {
                        throw e;
                    }
                    try {
                        if( colType == DataType.Short ) {
                            setInt( newRow, toColumns[columnIndex1], fromTable.getInt( rowIndex, columnIndex1 ) );
                        }
                    } catch( Exception e ) {
                        throw e;
                    }
                    try {
                        if( colType == DataType.Text ) {
                            setText( newRow, toColumns[columnIndex1], fromTable.getText( rowIndex, columnIndex1 ) );
                        }
                    } catch( Exception e ) {
                        throw e;
                    }
                    columnIndex1 = columnIndex1 + 1;
                    if(bInterrupted) {
                        break;
                    }
                }
                rowIndex = rowIndex + 1;
                if(bInterrupted) {
                    return origEnd;
                }
            }
            return origEnd;
        } catch( Exception e ) {
            ErrorLog.log(e);
        }
        return getRowCount();
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    /**
     * Storage operations each subclass supplies; the concrete methods in this class are built on
     * them.
     */
    public abstract DataSource getSource() throws Exception;
    public abstract String getName() throws Exception;
    public abstract void setName( String a_sTableName );
    public abstract void clear();
    public abstract void clearColumns();
    /**
     * Overload taking an int, separate from the String lookup that the search and export methods
     * use.
     */
    public abstract int getColumnIndex( int a_nIndex ) throws Exception;
    public abstract void swapRows( int a_nRow1, int a_nRow2) throws Exception;
    public abstract void readFile( String a_sFilename) throws Exception;
    public abstract void writeFile( String a_sFilename) throws Exception;

    // a cell is missing when its row is absent or it holds no number
    public boolean isMissing( int a_nRow, int a_nCol ) {
        // The row test comes first, and the || short-circuits, so getText is never called with a
        // negative row.
        return a_nRow < 0 || !isNumeric( a_nRow, a_nCol );
    }

    /**
     * A negative column or empty text gives false. Otherwise the text counts as numeric exactly
     * when Double.parseDouble accepts it, so "1e3", "NaN", "-0.5" and " 2 " count as numeric and
     * "12abc" does not. A failed parse returns false without logging, while an exception from
     * getText is logged and also gives false.
     */
    public boolean isNumeric( int a_nRow, int a_nCol ) {
        try {
            if( a_nCol < 0 ) {
                return false;
            }
            String sVal;
            sVal = getText( a_nRow, a_nCol );
            if( sVal.length() < 1 ) {
                return false;
            }
            try {
                Double.parseDouble( sVal );
                return true;
            } catch( Exception e ) {
            }
        } catch( Exception e ) {
            ErrorLog.log(e);
        }
        return false;
    }

    /**
     * Returns true when every row holds the same getInt value as row 0 in the named column. An
     * empty table returns true before the column is looked up, so an unknown name goes unnoticed
     * there. Values are compared as getInt returns them, so the result for a double column depends
     * on the subclass. Exceptions are logged and rethrown.
     */
    public boolean isConstantColumn( String sColumn ) throws Exception {
        boolean bInterrupted;
        bInterrupted = DataTable.interrupted;
        try {
            if( getRowCount() < 1 ) {
                return true;
            }
            int c = getColumnIndex( sColumn );
            int nFirstValue = getInt( 0, c );
            // Starts at row 1 because row 0 supplies the comparison value; with a single row the
            // first test returns true.
            int r = 1;
            do {
                if( r >= getRowCount() ) {
                    return true;
                }
                if( nFirstValue != getInt( r, c ) ) {
                    return false;
                }
                r = r + 1;
            } while(!bInterrupted);
            return true;
        } catch( Exception e ) {
            ErrorLog.log(e);
            throw e;
        }
    }

    /**
     * Typed cell accessors addressed by row, then column index. The copy methods pick among them
     * by DataType, and all text output goes through getText.
     */
    public abstract void setBool( int a_nRow, int a_nCol, boolean a_bVal ) throws Exception;
    public abstract boolean getBool( int a_nRow, int a_nCol ) throws Exception;

    public abstract void setInt( int a_nRow, int a_nCol, int a_nVal ) throws Exception;
    public abstract int getInt( int a_nRow, int a_nCol ) throws Exception;

    public abstract void setFloat( int a_nRow, int a_nCol, float a_fVal ) throws Exception;
    public abstract float getFloat( int a_nRow, int a_nCol ) throws Exception;

    public abstract void setDouble( int a_nRow, int a_nCol, double a_dVal ) throws Exception;
    public abstract double getDouble( int a_nRow, int a_nCol ) throws Exception;

    public abstract void setText( int a_nRow, int a_nCol, String a_sVal ) throws Exception;
    public abstract String getText( int a_nRow, int a_nCol ) throws Exception;
    public abstract String formatValue( int a_nRow, int a_nCol, int a_nAccuracy ) throws Exception;

    public abstract void renameColumn( String a_sColumn, String a_sNewName ) throws Exception;

    public abstract int getColumnCount();
    public abstract boolean hasColumn( String a_sName ) throws Exception;
    public abstract int addColumn( String a_sColName, DataType a_eType ) throws Exception;
    public abstract ArrayList<String> getColumnNames( ) throws Exception;
    public abstract String getColumnName( int a_nIndex ) throws Exception;
    public abstract DataType getColumnType( int a_nIndex ) throws Exception;
    public abstract int getColumnIndex( String a_sName ) throws Exception;
    public abstract void fillColumn( int a_nColumn, double a_dValue ) throws Exception;
    public abstract void load() throws Exception;
    public abstract void setColumnAttribute( String sCol, ColumnAttribute attr) throws Exception;

    public abstract void removeRow( int a_nRow ) throws Exception;
    public abstract int getRowCount();

    public abstract void removeColumn( int a_nCol ) throws Exception;
    public abstract void truncateRows( int a_nStartRow ) throws Exception;

    /**
     * Returns the new row's index, which appendRows writes its values to.
     */
    public abstract int addRow() throws Exception;
    public abstract void setLoaded( boolean a_bVal ) throws Exception;

    /** Writes the table into a folder under its name, where a table of that folder is read from. */
    public void save( String a_sDir ) throws Exception {
        // The path is joined with FileUtil.combine, unlike exportNamed, which concatenates.
        writeFile( FileUtil.combine( a_sDir, getName() ) );
    }

    /**
     * Writes the table as XML to a path made by joining a_sDir, the table name and entry 12, with
     * no separator inserted, so a_sDir must already end in one for the file to land inside that
     * folder. saveXml logs its own errors, so this catch only sees a failure of getName.
     */
    public void exportNamed( String a_sDir ) throws Exception {
        try {
            saveXml( a_sDir+getName()+DataTable.stringTable[12] );
        } catch( Exception e ) {
            ErrorLog.log(e);
            throw e;
        }
    }
  
    /** The folder a store writes the table's file into (Project.extract). */
    protected String location = "";

    /**
     * Stores the folder as given; no method in this class reads location.
     */
    public void setLocation( String a_sFolder ) {
        location = a_sFolder;
    }
}
