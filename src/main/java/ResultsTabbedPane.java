import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class ResultsTabbedPane
extends JTabbedPane{

    public String name;
    protected Context mode;
    protected boolean extended=false;

    protected GeneralTab generalTab;
    protected ReportPane detailTab;
    protected DataSource dataSource;
    protected SummaryTab summaryTab;

    public static int verbose=0;

    public ResultsTabbedPane(DataSource dataSource, String tableName, Context mode) {
        try {
            this.dataSource = dataSource;
            name = tableName;
            extended = tableName.equalsIgnoreCase(strings[1]) ||tableName.equalsIgnoreCase(strings[8]);
            generalTab = new GeneralTab(dataSource, name, mode);
            detailTab = new ReportPane(dataSource, name, mode);
            summaryTab = new SummaryTab(dataSource, name, mode);
            addTab(strings[9], generalTab);
            if (extended) {
                if ( Context.Geometry == mode ) {
                    addTab(strings[7], createTreePanel(tableName));
                }
            }
            addTab(strings[6], detailTab);
            addTab(strings[5], summaryTab);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    protected JComponent createTreePanel(String tableName) {
        try {
            BasePanel ret = new BasePanel(Orientation.Vertical, 3, null);
            IndexMap map = null;
            // Grab index for requested table
            if (tableName.equalsIgnoreCase(strings[1])) {
                map = AppContext.getInstance().getPrimaryIndex();
            } else {
                map = AppContext.getInstance().getSecondaryIndex();
            }
            
            int num = map.getCount();
            // Create top text; it depends on the number of entries
            try {
                if (num < 1)
                {
                    ret.addComponent(new JLabel(strings[3]),0);
                }
                if (num >= 1 || verbose != 0) {
                    ret.addComponent(new JLabel( String.format( strings[4], num)), 0);
                }
            } catch (java.lang.Exception tmp) {
                throw tmp;
            }

            // Grab widget to hold tree display 
            JTree tree = new JTree();
            ret.addComponent(new JScrollPane(tree), 10);
            // Construct root node list
            DefaultMutableTreeNode top = new DefaultMutableTreeNode("");
            DefaultTreeModel tm = new DefaultTreeModel(top);

            // Nothing to list: show the empty tree
            if ( num < 1 ) {
                tree.setModel(tm);
                return ret;
            }

            ArrayList ary=null;
            ary = map.toList();
            tree.setRootVisible(false); 
            // Populate with group nodes and their child
            // node items 
            // This is a complex double loop 
            for (Object o : ary) {
                ResultGroup group = (ResultGroup)o;
                String groupText = String.format(strings[0],group.id, group.start, group.end, group.count);
                DefaultMutableTreeNode groupNode = new DefaultMutableTreeNode(groupText);
                top.add(groupNode);
                for (ResultItem item : group.items) {
                    String itemText = String.format(strings[2], item.label, (float) item.value);
                    DefaultMutableTreeNode itemNode = new DefaultMutableTreeNode(itemText);
                    groupNode.add(itemNode);
                    if ( verbose != 0 ) break;
                }
                if ( verbose != 0 ) break;
            }

            // Add model and return widget
            tree.setModel(tm);

            return ret;
        } catch (Exception e) {
            ErrorLog.log(e);
        }
        return new JLabel();
    }

    private static final String[] strings;
    // Decode the string table
    static {
        String[] tmp = new String[10];
        String stringValue = "";
        int index = -1;
        while (true) {
            char[] tmpcharArray = stringValue.toCharArray();
            for(int i = 0; i<tmpcharArray.length; i++) {
                switch ( i % 5) {
                    case 0: tmpcharArray[i] ^= 0x67; break;
                    case 1: tmpcharArray[i] ^= 0x41; break;
                    case 2: tmpcharArray[i] ^= 0x1d; break;
                    case 3: tmpcharArray[i] ^= 0x43; break;
                    default: tmpcharArray[i] ^= 26; break;
                }
            }
            stringValue = new String(tmpcharArray).intern();
            if ( index == 8 ) {
                tmp[9] = stringValue;
                break;
            }
            switch (index) {
                default: tmp[1] = stringValue; stringValue = ""; index =1; break;
                case -1: tmp[0] = stringValue; stringValue = ""; index =0; break;
                case 1: tmp[2] = stringValue; stringValue = ""; index =2; break;
                case 2: tmp[3] = stringValue; stringValue = ""; index =3; break;
                case 3: tmp[4] = stringValue; stringValue = ""; index =4; break;
                case 4: tmp[5] = stringValue; stringValue = ""; index =5; break;
                case 5: tmp[6] = stringValue; stringValue = ""; index =6; break;
                case 6: tmp[7] = stringValue; stringValue = ""; index =7; break;
                case 7: tmp[8] = stringValue; stringValue = ""; index =8; break;
            }
        }
        strings = tmp;
    }
}
