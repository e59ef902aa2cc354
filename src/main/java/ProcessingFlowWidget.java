/*
 * Edits an ordered list of processing stages kept in the shared ConfigStore and runs them.
 * stageModel holds one class name per store stage in the same order, so a list index is a store
 * index, and every add, remove and move changes both together. Selecting a stage shows its panel
 * in panelHolder, and Run refreshes every stage and submits a ProcessingTask over the store.
 */
import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The processing flow: adds stages by plug-in class, shows the selected stage's panel, removes and orders stages, runs the flow.
 */
public class ProcessingFlowWidget extends JPanel implements ActionListener, ListSelectionListener {

    /** The plug-ins a stage can be made of; their names are blank, so the list shows class names. */
    public static final Class<?>[] PLUGINS = { SequenceJob.class, SpectrumAnalyzer.class, FileDumpPlugin.class, SpectrumPlugin.class, SmoothingPanel.class, SmoothedSpectrumView.class, SettingsPanel.class, SettingsPanel3.class, SettingsPanel5.class, AngleControlPanel.class, SmoothingControl.class, BatchLoader.class, TraceAligner.class, SettingsPage.class, VelocityPicker.class };

    protected ConfigStore store = AppContext.getInstance().getConfigStore();
    protected JComboBox<String> pluginBox = new JComboBox<String>();
    protected DefaultListModel<String> stageModel = new DefaultListModel<String>();
    protected JList<String> stageList = new JList<String>(stageModel);
    protected JPanel panelHolder = new JPanel(new BorderLayout());
    protected JButton addButton = new JButton("Add");
    protected JButton removeButton = new JButton("Remove");
    protected JButton upButton = new JButton("Up");
    protected JButton downButton = new JButton("Down");
    protected JButton runButton = new JButton("Run");
    protected ProcessingTask task;

    public ProcessingFlowWidget() {
        super(new BorderLayout());
        for (Class<?> plugin : PLUGINS) pluginBox.addItem(plugin.getName());
        // The list is filled from the stages already in the store, so the two start in step.
        for (int i = 0; i < store.getCount(); i++) stageModel.addElement(store.getStage(i).getClass().getName());
        JPanel buttons = new JPanel(new GridLayout(0, 1));
        buttons.add(pluginBox);
        for (JButton button : new JButton[] { addButton, removeButton, upButton, downButton, runButton }) {
            buttons.add(button);
            button.addActionListener(this);
        }
        stageList.addListSelectionListener(this);
        JPanel left = new JPanel(new BorderLayout());
        left.add(buttons, BorderLayout.NORTH);
        left.add(new JScrollPane(stageList), BorderLayout.CENTER);
        add(left, BorderLayout.WEST);
        add(panelHolder, BorderLayout.CENTER);
    }

    public void actionPerformed(ActionEvent e) {
        try {
            // The selection is read once before acting; Remove, Up and Down do nothing without a
            // usable selection, e.g. with 3 stages and the last one selected, Down is skipped.
            int selected = stageList.getSelectedIndex();
            if (e.getSource() == addButton) {
                // The chosen class is built through its no-argument constructor and cast to
                // BasePlugin; a failure here is caught below and logged before store or list
                // change.
                BasePlugin stage = (BasePlugin) Class.forName((String) pluginBox.getSelectedItem()).getDeclaredConstructor().newInstance();
                store.add(stage);
                stageModel.addElement(stage.getClass().getName());
                // Selecting the new stage fires valueChanged, which shows its panel.
                stageList.setSelectedIndex(stageModel.size() - 1);
            } else if (e.getSource() == removeButton && selected >= 0) {
                store.remove(selected);
                stageModel.remove(selected);
            } else if (e.getSource() == upButton && selected > 0) {
                moveStage(selected, selected - 1);
            } else if (e.getSource() == downButton && selected >= 0 && selected < stageModel.size() - 1) {
                moveStage(selected, selected + 1);
            } else if (e.getSource() == runButton) {
                // Every stage is refreshed before the task is built, and the task receives the
                // store in its current order.
                for (int i = 0; i < store.getCount(); i++) store.getStage(i).refresh();
                task = new ProcessingTask();
                task.stages = store;
                AppContext.getInstance().submit(task);
            }
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * Swaps the two stages in the store and their names in the list, then selects the moved stage
     * so its panel stays shown.
     */
    protected void moveStage(int from, int to) {
        store.swap(from, to);
        String name = stageModel.get(from);
        stageModel.set(from, stageModel.get(to));
        stageModel.set(to, name);
        stageList.setSelectedIndex(to);
    }

    /** Shows the selected stage's panel. */
    public void valueChanged(ListSelectionEvent e) {
        try {
            // The holder is emptied on every change, so at most one panel is shown, and none when
            // nothing is selected or the stage has no panel.
            panelHolder.removeAll();
            int selected = stageList.getSelectedIndex();
            if (selected >= 0 && store.getStage(selected).hasPanel()) {
                JComponent panel = store.getStage(selected).getPanel();
                if (panel != null) panelHolder.add(panel, BorderLayout.CENTER);
            }
            panelHolder.revalidate();
            panelHolder.repaint();
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }
}
