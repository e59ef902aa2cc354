import java.awt.BorderLayout;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The stages of the processing flow, by class name; the flow is edited in the processing-flow widget.
 */
public class SequenceView extends JPanel {
	protected ConfigStore store = AppContext.getInstance().getConfigStore();
	protected SequenceMode mode;
	protected DefaultListModel<String> stageModel = new DefaultListModel<String>();

	public SequenceView(String title, SequenceMode mode) {
		super(new BorderLayout());
		this.mode = mode;
		for (int i = 0; i < store.getCount(); i++) stageModel.addElement(store.getStage(i).getClass().getName());
		add(new JScrollPane(new JList<String>(stageModel)), BorderLayout.CENTER);
	}

	public ConfigStore getStore() {
		return store;
	}
}
