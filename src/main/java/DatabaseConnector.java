import java.sql.DriverManager;

import javax.swing.JOptionPane;

/** Opens a JDBC connection whose URL is built from one of two prefixes, chosen by wire,
 *  followed by the database name. The program exits if the connection fails.
 */

public class DatabaseConnector extends Database {

    private static final String[] STRINGS;

    static {
        STRINGS = new String[] {
            reveal( "" ), reveal( "" ), reveal( "" ), reveal( "" ), reveal( "" )
        };
    }

    // Strings are stored masked; each character is XORed with a five-step key.
    private static String reveal( String masked ){
        char[] chars = masked.toCharArray();
        for( int i = 0; i < chars.length; i++ ){
            int mask;
            switch( i % 5 ){
                case 0:  mask = 42; break;
                case 1:  mask = 35; break;
                case 2:  mask = 76; break;
                case 3:  mask = 48; break;
                default: mask = 34; break;
            }
            chars[ i ] = (char) (chars[ i ] ^ mask);
        }
        return new String( chars ).intern();
    }

    public DatabaseConnector( boolean wire, String databaseName ) throws Exception {
    	super();
        try    {
        	prefix = wire ? STRINGS[2] : STRINGS[4];

            this.name = databaseName;
            url = prefix + databaseName;
            url += STRINGS[0];

            connection = DriverManager.getConnection( url );
            connection.setAutoCommit( false );
            connected = true;
        }
        catch( Exception e ){
    		e.printStackTrace();
            JOptionPane.showMessageDialog( null, STRINGS[3], STRINGS[1]+databaseName, JOptionPane.ERROR_MESSAGE);
			System.exit( 1 );
		}
    }

}
