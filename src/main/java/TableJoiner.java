public class TableJoiner
{
    public boolean isValid()
    {
        return valid;
    }

    public String getError()
    {
        return error;
    }

    public DataTable getJoined()
    {
        return joined;
    }

    public IndexMap<Group> getGroups()
    {
        return groups;
    }

    public TableJoiner(DataTable left, DataTable right, IndexMap<String> newLabels)
    {
        boolean singlePass = Config4.singlePass;
        valid = false;
        error = "";
        leftKeyColumn = leftGroupColumn = leftValueColumn = -9999;
        rightKeyColumn = rightGroupColumn = rightValueColumn = -9999;
        leftIndex = new MultiKeyMap<Integer>();
        groups = new IndexMap();
        try
        {
            labels = newLabels;

            leftTable = left;
            rightTable = right;
            joined = new ArrayDataTable();

            // Initialize the combined table.

            String name = strings[15];

            joined.setName(name);

            // Value column.
            name = strings[6];

            int jValue = joined.addColumn(name, DataType.Int);
            // Key column.
            name = strings[5];

            int jKey = joined.addColumn(name, DataType.Int);
            // Group column.
            name = strings[3];

            int jGroup = joined.addColumn(name, DataType.Int);
            // LEFT ROW: Label, size
            name = strings[11];

            int jLLabel = joined.addColumn(name, DataType.Text);
            name = strings[13];

            int jLSize = joined.addColumn(name, DataType.Int);
            // RIGHT ROW: Label, size.
            name = strings[10];

            int jRLabel = joined.addColumn(name, DataType.Text);
            name = strings[8];

            int jRSize = joined.addColumn(name, DataType.Int);

            // Find our keys on both tables.
            name = strings[5];

            if(left.hasColumn(name) == false)

            {
                error = strings[4];

                return;
            }
            name = strings[7];
            if(right.hasColumn(name) == false)
            {

                error = strings[1];
                return;
            }

            // Now we need the values. They do not necessarily have the same name on both tables!
            // Required.
            name = strings[5];

            leftKeyColumn = left.getColumnIndex(name);
            name = strings[7];
            rightKeyColumn = right.getColumnIndex(name);

            // Optional.
            leftGroupColumn = rightGroupColumn = -9999;
            name = strings[3];
            if(left.hasColumn(name) == true)
            {

                // The right table must then have a group column too.
                name = strings[0];
                if(right.hasColumn(name) == false)
                {

                    error = strings[16];
                    return;
                }
                name = strings[3];
                leftGroupColumn = left.getColumnIndex(name);
                name = strings[0];
                rightGroupColumn = right.getColumnIndex(name);
            }


            // Value columns, if present.
            leftValueColumn = rightValueColumn = -9999;

            name = strings[6];

            if(left.hasColumn(name) == true)
            {
                name = strings[17];
                if(right.hasColumn(name) == false)
                {

                    error = strings[14];
                    return;
                }

                // Pair up the columns.
                name = strings[6];
                leftValueColumn = left.getColumnIndex(name);
                name = strings[17];
                rightValueColumn = right.getColumnIndex(name);
            }

            // We store two values per row: size and label.
            int leftSizeColumn = left.getColumnIndex(strings[9]);
            int leftLabelColumn = left.getColumnIndex(strings[2]);
            int i = 0;
            while(i < left.getRowCount())
            {
                int k = 0;
                int v = 0;
                int g = 0;
                k = left.getInt(i, leftKeyColumn); // We always have a key.
                if(leftGroupColumn >= 0)
                {
                    g = left.getInt(i, leftGroupColumn);
                }
                if(leftValueColumn >= 0)
                {
                    v = left.getInt(i, leftValueColumn);
                }

                // Key,value,group uniquely identifies a value.
                if(leftIndex.containsKey(v, k, g))
                {
                    // The key/group already has an entry in the left table!
                    // Pull up both rows.
                    int leftRow = leftIndex.get(v, k, g);
                    // The new values.
                    int leftRowSize = left.getInt(leftRow, leftSizeColumn);
                    int leftLabelIndex = left.getInt(leftRow, leftLabelColumn);
                    String leftLabel = labels.get(leftLabelIndex);
                    int rightLabelIndex = left.getInt(i, leftLabelColumn);
                    int rightSize = left.getInt(i, leftSizeColumn);
                    String rightLabel = labels.get(rightLabelIndex);


                    // Store the new information.
                    int joinedRow = joined.addRow();
                    // Value, key, group, label, size.
                    joined.setInt(joinedRow, jValue, v);
                    joined.setInt(joinedRow, jKey, k);
                    joined.setInt(joinedRow, jGroup, g);
                    joined.setText(joinedRow, jLLabel, leftLabel);
                    joined.setInt(joinedRow, jLSize, leftRowSize);
                    joined.setText(joinedRow, jRLabel, rightLabel);
                    joined.setInt(joinedRow, jRSize, rightSize);
                }
                else
                {
                    // Remember this row under its value, key and group.
                    leftIndex.put(new Integer(i), v, k, g);
                }
                if(singlePass)
                {
                    break;
                }
                i++;
            }

            // Also keep track of how many rows on the right table had no match.
            int without = 0;

            // Column of the right table that assigns each row to a group.
            int groupIdColumn = right.getColumnIndex(strings[12]);

            // Identify groups on the right table.
            i = 0;
            while(i < right.getRowCount())
            {
                int g = right.getInt(i, groupIdColumn);
                // Create groups on the go.
                if(! groups.contains(g))
                {

                    Group newGroup = new Group(g);
                    groups.put(newGroup, g);
                }

                // Find the appropriate leftRow to match.
                int k = 0;
                int v = 0;
                int g2 = 0;
                k = right.getInt(i, rightKeyColumn); // We always have a key.
                if(rightGroupColumn >= 0)
                {
                    g2 = right.getInt(i, rightGroupColumn);
                }
                if(rightValueColumn >= 0)
                {
                    v = right.getInt(i, rightValueColumn);
                }

                // Key,value,group uniquely identifies a value.
                if(leftIndex.containsKey(v, k, g2))
                {
                    // The key/group already has an entry in the left table!
                    int rightRow = i;

                    // Add it to the group.
                    Group group = groups.get(g);

                    // Note this row.
                    group.rows.add(new Integer(rightRow));
                    // Note the matching left row.
                    group.matchedRow = leftIndex.get(v, k, g2);
                }
                else
                {
                    // Note the number of rows that did not have a match.
                    without++;
                }
                if(singlePass)
                {
                    break;
                }
                i++;
            }

            valid = true;

            return;
        }
        catch(Exception e)
        {
            ErrorLog.log(e);
        }
    }

    // Source tables and the joined result.
    protected DataTable leftTable;
    protected DataTable rightTable;
    protected DataTable joined;

    // Identify the columns that we matched for both tables.
    protected int leftValueColumn, leftKeyColumn, leftGroupColumn;
    protected int rightValueColumn, rightKeyColumn, rightGroupColumn;

    protected boolean valid;
    protected String error;

    // Internal storage for matching left indices against right keys.
    protected MultiKeyMap<Integer> leftIndex;

    // Groups created during the left/right matching process.
    protected IndexMap<Group> groups;

    // We pull labels from the left table.
    protected IndexMap<String> labels;

    private static final String[] strings = new String[18];
    static
    {
        // Decode the obfuscated string table.
        String[] chunks = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        for(int index = 0; index < chunks.length; index++)
        {
            char[] ca = chunks[index].toCharArray();
            int count = ca.length;

            for(int i = 0; i < count; i++)
            {
                char c = ca[i];
                switch(i % 5)
                {
                    case 0:
                        c ^= 0x7d;
                        break;
                    case 1:
                        c ^= 0x53;
                        break;
                    case 2:
                        c ^= 0x1f;
                        break;
                    case 3:
                        c ^= 0x16;
                        break;
                    default:
                        c ^= 0x32;
                }
                ca[i] = c;
            }
            strings[index] = new String(ca).intern();
        }
    }
}
