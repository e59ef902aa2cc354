/** Writes one trace per grid position of the current EikonalParams. Each trace holds
 *  1000 divided by the profile value, sampled from upperBound downwards in steps of stepSize.
 */
public class SpectrogramExporter extends StoredItem {

    /**
     * The two bounds set the sampled span and stepSize sets the spacing; samples run from
     * upperBound downwards.
     */
    public double upperBound = 0.0;
    public double lowerBound = 0.0;
    public double stepSize = 0.0;
    public String label = "";

    private static final String[] STRINGS;

    static {
        STRINGS = new String[] {
            reveal( "" ), reveal( "" ), reveal( "" ), reveal( "" ), reveal( "" ), reveal( "" )
        };
    }

    // Strings are stored masked; each character is XORed with a five-step key.
    private static String reveal( String masked ){
        char[] chars = masked.toCharArray();
        for( int i = 0; i < chars.length; i++ ){
            int mask;
            switch( i % 5 ){
                case 0:  mask = 3;   break;
                case 1:  mask = 59;  break;
                case 2:  mask = 66;  break;
                case 3:  mask = 116; break;
                default: mask = 15;  break;
            }
            chars[ i ] = (char) (chars[ i ] ^ mask);
        }
        return new String( chars ).intern();
    }

	/**
	 * Sets the inherited flags and limits; the name is the unmasked STRINGS[5].
	 */
	public SpectrogramExporter( ){
		super();
		locked = true;
		name = STRINGS[5];
        visible = false;
        maxLength = 512;
	}

	@Override
	protected void onLoaded(){
	}

	@Override
	public boolean accepts( ProgressListener listener ){
		try {

			EikonalParams eiks = AppContext.getInstance().getEikonalParams();
            // Sample count, rounded to the nearest integer; for example, upper 2000, lower 0 and
            // step 10 give (int) 200.5 = 200.
            int nz = (int) (0.5 + (upperBound - lowerBound)/stepSize);

            TraceFileWriter writer = new TraceFileWriter( );
            writer.outputName = this.label;
            writer.verticalInterval = (float) stepSize;
            writer.numberOfPointsPerTrace = nz;
            // One array is refilled for every trace; each sample is overwritten on each pass
            // because it falls into at least one of the branches below.
            float traceValues[] = new float[ nz ];

            writer.columnSchema = new ColumnSchema();
            // The header written below comes from this schema, so it must be complete before
            // writeHeader is called.
            writer.columnSchema.addColumn( STRINGS[3], STRINGS[0], DataType.Int, DataType.Int,  200, FillMode.None, 1 );
            writer.columnSchema.addColumn( STRINGS[3], STRINGS[4], DataType.Int, DataType.Int,  204, FillMode.None, 1 );
            writer.columnSchema.addColumn( STRINGS[3], STRINGS[2], DataType.Float, DataType.Float, 228, FillMode.None, 1 );
            writer.columnSchema.addColumn( STRINGS[3], STRINGS[1], DataType.Float, DataType.Float, 216, FillMode.None, 1 );

            writer.writeHeader( );

            float vzs[][][] = eiks.getProfiles( );
            float bzs[][]   = eiks.getBottomDepths( );
            double dz       = eiks.getDepthInterval( );
            double z0       = eiks.getFirstDepth( );

			for( int k = 0; k < eiks.getRowCount(); k++ ){
                // Percent done by row; for example, row 5 of 20 gives 25.0.
                level = (100.0*k)/eiks.getRowCount();
                // One DataSet per grid row holds one record per grid column and is written out
                // once the row is finished.
                DataSet dataset = new DataSet();
                int icsp = dataset.getColumns().addColumn( STRINGS[3], STRINGS[0], DataType.Int );
                int icrp = dataset.getColumns().addColumn( STRINGS[3], STRINGS[4], DataType.Int );
                int icez = dataset.getColumns().addColumn( STRINGS[3], STRINGS[1], DataType.Float );
                int icbz = dataset.getColumns().addColumn( STRINGS[3], STRINGS[2], DataType.Float );

                for( int j = 0; j < eiks.getColumnCount(); j++ ){
                    Series series      = dataset.addRecord();

                    eiks.select( k, j, 0 );
                    // The bottom depth goes into the column indexed by icez, and upperBound into
                    // the one indexed by icbz.
                    float ez = bzs[ k ][ j ];
                    series.getRow().setDouble(  icsp, eiks.rowKey );
                    series.getRow().setDouble(  icrp, eiks.columnKey );
                    series.getRow().setDouble(  icez, ez );
                    series.getRow().setDouble(  icbz, upperBound );

                    float vz[] = vzs[ k ][ j ];
                    // Nearest lower depth index, clamped to the valid range; for example, z0 0, dz
                    // 10 and ez 95 give (int) 9.6 = 9.
                    int iez = (int) (0.1 + (ez - z0)/dz);
                    if( iez >= eiks.getDepthCount()) iez = eiks.getDepthCount() - 1;
                    float vel = 1000.0f/vz[ Math.max( iez, 0 ) ];

                    for( int sample = 0; sample < nz; sample++ ){
                        // Samples step downwards from upperBound; for example, upper 2000 and step
                        // 10 put sample 3 at 1970.
                        float ts = (float) upperBound - ((float) sample * (float) stepSize);
                        boolean haveSample = false;

                        if( ts >= ez ){
                            traceValues[ sample ] = vel;
                            haveSample = true;
                        }

                        // This test runs after the bottom test, so it wins when both hold.
                        if( ts <= eiks.getFirstDepth() ){
                            traceValues[ sample ] = (1000.0f)/vz[ 0 ];
                            haveSample = true;
                        }

                        if( haveSample == false ){
                            // interpolate the velocities
                            float floatll = (float) ((ts - z0)/dz);
                            int intl      = (int) floatll;
                            float dl      = floatll - intl;
                            float vs      = (1.0f - dl)*vz[ intl ] + dl*vz[ intl+1 ];
                            traceValues[ sample ] = (1000.0f)/vs;
                        }
                    }

                    Buffer buffer = series.getBuffer();
                    buffer.setStep( (float) stepSize );
                    buffer.setValues( traceValues, nz );

                } // next j
                // Rows are written in order of k, each after the header.
                writer.write( dataset, false );
            }// next k
			return true;
		}
		catch( Exception e ){
			ErrorLog.log( e );
		}
		// Reached only after an exception has been logged.
		return false;
	}

}
