/*
 * Modal wizard that shows one page of a list at a time in a card layout, with back, next, finish
 * and cancel buttons. showPage sets the labels, the shown card and the button states for an index.
 * Page change notifiers call onChanged, which turns next or finish on or off by the page's
 * validity. actionPerformed checks and applies the current page before moving forward or
 * finishing.
 */
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Modal dialog that steps through pages. Leaving a page forward needs valid input and applies it;
 * Finish on the last page sets accepted.
 */
public class WizardDialog extends JDialog implements ActionListener, Refreshable {
    /**
     * Only Finish on the last page sets this, after the page applies its selection. Cancel leaves
     * it false, so callers read it once showDialog returns.
     */
    public boolean accepted = false;
    protected List<PageEntry> pages;
    protected int current = 0;
    protected CardLayout cards = new CardLayout();
    protected JPanel cardPanel = new JPanel(cards);
    protected JLabel titleLabel = new JLabel(" ");
    protected JLabel textLabel = new JLabel(" ");
    protected JButton backButton = new JButton("<");
    protected JButton nextButton = new JButton(">");
    protected JButton finishButton = new JButton(UIManager.getString("OptionPane.okButtonText"));
    protected JButton cancelButton = new JButton(UIManager.getString("OptionPane.cancelButtonText"));

    public WizardDialog(List<PageEntry> pages, String title, int width, int height) {
        super((java.awt.Frame) null, title, true);
        try {
            this.pages = pages;
            BasePanel head = BasePanel.create(3, null);
            head.addComponent(titleLabel, 0);
            head.addComponent(textLabel, 0);
            LayoutUtil.applyStyle(titleLabel, 1);
            for (int i = 0; i < pages.size(); i++) {
                // Each page's card is named by its list index, the name that showPage passes to
                // the card layout.
                cardPanel.add((Component) pages.get(i).page, Integer.toString(i));
                Notifier notifier = pages.get(i).page.getChangeNotifier();
                if (notifier != null) notifier.addListener(this);
            }
            BasePanel buttons = BasePanel.createRow(3, null);
            buttons.addGap(10);
            for (JButton b : new JButton[] {backButton, nextButton, finishButton, cancelButton}) {
                buttons.addComponent(b, 0);
                b.addActionListener(this);
            }
            getContentPane().add(head, BorderLayout.NORTH);
            getContentPane().add(cardPanel, BorderLayout.CENTER);
            getContentPane().add(buttons, BorderLayout.SOUTH);
            setSize(width, height);
            setLocationRelativeTo(null);
            showPage(0);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    public void showDialog() {
        setVisible(true);
    }

    /**
     * Enables Back after the first page, Next before the last page and Finish only on the last
     * page, without checking input. onChanged then narrows Next and Finish by validity.
     */
    protected void showPage(int index) {
        current = index;
        PageEntry entry = pages.get(index);
        titleLabel.setText(entry.title);
        textLabel.setText(entry.text);
        cards.show(cardPanel, Integer.toString(index));
        // The page is refreshed on every visit, including a return through Back.
        entry.page.refresh();
        backButton.setEnabled(index > 0);
        nextButton.setEnabled(index < pages.size() - 1);
        finishButton.setEnabled(index == pages.size() - 1);
    }

    // The shown page's input changed.
    public void onChanged(Object sender, Object arg) {
        try {
            boolean valid = pages.get(current).page.isInputValid();
            // Next and Finish stay off while the current page's input is invalid; Back never
            // depends on validity.
            nextButton.setEnabled(valid && current < pages.size() - 1);
            finishButton.setEnabled(valid && current == pages.size() - 1);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            Applicable page = pages.get(current).page;
            if (event.getSource() == cancelButton) {
                dispose();
            } else if (event.getSource() == backButton) {
                showPage(current - 1);
            } else if (page.isInputValid()) {
                page.applySelection();
                if (event.getSource() == nextButton) {
                    showPage(current + 1);
                } else {
                    accepted = true;
                    dispose();
                }
            }
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }
}
