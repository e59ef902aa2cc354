import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class MainMenuBuilder implements ActionListener {
	protected JMenu			menu          = new JMenu(STRINGS[7]);
	protected JMenuItem		volumeWellItem,
							velocityPickerItem,
							stackProfileItem,
                        	utilityItem,
                        	dataItem,
							lwrsItem,
                        	ensembleItem,
                        	krigingItem;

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
            switch( i % 5 ){
                case 0:  mask = 12;  break;
                case 1:  mask = 110; break;
                case 2:  mask = 122; break;
                case 3:  mask = 67;  break;
                default: mask = 8;   break;
            }
            chars[ i ] = (char) (chars[ i ] ^ mask);
        }
        return new String( chars ).intern();
    }
	
	public MainMenuBuilder( JMenuBar menubar ){
		try {
			menubar.add( menu );
			velocityPickerItem = createMenuItem( menu, STRINGS[8] );
            stackProfileItem   = createMenuItem( menu, STRINGS[9] );
            volumeWellItem     = createMenuItem( menu, "Wells" );
            dataItem           = createMenuItem( menu, "Data" );
            menu.addSeparator();
            ensembleItem       = createMenuItem( menu, STRINGS[10] );
            krigingItem        = createMenuItem( menu, "Kriging" );
		} catch( Exception e ){
			ErrorLog.log( e );
		}
	}
	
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
	
	protected void throwError( ) throws Exception {
		try {
			throw new Exception(STRINGS[6]);
		}
		catch( Exception e ){
			ErrorLog.log( e );
		}
	}
	
	@Override
	public void actionPerformed( ActionEvent ev ){
		try {
			MainApplication app = MainApplication.getInstance();
			WidgetManager widgetManager = app.getWidgetManager();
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
		} catch( Exception e ){
			ErrorLog.log( e );
		}
	}
}
