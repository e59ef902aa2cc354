/** The ValueSeries class holds the values of one series, read from a column of the
*   provider's primary and secondary tables.
*/
public class ValueSeries {

    ValueCursor cursor;

/**
* The provider of the tables this series reads from.
*/
    LayerModel provider;

/**
*   The layout this series belongs to.
*/

	ModelLayer layout;

/**
*  The LayerField that represents this series.
*/

    LayerField source;

/**
   The primary values, used when no primary column is known.
*/
    double[] primaryValues;

/**
   The secondary values, used when no secondary column is known.
*/
    double[] secondaryValues;
    
/**
   A Boolean indicating whether this series is enabled.
*/ 
    Boolean enabled = false;

/**
   The integer index of the series in the LayerModel provider.
*/ 
    int seriesIndex = -1;
    
/**
   Metadata attached to this series.
*/ 
    Metadata metadata = new Metadata();

/**
   The provider's secondary table.
*/
    DataTable secondaryTable;

/**
   The provider's primary table.
*/
    DataTable primaryTable;

/**
   The key which lets you extract this series from the provider.
*/

	String seriesKey;

/**
   The column of this series in the primary table.
*/

	int primaryIndex = -1;

/**
   The column of this series in the secondary table.
*/

	int secondaryIndex = -1;

/**
   The fixed fallback column in the primary table, used to map indices.
*/

	int primaryFallbackIndex = -1;

/**
   The fixed fallback column in the secondary table, used to map indices.
*/

	int secondaryFallbackIndex = -1;

/**
   This boolean value indicates whether the data has been modified since the last time the modified flag was set to false.
*/

	Boolean modified = false;

    private static final String[] STRINGS;

    static {
        STRINGS = new String[] {
            reveal( "" ), reveal( "" )
        };
    }

    // Strings are stored masked; each character is XORed with a five-step key.
    private static String reveal( String masked ){
        char[] chars = masked.toCharArray();
        for( int i = 0; i < chars.length; i++ ){
            int mask;
            switch( i % 5 ){
                case 0:  mask = 70;  break;
                case 1:  mask = 37;  break;
                case 2:  mask = 31;  break;
                case 3:  mask = 58;  break;
                default: mask = 109; break;
            }
            chars[ i ] = (char) (chars[ i ] ^ mask);
        }
        return new String( chars ).intern();
    }

	public ValueSeries( LayerField source, LayerModel provider, ModelLayer layout ){
		super();
		try {
			this.source = source;
			this.layout = layout;
			this.provider = provider;
            AppContext s = AppContext.getInstance();
			DataTable secondaryTable = s.getSecondaryTable();
			DataTable primaryTable   = s.getPrimaryTable();
			if( primaryTable != null && secondaryTable != null ){

				primaryValues   = new double[ primaryTable.getRowCount() ];
				secondaryValues = new double[ secondaryTable.getRowCount() ];
			}
			cursor = new ValueCursor( this, this.provider );
		}
		catch( Exception e ){
			ErrorLog.log( e );
		}
	}

	public ValueSeries( LayerField source, LayerModel provider, ModelLayer layout, int seriesIndex ){
		super();
		try {
			this.seriesIndex = seriesIndex;
			this.source = source;
			this.layout = layout;
			this.provider = provider;
			this.secondaryTable = provider.getSecondaryTable( );
			this.primaryTable = provider.getPrimaryTable( );
			this.seriesKey = provider.getColumnName( seriesIndex, source );

			if( primaryTable != null && secondaryTable != null ){
			if( primaryTable.hasColumn(seriesKey) ) primaryIndex = primaryTable.getColumnIndex(seriesKey) ;
			if( secondaryTable.hasColumn(seriesKey) ) secondaryIndex = secondaryTable.getColumnIndex(seriesKey) ;

			if( primaryTable.hasColumn(STRINGS[1]) ) primaryFallbackIndex = primaryTable.getColumnIndex(STRINGS[1]) ;
			if(secondaryTable.hasColumn(STRINGS[0]) ) secondaryFallbackIndex = secondaryTable.getColumnIndex(STRINGS[0]) ;
			}

			if( primaryTable != null && secondaryTable != null ){

				int primaryCount = primaryTable.getRowCount();
				primaryValues   = new double[ primaryCount ];

				int secondaryCount = secondaryTable.getRowCount();
				secondaryValues = new double[ secondaryCount ];
				String key = provider.getColumnName( seriesIndex, source );
				if( primaryTable.hasColumn(key) && secondaryTable.hasColumn(key) ){
					int primaryColumn = primaryTable.getColumnIndex(key);
					int secondaryColumn = secondaryTable.getColumnIndex(key);
					for( int rd = 0; rd < primaryCount; rd++ ){
						primaryValues[ rd ] = primaryTable.getDouble( rd, primaryColumn );
					}
					for( int vd = 0; vd < secondaryCount; vd++ ){
						this.secondaryValues[ vd ] = secondaryTable.getDouble( vd, secondaryColumn );
					}
				}
			}
			cursor = new ValueCursor( this, this.provider );
		}
		catch( Exception e ){
			ErrorLog.log( e );
		}
	}

	public ValueCursor getCursor(){
		return cursor;
	}

	public String getSeriesKey(){
		return seriesKey;
	}


	public Axis collectValues( )  throws Exception {
		Axis set = new Axis( );
		int len1 = provider.getPrimaryCount( );
		int len2 = provider.getSecondaryCount( );
		for( int rd = 0; rd < len1; rd++ ){
			double value = getPrimaryValue( rd );
			set.include( value );
		}
		for( int vd = 0; vd < len2; vd++ ){
			double value = getSecondaryValue( vd );
			set.include( value );
		}
		return set;
	}

	/** Maps an index through the primary table's fallback column. Returns the index
	 *  unchanged when no primary column is known.
	 */

	public int resolvePrimaryIndex( int timeIndex ) throws Exception {
		int retval = timeIndex;
		if( primaryIndex >= 0 && primaryFallbackIndex >= 0 ) retval = primaryTable.getInt( timeIndex, primaryFallbackIndex );
		return retval;
	}

	public double getPrimaryValue( int rd )  throws Exception {
		double value = 0;
		if( primaryIndex >= 0 ) value = primaryTable.getDouble( rd, primaryIndex );
		else value = primaryValues[ rd ] ;

		return value;
	}

	public int resolveSecondaryIndex( int timeIndex ) throws Exception {
		int retval = timeIndex;
		if(secondaryIndex >= 0 && secondaryFallbackIndex >= 0 ) retval = secondaryTable.getInt(timeIndex, secondaryFallbackIndex);
		return retval;
	}

	public double getSecondaryValue( int rd )  throws Exception {
		double value = 0;
		if( secondaryIndex >= 0 ) value = secondaryTable.getDouble( rd, secondaryIndex );
		else value = secondaryValues[ rd ] ;
		
		return value;
	}

    public void setPrimaryValue( int primarySlot, double newValue ) throws Exception {
        if( primaryIndex >= 0 ) this.primaryTable.setDouble( primarySlot, primaryIndex, newValue );
        if(primaryValues != null) primaryValues[ primarySlot ] = newValue;
        this.modified = true;
    }

    public void setSecondaryValue( int secondarySlot, double newValue ) throws Exception {
        if( secondaryIndex >= 0 ) this.secondaryTable.setDouble( secondarySlot, secondaryIndex, newValue );
        if(secondaryValues != null) secondaryValues[ secondarySlot ] = newValue;
        this.modified = true;
    }

    public Boolean getModified(){
		return modified;
	}

	public void setModified( Boolean modified ){
		this.modified = modified;
	}

	public ModelLayer getLayout(){
		return layout;
	}
   
   
   	@Override
   	public String toString(){
		return source.toString();
	}

    
    public Boolean getEnabled(){
        return this.enabled;
    }
    
    public void setEnabled( Boolean enabled ){
        this.enabled = enabled;
    }

	public double[] getPrimaryValues() {
		return primaryValues;
	}

	public double[] getSecondaryValues() {
		return secondaryValues;
	}
    
    public Metadata getMetadata(){
        return metadata;
    }
    
    public void setMetadata(Metadata metadata){
        this.metadata = metadata;
    }    
        
    public LayerField getSource(){
		return source;
	}

}
