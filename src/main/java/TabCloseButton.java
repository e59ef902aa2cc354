/*
 * A flat button whose border shows only on hover, through the listener TabHeaderPanel supplies. A
 * click finds the header's tab in the tabbed pane and removes it. Painting draws an X that turns
 * red on rollover and shifts while pressed.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JTabbedPane;

/**
 * Small cross button closing the tab whose header holds it.
 */
public class TabCloseButton extends JButton implements ActionListener {
    protected TabHeaderPanel header;

    public TabCloseButton(TabHeaderPanel header) {
        this.header = header;
        setPreferredSize(new Dimension(17, 17));
        setContentAreaFilled(false);
        setFocusable(false);
        setBorder(BorderFactory.createEtchedBorder());
        setBorderPainted(false);
        setRolloverEnabled(true);
        addMouseListener(TabHeaderPanel.getCloseListener());
        addActionListener(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            // The pane is held by a reference that can be empty. In that case, or when the header
            // is no longer a tab component (index -1), the click does nothing.
            JTabbedPane pane = header.tabbedPaneRef.get();
            if (pane == null) return;
            int index = pane.indexOfTabComponent(header);
            if (index != -1) {
                pane.remove(index);
            }
        } catch (Exception x) {
            ErrorLog.log(x);
        }
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Drawing on a copy keeps the translation and stroke off the caller's graphics; the copy
        // is disposed at the end.
        Graphics2D g2 = (Graphics2D) g.create();
        if (getModel().isPressed()) {
            g2.translate(1, 1);
        }
        g2.setStroke(new BasicStroke(2));
        g2.setColor(getModel().isRollover() ? Color.RED : Color.BLACK);
        // The cross is inset 6 pixels, so at the 17-pixel preferred size its lines run from 6 to
        // 10.
        int d = 6;
        g2.drawLine(d, d, getWidth() - d - 1, getHeight() - d - 1);
        g2.drawLine(getWidth() - d - 1, d, d, getHeight() - d - 1);
        g2.dispose();
    }
}
