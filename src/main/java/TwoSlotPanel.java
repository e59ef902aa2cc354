import javax.swing.JLabel;

public class TwoSlotPanel extends BasePanel{

    protected ChoiceSlot firstSlot = new ChoiceSlot(this);
    protected ChoiceSlot secondSlot = new ChoiceSlot(this);
    protected OptionGroup selector;
    protected Series handler;

    public boolean isFirstMode()
    {
        return selector.getSelection() == 1;
    }

    public boolean isSecondMode()
    {
        return selector.getSelection() == 2;
    }

    public void setHandler(Series handler)
    {
        try {
            this.handler = handler;
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    public TwoSlotPanel() {
        super(Orientation.Vertical, 0, null);

        try {
            selector = new OptionGroup(Orientation.Vertical, strings[1], strings[0], strings[4], strings[3]);
            addComponent(selector, 0);

            JLabel leader = new JLabel(strings[5]);
            LayoutUtil.applyStyle(leader,3);
            leader.setForeground(java.awt.Color.blue);
            addComponent(leader, 0);
            addComponent(firstSlot, 10);

            JLabel leader2 = new JLabel(strings[2]);
            LayoutUtil.applyStyle(leader2,3);
            leader2.setForeground(java.awt.Color.blue);
            addComponent(leader2, 0);
            addComponent(secondSlot, 10);

        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    private static final String[] strings;
    // Decode the string table
    static {
        String[] tmp = new String[6];
        String stringValue = "";
        int index = -1;
        while (true) {
            char[] tmpcharArray = stringValue.toCharArray();
            for(int i = 0; i<tmpcharArray.length; i++) {
                switch ( i % 5) {
                    case 0: tmpcharArray[i] ^= 0x6a; break;
                    case 1: tmpcharArray[i] ^= 0x3f; break;
                    case 2: tmpcharArray[i] ^= 0x24; break;
                    case 3: tmpcharArray[i] ^= 0x49; break;
                    default: tmpcharArray[i] ^= 123; break;
                }
            }
            stringValue = new String(tmpcharArray).intern();
            if ( index == 4 ) {
                tmp[5] = stringValue;
                break;
            }
            switch (index) {
                default: tmp[1] = stringValue; stringValue = ""; index =1; break;
                case -1: tmp[0] = stringValue; stringValue = ""; index =0; break;
                case 1: tmp[2] = stringValue; stringValue = ""; index =2; break;
                case 2: tmp[3] = stringValue; stringValue = ""; index =3; break;
                case 3: tmp[4] = stringValue; stringValue = ""; index =4; break;
            }
        }
        strings = tmp;
    }
}
