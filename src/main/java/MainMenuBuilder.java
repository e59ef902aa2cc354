/*
 * Builds one top-level menu on a given menu bar and turns clicks on its items into widgets opened
 * through the application's WidgetManager. The constructor creates every item through
 * createMenuItem, which registers this object as the single ActionListener, so all clicks arrive
 * in actionPerformed. There each click is matched to a stored item field by reference and opens
 * its widget, either by class name or as a component built on the spot. A "Results" submenu is
 * rebuilt from the data source's table names each time it opens. Failures are logged through
 * ErrorLog rather than passed to callers.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class MainMenuBuilder implements ActionListener {
	/**
	 * Top-level menu, titled with the unmasked STRINGS[7] and added to the menu bar by the
	 * constructor.
	 */
	protected JMenu			menu          = new JMenu(STRINGS[7]);
	/**
	 * Each field is set once by the constructor and compared by identity with the event source in
	 * actionPerformed; a field left null by a failed createMenuItem matches no source.
	 */
	protected JMenuItem		volumeWellItem,
							velocityPickerItem,
							stackProfileItem,
                        	utilityItem,
                        	dataItem,
							lwrsItem,
                        	ensembleItem,
                        	binsItem,
                        	flowItem,
                        	krigingItem,
                        	javaSeisItem,
                        	imageItem,
                        	histogramItem,
                        	calibrationItem,
                        	anglesItem,
                        	fitItem,
                        	rangeItem,
                        	optionsItem,
                        	slotsItem,
                        	offsetMapItem,
                        	stationMapItem,
                        	profilesItem,
                        	eikonalMapItem,
                        	fwiMapItem;
	/**
	 * Its entries are rebuilt from table names each time it opens, so no field refers to them.
	 */
	protected JMenu			resultsMenu   = new JMenu( "Results" );

    /**
     * Unmasked once when the class loads: entries 8 to 10 label three items, 7 titles the menu, 6
     * is the throwError message, and 0 to 5 are widget titles in actionPerformed.
     */
    private static final String[] STRINGS;

    static {
        STRINGS = new String[] {
            reveal( "" ), reveal( "" ), reveal( "" ), reveal( "" ), reveal( "" ), reveal( "" ),
            reveal( "" ), reveal( "" ), reveal( "" ), reveal( "" ), reveal( "" )
        };
    }

    // Strings are stored masked; each character is XORed with a five-step key.
    private static String reveal( String masked ){
        char[] chars = masked.toCharArray();
        for( int i = 0; i < chars.length; i++ ){
            int mask;
            // The key repeats every five characters; for example, the character at index 7 uses 7
            // % 5 = 2, so mask 122. Applying the same mask twice restores a character, so masking
            // and unmasking are the same operation.
            switch( i % 5 ){
                case 0:  mask = 12;  break;
                case 1:  mask = 110; break;
                case 2:  mask = 122; break;
                case 3:  mask = 67;  break;
                default: mask = 8;   break;
            }
            chars[ i ] = (char) (chars[ i ] ^ mask);
        }
        // intern returns the pooled instance, so equal labels share one String object.
        return new String( chars ).intern();
    }
	
	/**
	 * Items appear in the order of these calls; the two separators set the ensemble item apart,
	 * and the Results submenu sits between the second separator and "Offset bins".
	 */
	public MainMenuBuilder( JMenuBar menubar ){
		try {
			menubar.add( menu );
			velocityPickerItem = createMenuItem( menu, STRINGS[8] );
            stackProfileItem   = createMenuItem( menu, STRINGS[9] );
            volumeWellItem     = createMenuItem( menu, "Wells" );
            dataItem           = createMenuItem( menu, "Data" );
            flowItem           = createMenuItem( menu, "Processing flow" );
            menu.addSeparator();
            ensembleItem       = createMenuItem( menu, STRINGS[10] );
            menu.addSeparator();
            menu.add( resultsMenu );
            // listTables runs each time the submenu is selected, so its list matches the data
            // source at that moment; deselect and cancel do nothing.
            resultsMenu.addMenuListener( new MenuListener() {
                public void menuSelected( MenuEvent e ) { listTables(); }
                public void menuDeselected( MenuEvent e ) {}
                public void menuCanceled( MenuEvent e ) {}
            } );
            binsItem           = createMenuItem( menu, "Offset bins" );
            utilityItem        = createMenuItem( menu, "Columns" );
            krigingItem        = createMenuItem( menu, "Kriging" );
            javaSeisItem       = createMenuItem( menu, "JavaSeis" );
            imageItem          = createMenuItem( menu, "Shot images" );
            histogramItem      = createMenuItem( menu, "Histogram" );
            calibrationItem    = createMenuItem( menu, "Calibration" );
            anglesItem         = createMenuItem( menu, "Angles" );
            fitItem            = createMenuItem( menu, "Surface fit" );
            rangeItem          = createMenuItem( menu, "Range" );
            optionsItem        = createMenuItem( menu, "Options" );
            slotsItem          = createMenuItem( menu, "Slots" );
            lwrsItem           = createMenuItem( menu, "Line profiles" );
            offsetMapItem      = createMenuItem( menu, "Offset map" );
            stationMapItem     = createMenuItem( menu, "Station map" );
            profilesItem       = createMenuItem( menu, "Model profiles" );
            eikonalMapItem     = createMenuItem( menu, "Eikonal model" );
            fwiMapItem         = createMenuItem( menu, "FWI model" );
		} catch( Exception e ){
			ErrorLog.log( e );
		}
	}
	
	/**
	 * Creates the item, appends it to the given menu and registers this builder as its listener,
	 * so clicks from both menus reach actionPerformed. If any step throws, the error is logged and
	 * the returned value is null, or is an item that may not be fully set up.
	 */
	protected JMenuItem createMenuItem( JMenu menu, String label ) {
		JMenuItem menuItem = null;
		try {
			menuItem = new JMenuItem( label );
            menu.add( menuItem );
            menuItem.addActionListener( this );
		} catch( Exception e ) {
			ErrorLog.log( e );
		}
		return menuItem;
	}
	
	// an item per table of the open project, each opening its result views
	protected void listTables( ) {
		try {
			// Clearing first keeps repeated openings from stacking duplicate entries; if reading
			// the names throws, the submenu keeps whatever entries were added before the failure.
			resultsMenu.removeAll();
			for( String table : AppContext.getInstance().getDataSource().getTableNames() ) {
				createMenuItem( resultsMenu, table );
			}
		} catch( Exception e ) {
			ErrorLog.log( e );
		}
	}
	
	/**
	 * Logs the exception, then rethrows the same instance, so it reaches both the log and the
	 * caller.
	 */
	protected void throwError( ) throws Exception {
		try {
			throw new Exception(STRINGS[6]);
		}
		catch( Exception e ){
			ErrorLog.log( e );
			throw e;
		}
	}
	
	@Override
	public void actionPerformed( ActionEvent ev ){
		try {
			// The manager is looked up on every click rather than kept in a field.
			WidgetManager widgetManager = MainApplication.getInstance().getWidgetManager();
			// The first branch whose item matches wins; a source that matches none opens nothing.
			if( ev.getSource( ) == volumeWellItem ){
				widgetManager.openWidget(
					VolumeWellTopManagerWidget.class.getName(), STRINGS[1], STRINGS[1], true );
			}
            else if( ev.getSource( ) == ensembleItem ){
                widgetManager.openWidget(
                    Java2D_EnsembleSnapshotViewerWidget.class.getName(), STRINGS[5], STRINGS[5], true );
            }
			else if( ev.getSource( ) == stackProfileItem ){
				widgetManager.openWidget(
					StackProfileCompositeWidget.class.getName(), STRINGS[0], STRINGS[0], true );
			}
			else if( ev.getSource( ) == velocityPickerItem ){
				widgetManager.openWidget(
					StackingVelocityPickerWidget.class.getName(), STRINGS[4], STRINGS[4], true );
			}
			else if( ev.getSource( ) == krigingItem ){
				widgetManager.openWidget(
					KrigingTestWidget.class.getName(), "Kriging", "Kriging", true );
			}
			else if( ev.getSource( ) == dataItem ){
				widgetManager.openWidget(
					DataWidget.class.getName(), STRINGS[3], STRINGS[3], true );
			}
			else if( ev.getSource( ) == flowItem ){
				widgetManager.openWidget(
					ProcessingFlowWidget.class.getName(), "Processing flow", "Processing flow", true );
			}
			else if( ev.getSource( ) == binsItem ){
				// Some branches pass a ready-built component instead of a class name, so they can
				// set it up before it is opened.
				widgetManager.openWidget( new ResultsPanel( true, false ), "Offset bins", "Offset bins", true );
			}
			else if( ev.getSource( ) == utilityItem ){
				ColumnView view = new ColumnView();
				view.setPreferredSize( new java.awt.Dimension( 600, 300 ) );
				// The view is given the data source's current table at the moment of the click.
				view.setItemSource( AppContext.getInstance().getDataSource().getTable() );
				widgetManager.openWidget( view, "Columns", "Columns", true );
			}
			else if( ev.getSource( ) == javaSeisItem ){
				widgetManager.openWidget(
					JavaSeisViewerWidget.class.getName(), "JavaSeis", "JavaSeis", true );
			}
			else if( ev.getSource( ) == anglesItem ){
				widgetManager.openWidget( AngleWidget.class.getName(), "Angles", "Angles", true );
			}
			else if( ev.getSource( ) == fitItem ){
				widgetManager.openWidget( FitWidget.class.getName(), "Surface fit", "Surface fit", true );
			}
			else if( ev.getSource( ) == rangeItem ){
				widgetManager.openWidget( RangeWidget.class.getName(), "Range", "Range", true );
			}
			else if( ev.getSource( ) == optionsItem ){
				widgetManager.openWidget( OptionsPanel.class.getName(), "Options", "Options", true );
			}
			else if( ev.getSource( ) == slotsItem ){
				TwoSlotPanel slots = new TwoSlotPanel();
				DataSet first = new DataSet();
				// Only when read fills the new DataSet with at least one element does the panel
				// receive the first one as its handler; otherwise it opens without one.
				AppContext.getInstance().read( first, 0, 1, false );
				if( first.size() > 0 ) slots.setHandler( first.get( 0 ) );
				widgetManager.openWidget( slots, "Slots", "Slots", true );
			}
			else if( ev.getSource( ) == stationMapItem ){
				widgetManager.openWidget(
					StationMapWidget.class.getName(), "Station map", "Station map", true );
			}
			else if( ev.getSource( ) == lwrsItem ){
				widgetManager.openWidget(
					LwrsWidget.class.getName(), STRINGS[2], STRINGS[2], true );
			}
			else if( ((JMenuItem) ev.getSource( )).getParent() == resultsMenu.getPopupMenu() ){
				String table = ((JMenuItem) ev.getSource( )).getText();
				widgetManager.openWidget( new ResultsTabbedPane( AppContext.getInstance().getDataSource(), table, Context.Import ), table, table, true );
			}
			else if( ev.getSource( ) == imageItem ){
				widgetManager.openWidget( ImageExportWidget.class.getName(), "Shot images", "Shot images", true );
			}
			else if( ev.getSource( ) == histogramItem ){
				widgetManager.openWidget( PickHistogramWidget.class.getName(), "Histogram", "Histogram", true );
			}
			else if( ev.getSource( ) == calibrationItem ){
				widgetManager.openWidget( CalibrationWidget.class.getName(), "Calibration", "Calibration", true );
			}
			else if( ev.getSource( ) == offsetMapItem ){
				widgetManager.openWidget( OffsetMapWidget.class.getName(), "Offset map", "Offset map", true );
			}
			else if( ev.getSource( ) == profilesItem ){
				widgetManager.openWidget(
					DelayTimeModelProfileWidget.class.getName(), "Model profiles", "Model profiles", true );
			}
			else if( ev.getSource( ) == eikonalMapItem ){
				widgetManager.openWidget( TomoEikonal3DWidget.class.getName(), "Eikonal model", "Eikonal model", true );
			}
			else if( ev.getSource( ) == fwiMapItem ){
				widgetManager.openWidget( MapOwner.class.getName(), "FWI model", "FWI model", true );
			}
		} catch( Exception e ){
			// Any failure while opening a widget is logged, and that click has no further effect.
			ErrorLog.log( e );
		}
	}

}
