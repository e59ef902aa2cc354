/*
 * Builds a file menu and an edit menu on the given bar and sends every item click to one
 * actionPerformed, which opens the matching dialog or wizard. Items are told apart by comparing
 * the event source with the fields set in the constructor. The menu keeps the last layer model
 * made, so the velocity-model item can reuse it or ask for one first. The column-group item fills
 * load options and stores them in AppContext.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * The file and edit menus added to the menu bar, whose items open the project's dialogs
 */
public class MainMenu implements ActionListener
{
	/**
	 * Menu titles come from the decoded strings table.
	 */
	protected JMenu fileMenu = new JMenu(strings[3]);
	protected JMenu editMenu = new JMenu(strings[2]);
	
	protected JMenuItem openItem;
	protected JMenuItem rangeItem, exportItem;
	protected JMenuItem columnItem, fileTableItem, nearestItem, entryItem, pickItem, transferItem, inputItem;
	protected JMenuItem imputationItem;
	
	/**
	 * Adds the file and edit menus to the bar and creates their items
	 * @param menuBar the bar the menu is added to
	 */
	public MainMenu(JMenuBar menuBar)
	{
		try
		{
			menuBar.add(fileMenu);
			menuBar.add(editMenu);
			
			// createItem returns null if adding the item fails, and a null field never matches an
			// event source.
			openItem = createItem(fileMenu, strings[1]);
			rangeItem = createItem(fileMenu, "Copy Range");
			exportItem = createItem(fileMenu, "Export Tables");
			
			columnItem = createItem(editMenu, "Set Column");
			fileTableItem = createItem(editMenu, "File Table");
			nearestItem = createItem(editMenu, "Nearest Values");
			entryItem = createItem(editMenu, "Entry List");
			pickItem = createItem(editMenu, "Pick Table");
			transferItem = createItem(editMenu, "Transfer Values");
			inputItem = createItem(editMenu, "Apply Column");
			imputationItem = createItem(editMenu, "Imputation");
			// These fields are declared lower in the class and are assigned here like the others.
			layerModelItem = createItem(editMenu, "Layer Model");
			velocityModelItem = createItem(editMenu, "Velocity Model");
			addColumnItem = createItem(editMenu, "Add Column");
			limitColumnItem = createItem(editMenu, "Limit Column");
			columnGroupItem = createItem(editMenu, "Column Group");
			layeredSetupItem = createItem(editMenu, "Layered Model Setup");
			eikonalSetupItem = createItem(editMenu, "Eikonal 3D Model Setup");
			fwiSetupItem = createItem(editMenu, "FWI 3D Model Setup");
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}
	
	/**
	 * Adds the item to the menu and registers this object as its listener, so every item's click
	 * reaches actionPerformed.
	 */
	protected JMenuItem createItem(JMenu menu, String text)
	{
		try
		{
			JMenuItem item = new JMenuItem(text);
			menu.add(item);
			item.addActionListener(this);
			return item;
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
		return null;
	}

	/**
	 * Raises an exception and logs it
	 * @throws Exception
	 */
	protected void raiseError() throws Exception
	{
		try
		{
			// The exception is logged here and then rethrown, so a caller that also logs it
			// records it twice.
			throw new Exception(strings[0]);
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
			throw ex;
		}
	}
	
	/** 
	 * Opens the dialog of the chosen item
	 * @param e the event
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			// Only one branch runs per click; an exception from any dialog is logged, so the menu
			// stays usable.
			if (e.getSource() == openItem)
			{
				new SettingsDialog();
			}
			else if (e.getSource() == rangeItem)
			{
				new RangeSelectionDialog();
			}
			else if (e.getSource() == exportItem)
			{
				new ExportDialog().showDialog();
			}
			else if (e.getSource() == columnItem)
			{
				new ColumnUpdateDialog().open();
			}
			else if (e.getSource() == fileTableItem)
			{
				new TableEditorDialog();
			}
			else if (e.getSource() == nearestItem)
			{
				new EditDialog(AppContext.getInstance().getDataSource().getTable().getName()).display();
			}
			else if (e.getSource() == entryItem)
			{
				new EntryListDialog().showDialog();
			}
			else if (e.getSource() == pickItem)
			{
				// The table picker receives the items both wrapped in a model and as the list
				// itself.
				ArrayList<Item> items = tableItems();
				new TableDialog(new ItemTableModel(items), items);
			}
			else if (e.getSource() == transferItem)
			{
				new DataTransferDialog(Context.Import, AppContext.getInstance().getDataSource().getTable().getName());
			}
			else if (e.getSource() == inputItem)
			{
				new ColumnSelectDialog().openFor();
			}
			else if (e.getSource() == imputationItem)
			{
				new ImputationDialog("").display();
			}
			else if (e.getSource() == layerModelItem)
			{
				newLayerModel();
			}
			else if (e.getSource() == velocityModelItem)
			{
				// The velocity model needs a layer model; if there is none, the layer dialog opens
				// first, and the wizard runs only if that dialog was accepted.
				if (layerModel == null) newLayerModel();
				if (layerModel != null) runVelocityModel(layerModel);
			}
			else if (e.getSource() == addColumnItem)
			{
				DataSource source = AppContext.getInstance().getDataSource();
				new AddColumnDialog(source.getTable().getName(), null, "Add Column", source, null, null);
			}
			else if (e.getSource() == limitColumnItem)
			{
				new ValueInputDialog();
			}
			else if (e.getSource() == columnGroupItem)
			{
				chooseColumnGroup();
			}
			else if (e.getSource() == layeredSetupItem)
			{
				new ModelSetupDialog(ProjectType.Layered, ModelKind.Linear).showDialog();
			}
			else if (e.getSource() == eikonalSetupItem)
			{
				new ModelSetupDialog(ProjectType.Eikonal3D, ModelKind.Linear).showDialog();
			}
			else if (e.getSource() == fwiSetupItem)
			{
				new ModelSetupDialog(ProjectType.FWI3D, ModelKind.Linear).showDialog();
			}
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}
	
	/**
	 * The tables of the open project, the oldest file first
	 */
	protected ArrayList<Item> tableItems() throws Exception
	{
		ArrayList<Item> items = new ArrayList<Item>();
		for (String name : AppContext.getInstance().getDataSource().getTableNames())
		{
			items.add(new Item(name, new File(AppContext.getInstance().getWorkFolder(), name).lastModified()));
		}
		items.sort((a, b) -> Long.compare(a.time, b.time));
		return items;
	}
	
	/** Texts of the menu, stored XOR-encoded and decoded at class load */
	private static final String[] strings;
	static
	{
		// Four texts, decoded once when the class loads.
		String[] encoded = { "", "", "", "" };
		String[] buf = new String[encoded.length];
		
		for (int x = 0; x < encoded.length; x++)
		{
			buf[x] = decode(encoded[x]);
		}

		strings = buf;
	}
	
	/**
	 * Same scheme as in the entry dialog, with its own five keys cycling by index modulo 5.
	 */
	private static String decode(String str)
	{
		char[] chars = str.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 82;
					break;
				case 1:
					key = 54;
					break;
				case 2:
					key = 56;
					break;
				case 3:
					key = 77;
					break;
				default:
					key = 86;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	// Layered velocity model and load options
	protected JMenuItem layerModelItem, velocityModelItem, addColumnItem, limitColumnItem, columnGroupItem;
	/** The layer model made last. */
	protected LayerModel layerModel;

	/** Makes a layer model in its dialog; keeps it when accepted. */
	protected void newLayerModel()
	{
		NewProfileDialog dialog = new NewProfileDialog();
		dialog.showDialog();
		// A cancelled dialog keeps the previous model.
		if (dialog.getResult()) layerModel = dialog.layerModel;
	}

	/** Runs the velocity-model wizard on the model, then computes the named column on both station tables. */
	protected void runVelocityModel(LayerModel model) throws Exception
	{
		// Both wizard pages edit this one velocity model, and calculate runs only if the wizard is
		// accepted.
		VelocityModel velocityModel = new VelocityModel(model);
		ArrayList<PageEntry> pages = new ArrayList<PageEntry>();
		pages.add(new PageEntry(new NameInputPanel(velocityModel), "Name", ""));
		pages.add(new PageEntry(new ParametersPanel(velocityModel), "Parameters", ""));
		WizardDialog wizard = new WizardDialog(pages, "Velocity Model", 700, 600);
		wizard.showDialog();
		if (wizard.accepted) velocityModel.calculate();
	}

	/**
	 * Chooses a column group of the station tables into new load options; a choice whose column is missing is
	 * not valid, and the guard rejects it. Accepted options become the project's.
	 */
	protected void chooseColumnGroup() throws Exception
	{
		// groupCount counts up while the next primary column exists; starting from 0, tables with
		// groups 1 and 2 but not 3 give a count of 2.
		LoadOptions options = new LoadOptions();
		while (GridFactory.hasColumn(ColumnNames.primaryName(options.groupCount + 1), true, true)) options.groupCount++;
		ArrayList<PageEntry> pages = new ArrayList<PageEntry>();
		pages.add(new PageEntry(new SelectionPanel(options), "Column Group", ""));
		WizardDialog wizard = new WizardDialog(pages, "Column Group", 400, 250);
		wizard.showDialog();
		if (!wizard.accepted) return;
		String column = ColumnNames.primaryName(options.groupNumber);
		// When several flags are set, tertiary overrides secondary, and secondary overrides
		// primary.
		if (options.useSecondary) column = ColumnNames.secondaryName(options.groupNumber);
		if (options.useTertiary) column = ColumnNames.tertiaryName(options.groupNumber);
		// Group 0 counts as valid without any column check.
		options.valid = options.groupNumber == 0 || GridFactory.hasColumn(column, true, true);
		// The guard is built on the options before they become the project's options.
		new SessionGuard(options);
		AppContext.getInstance().options = options;
	}

	/**
	 * Declared after use; the constructor assigns them along with the other items.
	 */
	protected JMenuItem layeredSetupItem, eikonalSetupItem, fwiSetupItem;
}
