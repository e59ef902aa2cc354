/*
 * Builds forms by appending children to a GridBagLayout, each into the next cell along the panel's
 * axis. A child's weight applies along the axis, while its cross weight is 1, so children stretch
 * to the full cross size. Each child fills its cell and has gap as inset on all four sides. The
 * helpers create a control, attach its listener, add it and return it; labelled controls sit in a
 * nested horizontal row with no gap.
 */
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Panel that stacks its children along one axis (GridBagLayout).
 * The int passed with a child is its weight along that axis; gap is the space around each child.
 */
public class BasePanel extends JPanel {

    protected Orientation orientation;
    protected int gap;
    /**
     * Index of the next cell along the axis; addComponent uses and then increments it, so the
     * order of calls is the display order.
     */
    protected int count = 0;

    public BasePanel(Orientation orientation, int gap, String title) {
        super(new GridBagLayout());
        this.orientation = orientation;
        this.gap = gap;
        if (title != null) {
            setBorder(BorderFactory.createTitledBorder(title));
        }
    }

    /** Vertical panel. */
    public static BasePanel create(int gap, String title) {
        return new BasePanel(Orientation.Vertical, gap, title);
    }

    /** Horizontal panel. */
    public static BasePanel createRow(int gap, String title) {
        return new BasePanel(Orientation.Horizontal, gap, title);
    }

    protected void place(Component c, int x, int y, double weightx, double weighty) {
        GridBagConstraints g = new GridBagConstraints();
        g.gridx = x;
        g.gridy = y;
        g.weightx = weightx;
        g.weighty = weighty;
        // Children stretch to fill their cells, and with gap on every side two neighbours end up 2
        // * gap apart.
        g.fill = GridBagConstraints.BOTH;
        g.insets = new Insets(gap, gap, gap, gap);
        add(c, g);
    }

    public void addComponent(Component c, int weight) {
        if (orientation == Orientation.Vertical) {
            // Vertical panels stack in column 0; with weights 0 and 1, the second child takes all
            // extra height.
            place(c, 0, count++, 1, weight);
        } else {
            place(c, count++, 0, weight, 1);
        }
    }

    /** Space of the given size that also takes that weight of any extra room. */
    public void addGap(int size) {
        // The weight equals the size, so addGap(10) claims weight 10 of any extra room along the
        // axis.
        addComponent(Box.createRigidArea(new Dimension(size, size)), size);
    }

    public BasePanel addSubPanel(Orientation o, int gap, String title, int weight) {
        BasePanel p = new BasePanel(o, gap, title);
        addComponent(p, weight);
        return p;
    }

    /** Sub-panel across this panel's axis (a row in a vertical panel). */
    public BasePanel addPanel(int gap, String title, int weight) {
        // The sub-panel's orientation is the opposite of this panel's.
        return addSubPanel(orientation == Orientation.Vertical ? Orientation.Horizontal : Orientation.Vertical, gap, title, weight);
    }

    public GridBuilder addGrid(int gap, String title, int weight) {
        GridBuilder g = new GridBuilder(gap, title);
        addComponent(g, weight);
        return g;
    }

    public GridBuilder addGrid(int gap, int weight) {
        return addGrid(gap, null, weight);
    }

    public JButton addButton(String text, ActionListener listener, int weight) {
        JButton b = new JButton(text);
        b.addActionListener(listener);
        addComponent(b, weight);
        return b;
    }

    public JLabel addLabel(String text, int alignment, int weight) {
        JLabel l = new JLabel(text, alignment);
        addComponent(l, weight);
        return l;
    }

    /** Label and field side by side in a row. */
    public void addLabeledField(JLabel label, int labelWeight, Component field, int fieldWeight) {
        // The row is added with weight 0 and gap 0, so it takes no extra room along this panel's
        // axis.
        BasePanel row = addSubPanel(Orientation.Horizontal, 0, null, 0);
        row.addComponent(label, labelWeight);
        row.addComponent(field, fieldWeight);
    }

    public JTextField addTextField(String text, ActionListener listener, int weight) {
        JTextField f = new JTextField(text);
        f.addActionListener(listener);
        addComponent(f, weight);
        return f;
    }

    public JTextField addTextField(String label, String text, ActionListener listener) {
        JTextField f = new JTextField(text);
        f.addActionListener(listener);
        // With label weight 0 and field weight 10, the field takes all the row's extra width.
        addLabeledField(new JLabel(label), 0, f, 10);
        return f;
    }

    public JComboBox<String> addComboBox(String label, ItemListener listener) {
        JComboBox<String> c = new JComboBox<>();
        c.addItemListener(listener);
        addLabeledField(new JLabel(label), 0, c, 10);
        return c;
    }

    /** Empty margin around the panel, outside any title border. */
    public void setPadding(int size) {
        // The existing border, a title border or null, becomes the inner part; each call wraps one
        // more empty margin around it.
        setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(size, size, size, size), getBorder()));
    }
}
