/*
 * Builds a settings form for one named layer of an ImportSettings project and moves values between
 * the form and the project's header schema. The constructor lays out titled grids: one row for the
 * detail selector, two for the start and end range selectors, and one row for each field group.
 * refresh reads the layer's columns from the schema into the selectors, first adding a hidden
 * value column when the schema has none. applySelection then calls update on every selector and
 * group. Each public entry point logs its exceptions instead of throwing them.
 */
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class LayerSettingsPanel extends BasePanel implements Applicable, Refreshable {
	protected ImportSettings project;
	protected String layerName;

	protected RangeSelector startRange = new RangeSelector(this);
	protected RangeSelector endRange = new RangeSelector(this);
	protected DetailSettings detailSettings = new DetailSettings(this);
	/**
	 * The strings table is filled by the static initializer at the end of the class, which
	 * finishes before any instance exists, so these field initializers can already read it; each
	 * group's label is picked from the table by index.
	 */
	protected FieldGroup nameField = new FieldGroup(this, strings[14]);
	protected FieldGroup typeField = new FieldGroup(this, strings[1]);
	protected FieldGroup valueField = new FieldGroup(this, strings[11]);
	/**
	 * Holds the groups in the order they get rows and are updated; it stays empty until the
	 * constructor fills it.
	 */
	protected ArrayList<FieldGroup> fieldGroups = new ArrayList<FieldGroup>();
	protected JLabel statusLabel = new JLabel(" ");

	public LayerSettingsPanel(String layerName, ImportSettings project) {
		super(Orientation.Vertical, 3, null);
		try {
			this.project = project;
			this.layerName = layerName;

			ColumnSchema schema = this.project.headerFormat;

			{
				JLabel titleLabel = new JLabel(strings[9]);
				titleLabel.setBorder(BorderFactory.createRaisedBevelBorder());
				addComponent(titleLabel, 0);

				// Each grid has a header row at row 0 in columns 1 to 4, then one row per selector
				// with a caption in column 0 followed by its name, offset, stored-type and scale
				// fields.
				GridBuilder gb = addGrid(0, strings[13], 0);
				{
					int row = 0;
					gb.add(new JLabel(strings[3]), row, 1, 1.0, 8.0);
					gb.add(new JLabel(strings[7]), row, 2, 1.0, 8.0);
					gb.add(new JLabel(strings[8]), row, 3, 1.0, 8.0);
					gb.add(new JLabel(strings[5]), row, 4, 1.0, 8.0);
					row++;

					gb.add(new JLabel(strings[13]), row, 0, 1.0, 1.0);
					gb.add(detailSettings.nameField, row, 1, 1.0, 8.0);
					gb.add(detailSettings.offsetField, row, 2, 1.0, 8.0);
					gb.add(detailSettings.storedTypeField, row, 3, 1.0, 8.0);
					gb.add(detailSettings.scaleField, row, 4, 1.0, 8.0);
				}

				gb = addGrid(0, strings[12], 0);
				{
					int row = 0;
					gb.add(new JLabel(strings[3]), row, 1, 1.0, 8.0);
					gb.add(new JLabel(strings[7]), row, 2, 1.0, 8.0);
					gb.add(new JLabel(strings[8]), row, 3, 1.0, 8.0);
					gb.add(new JLabel(strings[5]), row, 4, 1.0, 8.0);
					row++;

					gb.add(new JLabel(strings[4]), row, 0, 1.0, 1.0);
					gb.add(startRange.nameField, row, 1, 1.0, 8.0);
					gb.add(startRange.offsetField, row, 2, 1.0, 8.0);
					gb.add(startRange.storedTypeField, row, 3, 1.0, 8.0);
					gb.add(startRange.scaleField, row, 4, 1.0, 8.0);

					row++;
					gb.add(new JLabel(strings[10]), row, 0, 1.0, 1.0);
					gb.add(endRange.nameField, row, 1, 1.0, 8.0);
					gb.add(endRange.offsetField, row, 2, 1.0, 8.0);
					gb.add(endRange.storedTypeField, row, 3, 1.0, 8.0);
					gb.add(endRange.scaleField, row, 4, 1.0, 8.0);
				}

				// The order added here is the row order in the field grid and the order
				// applySelection updates them.
				fieldGroups.add(typeField);
				fieldGroups.add(nameField);
				fieldGroups.add(valueField);

				addGap(30);

				JLabel fieldTitleLabel = new JLabel(strings[2]);
				fieldTitleLabel.setBorder(BorderFactory.createRaisedBevelBorder());
				addComponent(fieldTitleLabel, 0);

				gb = addGrid(0, strings[6], 0);
				{
					int row = 0;
					gb.add(new JLabel(strings[3]), row, 1, 1.0, 8.0);
					gb.add(new JLabel(strings[7]), row, 2, 1.0, 8.0);
					gb.add(new JLabel(strings[8]), row, 3, 1.0, 8.0);
					gb.add(new JLabel(strings[5]), row, 4, 1.0, 8.0);
					gb.add(new JLabel(strings[15]), row, 5, 1.0, 8.0);
					gb.add(new JLabel(strings[0]), row, 6, 1.0, 8.0);
					row++;
					// When ImportSettings.singleStep is true the loop stops after its first pass,
					// so only typeField gets a row, at row 1; otherwise each of the three groups
					// gets its own row.
					for (FieldGroup group : fieldGroups) {
						gb.add(new JLabel(group.labelText), row, 0, 1.0, 8.0);
						gb.add(group.offsetField, row, 1, 1.0, 8.0);
						gb.add(group.storedTypeField, row, 2, 1.0, 8.0);
						gb.add(group.valueTypeField, row, 3, 1.0, 8.0);
						gb.add(group.scaleField, row, 4, 1.0, 8.0);
						gb.add(group.minField, row, 5, 1.0, 8.0);
						gb.add(group.maxField, row, 6, 1.0, 8.0);
						row++;
						if (ImportSettings.singleStep) break;
					}
				}

				addComponent(statusLabel, 0);
			}

			addGap(10);

			LayoutUtil.apply(this, -2, null, true);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	@Override
	public void onChanged(Object sender, Object source) {
		try {
			isInputValid();
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	@Override
	public void reset() {

	}

	@Override
	public Notifier getChangeNotifier() {
		return null;
	}

	@Override
	public boolean isInputValid() {
		return true;
	}

	@Override
	public void applySelection() {
		try {
			// Every update runs in this order inside one try block, so an exception leaves the
			// earlier selectors updated and skips the rest.
			detailSettings.update();
			startRange.update();
			endRange.update();

			for (FieldGroup group : fieldGroups) {
				group.update();

				// This uses the same singleStep rule as the constructor, so only groups that were
				// given a row are updated.
				if (ImportSettings.singleStep) break;
			}
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	@Override
	public void refresh() {
		try {
			isInputValid();

			ColumnSchema schema = project.headerFormat;

			// The type and name groups show the columns whose names the schema stores for this
			// layer under their keys.
			typeField.showColumn(schema.getString(layerName, strings[1]));
			nameField.showColumn(schema.getString(layerName, strings[14]));

			// If the schema has no value column, one is added as a hidden Int column with scale
			// 1.0. In both branches valueField ends up bound to a column.
			if (schema.hasValue(layerName, strings[11])) valueField.setColumn(schema.getColumn(layerName, strings[11]));
			else {
				ColumnDescriptor column = schema.addColumn(layerName, strings[11], DataType.Int, DataType.Int, 1, FillMode.None, 1);
				column.visible = false;
				column.scale = 1.0;

				valueField.setColumn(column);
			}

			// The detail and range selectors are bound last, after the value column is sure to
			// exist in the schema.
			detailSettings.showColumn(schema.getString(layerName, strings[13]));
			startRange.showColumn(schema.getString(layerName, strings[4]));
			endRange.showColumn(schema.getString(layerName, strings[10]));
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
	
	private static final String[] strings;
	
	static {
		// The array holds 16 entries, matching the indexes 0 to 15 used across the class.
		String[] strs = new String[16];
		
		strs[0] = "";
		strs[1] = "";
		strs[2] = "";
		strs[3] = "";
		strs[4] = "";
		strs[5] = "";
		strs[6] = "";
		strs[7] = "";
		strs[8] = "";
		strs[9] = "";
		strs[10] = "";
		strs[11] = "";
		strs[12] = "";
		strs[13] = "";
		strs[14] = "";
		strs[15] = "";
		
		// each string is XOR-masked with a repeating five-value key
		{
			// The for-each loop gives no index, so i counts positions and each result is written
			// back over the entry it came from.
			int i = 0;
			
			for (String s : strs) {
				char[] chars = s.toCharArray();
				
				for (int ci = 0; ci < chars.length; ci++) {
					// The key value depends on ci % 5, so characters 2 and 7 use the same value,
					// 59.
					chars[ci] ^= (char) (ci % 5 == 0 ? 20 : (ci % 5 == 1 ? 34 : (ci % 5 == 2 ? 59 : (ci % 5 == 3 ? 75 : 117))));
				}
				
				// Interning gives every equal string in the table one shared instance.
				strs[i] = new String(chars).intern();
				i++;
			}
		}
		
		strings = strs;
	}
}
