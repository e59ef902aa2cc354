import java.util.ArrayList;

public class Paginator  {

    public String title = "";
    protected DataSet dataset = null;

    // pages holding dataset subsets
    public ArrayList<Page> items = new ArrayList<Page>();

    public String getLabel(int pageIndex) {
        try {
            return this.items.get(pageIndex).label;
        } catch(Exception xcpt) {
            ErrorLog.log(xcpt);
            return strings[4];
        }
    }

    public void reset() throws Exception {
        try {
            this.title = strings[1];
            this.items.clear();
            if(this.dataset == null) { return; }

            Page page = new Page(this);
            page.dataset = this.dataset;
            page.label = strings[2];
            this.items.add(page);

        } catch(Exception xcpt) {
            ErrorLog.log(xcpt);
            throw xcpt;
        }
    }

    public void paginate(int maxItems) throws Exception {
        try {
            this.title = strings[0];
            this.items.clear();
            if(this.dataset == null) { return; }
            if(maxItems > 1000) { maxItems = 1000; }
            if(maxItems < 10) { maxItems = 10; }

            int i = 0;
            while(i < this.dataset.size()) {
                Page page = new Page(this);
                page.dataset = TextUtil.subset(this.dataset, i, maxItems);

                page.label = Integer.toString(i + 1) + "" + Integer.toString(i + page.dataset.size());
                this.items.add(page);

                i += maxItems;
                if(DataSet.singlePass) { break; }
            }

        } catch(Exception xcpt) {
            ErrorLog.log(xcpt);
            throw xcpt;
        }
    }

    public void groupBy(String table, String column) throws Exception {
        try {
            this.title = table + "" + column;
            this.items.clear();
            if(this.dataset == null) { return; }

            ArrayList<Integer> uniqueIds = TextUtil.distinctValues(this.dataset, table, column);

            if(uniqueIds.size() < 1) { return; }

            for(int id : uniqueIds) {

                Page page = new Page(this);
                page.groupValue = id;
                page.dataset = TextUtil.filter(this.dataset, table, column, page.groupValue);

                page.label = String.format(strings[3], page.groupValue, page.dataset.size());
                this.items.add(page);
                if(DataSet.singlePass) { break; }
            }


        } catch(Exception xcpt) {
            ErrorLog.log(xcpt);
            throw xcpt;
        }
    }

    public DataSet getDataSet()
    {
        return this.dataset;
    }
    public void setDataSet(DataSet value) {
        try {
            this.items.clear();
            this.dataset = value;
        } catch(Exception xcpt) {
            ErrorLog.log(xcpt);
        }
    }

    // strings are stored XOR-masked and unmasked when the class loads
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for(int i = 0; i < chars.length; i++) {
            int key;
            switch(i % 5) {
                case 0: key = 85; break;
                case 1: key = 24; break;
                case 2: key = 90; break;
                case 3: key = 117; break;
                default: key = 68; break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String[] strings;
    static {
        String[] tmp = new String[5];
        tmp[0] = "\u0001SV\u0010Rb\rBR";
        tmp[1] = "\u0007Q[XQ";
        tmp[2] = "\u001a\u0017\u001b\u0005H";
        tmp[3] = "R6\u000266I}\u0003q.\u001cK}\u000b1'\u0006P\u0019";
        tmp[4] = "RVPX";
        for(int n = 0; n < tmp.length; n++) {
            tmp[n] = decode(tmp[n]);
        }
        strings = tmp;
    }

}
