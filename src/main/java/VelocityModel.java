public class VelocityModel {

    /** The output velocity field name. */
    public String outputName;

    /** The velocity anisotropy mode. */
    public AnisotropyMode anisotropyMode;

    /** The upper-layer velocity field parameter table. */
    public DataTable upperTable;

    /** The lower-layer velocity field parameter table. */
    public DataTable lowerTable;

    /** The elevation mode. */
    public ElevationMode elevationMode;

    /** The value of the fixed elevation. */
    public double fixedElevation;

    /** The value of the fixed depth. */
    public double fixedDepth;

    /** The number of the elevation layer. */
    public int layerNumber;

    /** Flag for using limited thicknesses. */
    public boolean hasRange;

    /** The maximum velocity field thickness. */
    public double layerMaxHeight;

    /** The offset subtracted from the layer surface elevation. */
    public double layerOffset;

    /** The velocity field upper limit elevation. */
    public double surfaceMaxLimit;

    /** The offset subtracted from the surface elevation. */
    public double surfaceOffset;

    /** The depth mode. */
    public DepthMode depthMode;

    /** The value of the constant elevation. */
    public double elevationOffset;

    /** The value of the vertical depth offset. */
    public double depthOffset;

    /** The vertical depth limit. */
    public double depthLimit;

    /** The divisor applied to the depth differences when accumulating the mean. */
    public double replacementVelocity;

    /** The mode for making the depths comparable to another velocity field. */
    public TieMode tieMode;

    /** The name of the velocity field to which this one will be tied. */
    public String tieLayerName;

    /** The weighted sum for computing the mean value. */
    public double weightedSum;

    /** The total weight for computing the mean value. */
    public double weightTotal;

    /** The mean of the result values. */
    public double meanValue;

    // Column indices per layer
    protected int[] elevationColumns;
    protected int[] velocityColumns;

    // Column indices and values of the current row
    protected int minColumn;
    protected int maxColumn;
    protected int resultColumn;
    protected int elevationColumn;
    protected int depthColumn;
    protected double[] elevations;
    protected double[] velocities;
    protected double lowerBound;
    protected double upperBound;
    protected double topVelocity;
    protected double currentValue;
    protected double currentElevation;
    protected double currentDepth;
    protected int scratchIndex;
    protected int scratchCount;

    /** The layer set instance. */
    LayerModel layerSet;

    /** Creates a velocity model for the given layer set. */
    public VelocityModel(LayerModel config){
	this.upperTable = new ArrayDataTable();
	this.lowerTable = new ArrayDataTable();
	try {
	    this.elevationColumns = new int[20];
	    this.velocityColumns = new int[20];

	    this.elevations = new double[20];
	    this.velocities = new double[20];

	    this.layerNumber = 0;
	    this.elevationMode = ElevationMode.FixedElevation;
	    this.anisotropyMode = AnisotropyMode.Normal;
	    this.outputName = "";
	    this.fixedElevation = 0.0;
	    this.fixedDepth = 0.0;
	    this.hasRange = false;
	    this.layerMaxHeight = 2000.0;
	    this.layerOffset = 0.0;
	    this.surfaceMaxLimit = 2000.0;
	    this.surfaceOffset = 1000.0;
	    this.depthMode = DepthMode.FixedElevation;
	    this.elevationOffset = 0.0;
	    this.depthOffset = 0.0;
	    this.depthLimit = 0.0;
	    this.replacementVelocity = 1000.0;
	    this.tieMode = TieMode.None;
	    this.tieLayerName = "";

	    this.weightTotal = 1E-20;
	    this.meanValue = 0.0;
	    this.weightedSum = 0.0;

	    this.layerSet = config;

	    this.upperTable.addColumn(strings[18], DataType.Text);
	    this.upperTable.addColumn(strings[20], DataType.Double);
	    this.upperTable.addColumn(strings[19], DataType.Double);

	    this.lowerTable.addColumn(strings[22], DataType.Text);
	    this.lowerTable.addColumn(strings[17], DataType.Double);
	    this.lowerTable.addColumn(strings[21], DataType.Double);

	    this.fillUpperTable();
	    this.fillLowerTable();

	}catch(Exception exception) {
	    ErrorLog.log(exception);
	}
    }

    /** Gets the layer set that defines the current velocity field. */
    public LayerModel getLayers(){
	return layerSet;
    }

    /** Populates the lower-layer table. */
    public void fillLowerTable(){
        boolean s = LayerModel.flag;
	try{
	    int layerCount = this.layerSet.getLayerCount();
	    int nameColumn = this.lowerTable.getColumnIndex(strings[22]);
	    int minimumColumn = this.lowerTable.getColumnIndex(strings[17]);
	    int maximumColumn = this.lowerTable.getColumnIndex(strings[21]);

	    this.lowerTable.clear();
	    int layerIndex = 0;
	    do{
		if(layerIndex >= layerCount){
		    return;
		}

		int row = this.lowerTable.addRow();
		ModelLayer layer = this.layerSet.getLayer(layerIndex);
		String name = layer.getName();

		this.lowerTable.setText(row, nameColumn, name);

		Axis axis = layer.getProperty(LayerField.Velocity).collectValues();

		try {
		    if (axis.isSet()) {
			this.lowerTable.setDouble(row, minimumColumn, axis.getMinimum());
			this.lowerTable.setDouble(row, maximumColumn, axis.getMaximum());
		    }
		}catch(Exception ex){
		    throw ex;
		}

		++layerIndex;
	    }while(!s);

	}catch(Exception ex){
	    ErrorLog.log(ex);
	}
    }

    /** Populates the upper-layer table. */
    public void fillUpperTable(){
	boolean s = LayerModel.flag;
	try{
	    int layerCount = this.layerSet.getLayerCount();
	    int nameColumn = this.upperTable.getColumnIndex(strings[18]);
	    int minimumColumn = this.upperTable.getColumnIndex(strings[20]);
	    int maximumColumn = this.upperTable.getColumnIndex(strings[19]);

	    this.upperTable.clear();
	    int layerIndex = -1;
	    do{
		if(layerIndex >= layerCount - 1){
		    return;
		}

		int row = this.upperTable.addRow();

		Axis axis;
		ModelLayer layer;

		// The first row describes the top of the layer set
		if(layerIndex == -1){
		    this.upperTable.setText(row, nameColumn, strings[25]);
		    axis = this.layerSet.getTopAxis();
		}else{
		    layer = this.layerSet.getLayer(layerIndex);
		    String name = layer.getName();
		    this.upperTable.setText(row, nameColumn, name);

		    axis = layer.getProperty(LayerField.Elevation).collectValues();
		}

		this.upperTable.setDouble(row, minimumColumn, axis.getMinimum());
		this.upperTable.setDouble(row, maximumColumn, axis.getMaximum());

		++layerIndex;
	    }while(!s);

	}catch(Exception ex){
	    ErrorLog.log(ex);
	}
    }

    /** Locates and stores the columns of the table that will be used in the layered velocity calculation.
     * @param table The data table that contains the columns for the velocity calculation. */
    protected void loadColumns(DataTable table) throws Exception{
	boolean s = LayerModel.flag;
	try{
	    int layerCount = this.layerSet.getLayerCount();

	    try{
		this.resultColumn = table.getColumnIndex(this.outputName);
		this.elevationColumn = table.getColumnIndex(strings[4]);
		this.depthColumn = table.getColumnIndex(strings[12]);
		this.maxColumn = -9999;
		if(table.hasColumn(strings[16])){
		    this.maxColumn = table.getColumnIndex(strings[16]);
		}
	    }catch(Exception ex){
		throw ex;
	    }

	    try{
		this.maxColumn = -9999;
		if(table.hasColumn(strings[16])){
		    this.maxColumn = table.getColumnIndex(strings[16]);
		}
	    }catch(Exception ex){
		throw ex;
	    }

	    try{
		this.minColumn = -9999;
		if(table.hasColumn(strings[14])){
		    this.minColumn = table.getColumnIndex(strings[14]);
		}
	    }catch(Exception ex){
		throw ex;
	    }

	    int layerIndex = 0;
	    while(layerIndex < layerCount){
		// Layer elevation column
		String elevationName;
		if(layerIndex == 0){
		    elevationName = strings[13];
		    if(s){
			elevationName = this.layerSet.getColumnName(layerIndex - 1, LayerField.Elevation);
		    }
		}else{
		    elevationName = this.layerSet.getColumnName(layerIndex - 1, LayerField.Elevation);
		}

		String velocityName = this.layerSet.getColumnName(layerIndex, LayerField.Velocity);
		this.elevationColumns[layerIndex] = table.getColumnIndex(elevationName);
		this.velocityColumns[layerIndex] = table.getColumnIndex(velocityName);
		++layerIndex;
		if(s){
		    break;
		}
	    }

	    if(this.anisotropyMode == AnisotropyMode.AnisotropicFast){
		if(table.hasColumn(strings[11])){
		    this.velocityColumns[0] = table.getColumnIndex(strings[11]);
		}
	    }

	    if(this.anisotropyMode != AnisotropyMode.AnisotropicSlow){
		return;
	    }

	    if(table.hasColumn(strings[15])){
		this.velocityColumns[0] = table.getColumnIndex(strings[15]);
	    }

	}catch(Exception ex){
	    ErrorLog.log(ex);
	    throw ex;
	}
    }

    /** Stores information for a data table row.
     * @param table The data table on which the layer velocity value will be computed.
     * @param row The index of the row. */
    protected void loadRow(DataTable table, int row) throws Exception{
	boolean s = LayerModel.flag;
	try{
	    int layerCount = this.layerSet.getLayerCount();
	    int layerIndex = 0;
	    while(layerIndex < layerCount){
		this.elevations[layerIndex] = table.getDouble(row, this.elevationColumns[layerIndex]);
		this.velocities[layerIndex] = table.getDouble(row, this.velocityColumns[layerIndex]);
		++layerIndex;
		if(s){
		    break;
		}
	    }

	    try{
		this.currentElevation = table.getDouble(row, this.elevationColumn);
		this.currentDepth = table.getDouble(row, this.depthColumn);
		this.upperBound = 0.0;
		if(this.maxColumn >= 0){
		    this.upperBound = table.getDouble(row, this.maxColumn);
		}
	    }catch(Exception ex){
		throw ex;
	    }

	    try{
		this.upperBound = Math.max(this.upperBound, 0.0);
		this.lowerBound = 0.0;
		if(this.minColumn >= 0){
		    this.lowerBound = table.getDouble(row, this.minColumn);
		}
	    }catch(Exception ex){
		throw ex;
	    }

	    try{
		this.lowerBound = Math.max(this.lowerBound, 0.0);
		this.upperBound = 0.0;
		if(this.maxColumn >= 0){
		    this.upperBound = table.getDouble(row, this.maxColumn);
		}
	    }catch(Exception ex){
		throw ex;
	    }

	    this.upperBound = Math.max(this.upperBound, 0.0);
	    this.currentValue = this.elevations[0] - this.lowerBound;

	}catch(Exception ex){
	    ErrorLog.log(ex);
	    throw ex;
	}
    }

    /** Finds the model segment that brackets the given elevation.
     *  The velocity model segments are defined by the elevations at the model boundaries
     *  and the velocity is defined at the upper boundary.
     * @param elevation The current row value elevation.
     * @return The index of the segment.
     */
    protected int findLayerIndex(double elevation) throws Exception{
	boolean s = LayerModel.flag;
	try{
	    int layerCount = this.layerSet.getLayerCount();
	    int lastIndex = layerCount - 1;
	    if(elevation >= this.elevations[1]){
		return 0;
	    }else if(elevation <= this.elevations[lastIndex]){
		return lastIndex;
	    }else{
		int layerIndex = 1;
		do{
		    if(layerIndex >= layerCount){
			return lastIndex;
		    }

		    if(elevation >= this.elevations[layerIndex]){
			return layerIndex - 1;
		    }

		    ++layerIndex;
		}while(!s);

		return lastIndex;
	    }
	}catch(Exception ex){
	    ErrorLog.log(ex);
	    throw ex;
	}
    }

    /** Computes the one-way travel time to the specified depth measured from the currently stored row elevation.
      *  Returns the travel time, in milliseconds. */
    protected float computeTravelTime(double target) throws Exception {
        boolean s = LayerModel.flag;
        try {
            int layerCount = this.layerSet.getLayerCount();
            int lastIndex = layerCount - 1;
            if (this.currentValue <= this.elevations[lastIndex]) {
                return (float) (1000.0 * (target - this.currentValue) / this.velocities[lastIndex]);
            } else {
                double position = this.currentValue;
                float aboveTime = 0.0F;
                if (this.upperBound >= 1.0) {
                    double top = this.elevations[0] - this.upperBound;
                    if (position > top) {
                        aboveTime = (float) (1000.0 * (position - top) / this.topVelocity);
                        position = top;
                    }
                }

                int layerIndex = 1;
                double layerTime = 0.0;

                while (layerIndex <= lastIndex) {
                    if (position > this.elevations[layerIndex]) {
                        layerTime += 1000.0 * (position - this.elevations[layerIndex]) / this.velocities[layerIndex - 1];
                        position = this.elevations[layerIndex];
                    }

                    ++layerIndex;
                    if (s) {
                        break;
                    }
                }

                return -(float) (aboveTime + layerTime + 1000.0 * (this.elevations[lastIndex] - target) / this.velocities[lastIndex]);
            }
        } catch (Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

    /** Computes the one-way travel-time difference from the current row elevation to another elevation.
      *  This elevation may be below or above the current row value.
      *  Returns the travel-time difference, in milliseconds. */
    protected float computeTravelTimeDifference(double target) throws Exception {
        boolean s = LayerModel.flag;
        try {
            float aboveTime = 0.0F;
            if (this.upperBound >= 1.0) {
                double top = this.elevations[0] - this.upperBound;
                if (this.currentValue > top) {
                    aboveTime = (float) (1000.0 * (this.currentValue - top) / this.topVelocity);
                    if (s) {
                        aboveTime = (float) (1000.0 * (this.currentValue - top) / this.velocities[0]);
                    }
                } else {
                    aboveTime = (float) (1000.0 * (this.currentValue - top) / this.velocities[0]);
                }

                this.currentValue = top;
            }

            int startIndex = this.findLayerIndex(this.currentValue);
            int endIndex = this.findLayerIndex(target);
            if (startIndex == endIndex) {
                return (float) (1000.0 * (target - this.currentValue) / this.velocities[endIndex]);
            } else if (startIndex <= endIndex) {
                float endTime = (float) (1000.0 * (this.elevations[endIndex] - target) / this.velocities[endIndex]);
                float startTime = (float) (1000.0 * (this.currentValue - this.elevations[startIndex + 1]) / this.velocities[startIndex]);
                float middleTime = 0.0F;
                int layerIndex = startIndex + 1;

                do {
                    if (layerIndex >= endIndex) {
                        return -(middleTime + startTime + endTime + aboveTime);
                    }

                    middleTime += (float) (1000.0 * (this.elevations[layerIndex] - this.elevations[layerIndex + 1]) / this.velocities[layerIndex]);
                    ++layerIndex;
                } while (!s);

                return -(middleTime + startTime + endTime + aboveTime);
            } else {
                float startTime = (float) (1000.0 * (this.elevations[startIndex] - this.currentValue) / this.velocities[startIndex]);
                float endTime = (float) (1000.0 * (target - this.elevations[endIndex + 1]) / this.velocities[endIndex]);
                float middleTime = 0.0F;
                int layerIndex = endIndex + 1;

                do {
                    if (layerIndex >= startIndex) {
                        return middleTime + startTime + endTime;
                    }

                    middleTime += (float) (1000.0 * (this.elevations[layerIndex] - this.elevations[layerIndex + 1]) / this.velocities[layerIndex]);
                    ++layerIndex;
                } while (!s);

                return middleTime + startTime + endTime;
            }
        } catch (Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

    /** Computes the velocity field model values. */
    public void calculate() throws Exception{
        boolean s = LayerModel.flag;
        try {
            AppContext context = AppContext.getInstance();

            // Sets up the elevation column according to the elevation mode
            elevation: {
                this.topVelocity = context.getVelocity();
                this.layerSet.fillColumn(strings[12], -999999.0);
                this.layerSet.fillColumn(strings[4], -999999.0);
                this.addValueColumn(this.layerSet.getSecondaryTable());
                this.addValueColumn(this.layerSet.getPrimaryTable());

                if (this.elevationMode == ElevationMode.FixedDepth) {
                    this.subtractFixedDepth(this.layerSet.getSecondaryTable());
                    this.subtractFixedDepth(this.layerSet.getPrimaryTable());
                    if (!s) {
                        break elevation;
                    }
                    AppContext.flag = !AppContext.flag;
                }

                if (this.elevationMode == ElevationMode.Surface) {
                    this.applySurfaceLimits();
                    if (!s) {
                        break elevation;
                    }
                }

                if (this.elevationMode == ElevationMode.LayerSurface) {
                    if (!this.hasRange) {
                        this.copyDepthColumn(this.layerSet.getSecondaryTable());
                        this.copyDepthColumn(this.layerSet.getPrimaryTable());
                        if (!s) {
                            break elevation;
                        }
                    }
                    this.applyLayerLimits();
                    if (!s) {
                        break elevation;
                    }
                }

                this.layerSet.fillColumn(strings[4], this.fixedElevation);
            }

            // Sets up the depth column according to the depth mode
            depth: {
                this.layerSet.getUpdater().saveColumn(this.layerSet.getPrimaryTable(), strings[4]);
                this.layerSet.getUpdater().saveColumn(this.layerSet.getSecondaryTable(), strings[4]);
                this.writeTravelTimes(this.layerSet.getPrimaryTable());
                this.writeTravelTimes(this.layerSet.getSecondaryTable());
                this.weightedSum = 0.0;
                this.weightTotal = 1E-40;
                if (this.depthMode == DepthMode.FixedElevation) {
                    this.writeFixedElevation(this.layerSet.getSecondaryTable());
                    this.writeFixedElevation(this.layerSet.getPrimaryTable());
                    if (!s) {
                        break depth;
                    }
                }

                this.writeDepthValues(this.layerSet.getSecondaryTable());
                this.writeDepthValues(this.layerSet.getPrimaryTable());
                if (this.depthLimit > 3.0) {
                    this.layerSet.limitColumn(strings[12], -9.9999999E7, this.depthLimit, ReferenceOption.NotUsed);
                }
            }

            try {
                this.layerSet.getUpdater().saveColumn(this.layerSet.getPrimaryTable(), strings[12]);
                this.layerSet.getUpdater().saveColumn(this.layerSet.getSecondaryTable(), strings[12]);
                this.accumulateMean(this.layerSet.getSecondaryTable());
                this.accumulateMean(this.layerSet.getPrimaryTable());
                this.meanValue = this.weightedSum / this.weightTotal;
                if (this.tieMode == TieMode.ZeroMean) {
                    this.subtractMean(this.layerSet.getSecondaryTable());
                    this.subtractMean(this.layerSet.getPrimaryTable());
                }
            } catch (Exception ex) {
                throw ex;
            }

            try {
                if (this.tieMode == TieMode.TieToAnother && this.layerSet.getPrimaryTable().hasColumn(this.tieLayerName)) {
                    double offset = this.layerSet.averageColumn(this.tieLayerName, -1.0E20, 1.0E20) - this.meanValue;
                    this.offsetColumn(this.layerSet.getPrimaryTable(), (float) offset);
                    this.offsetColumn(this.layerSet.getSecondaryTable(), (float) offset);
                }
            } catch (Exception ex) {
                throw ex;
            }

            this.layerSet.getUpdater().saveColumn(this.layerSet.getSecondaryTable(), this.outputName);
            this.layerSet.getUpdater().saveColumn(this.layerSet.getPrimaryTable(), this.outputName);
            if (!this.layerSet.getExtraNames().contains(this.outputName)) this.layerSet.getExtraNames().add(this.outputName);
        } catch (Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

    /** Writes the constant elevation to the depth column of a data table.
     * @param table The data table on which the value is to be written. */
    public void writeFixedElevation(DataTable table) throws Exception{
        boolean s = LayerModel.flag;
        try {
            this.loadColumns(table);
            int row = 0;

            do {
                if (row >= table.getRowCount()) {
                    return;
                }

                table.setDouble(row, this.depthColumn, this.elevationOffset);
                ++row;
            } while (!s);
        } catch (Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

    /** Writes depth values on a data table.
     * @param table The data table on which the depth values will be written. */
    public void writeDepthValues(DataTable table) throws Exception{
        boolean s = LayerModel.flag;
        try {
            this.loadColumns(table);
            int row = 0;

            do {
                if (row >= table.getRowCount()) {
                    return;
                }

                this.loadRow(table, row);
                this.currentDepth = table.getDouble(row, this.elevationColumns[0]) - this.depthOffset;
                table.setDouble(row, this.depthColumn, this.currentDepth);
                ++row;
            } while (!s);
        } catch (Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

    /** Adds the converted depth difference to the result column and accumulates the sum for the mean.
     * @param table The data table whose result column will be updated. */
    public void accumulateMean(DataTable table) throws Exception{
        boolean s = LayerModel.flag;
        try {
            this.loadColumns(table);
            float maximum = -1000000.0F;
            float minimum = 1000000.0F;
            int count = 0;
            int excludedColumn = table.getColumnIndex(strings[5]);
            int row = 0;

            while (row < table.getRowCount()) {
                this.loadRow(table, row);
                double shift = 1000.0 * (this.currentDepth - this.currentElevation) / this.replacementVelocity;
                float value = table.getFloat(row, this.resultColumn) + (float) shift;

                try {
                    if (!table.getBool(row, excludedColumn)) {
                        this.weightedSum += value;
                        ++this.weightTotal;
                        minimum = Math.min(minimum, value);
                        maximum = Math.max(maximum, value);
                        ++count;
                    }
                } catch (Exception ex) {
                    throw ex;
                }

                table.setFloat(row, this.resultColumn, value);
                ++row;
                if (s) {
                    break;
                }
            }

            String summary = String.format(strings[6], minimum, maximum, count);
            System.out.println(summary);
        } catch (Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

    /** Offsets the values in a column.
     * @param table The data table that contains the column that will be offset.
     * @param offset The value of the offset that will be applied to the values in the column. */
    public void offsetColumn(DataTable table, float offset) throws Exception {
        boolean s = LayerModel.flag;
        try {
            this.loadColumns(table);
            int row = 0;

            do {
                if (row >= table.getRowCount()) {
                    return;
                }

                float value = table.getFloat(row, this.resultColumn) + offset;
                table.setFloat(row, this.resultColumn, value);
                ++row;
            } while (!s);
        } catch (Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

    /** Centers column values about zero.
     * @param table The data table that contains the column whose values will be made zero-centered. */
    public void subtractMean(DataTable table) throws Exception {
        boolean s = LayerModel.flag;
        try {
            this.loadColumns(table);
            int row = 0;

            do {
                if (row >= table.getRowCount()) {
                    return;
                }

                float value = table.getFloat(row, this.resultColumn) - (float) this.meanValue;
                table.setFloat(row, this.resultColumn, value);
                ++row;
            } while (!s);
        } catch (Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

    /** Applies thickness limits to the velocity field model. */
    public void applyLayerLimits() throws Exception {
        try {
            AppContext context = AppContext.getInstance();
            this.copyDepthColumn(context.getPrimaryTable());
            this.copyDepthColumn(context.getSecondaryTable());
            double maxHeight = Math.max(this.layerMaxHeight, 1.0);
            this.layerSet.limitColumn(strings[4], -9.9999999E7, maxHeight, ReferenceOption.NotUsed);
            this.layerSet.shiftColumn(strings[4], -this.layerOffset);
        } catch (Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

    /** Applies surface elevation limits to the velocity field model. */
    public void applySurfaceLimits() throws Exception {
        try {
            AppContext context = AppContext.getInstance();
            this.copyElevationColumn(context.getPrimaryTable());
            this.copyElevationColumn(context.getSecondaryTable());
            double maxLimit = Math.max(this.surfaceMaxLimit, 1.0);
            this.layerSet.limitColumn(strings[4], -9.9999999E7, maxLimit, ReferenceOption.NotUsed);
            this.layerSet.shiftColumn(strings[4], -this.surfaceOffset);
        } catch (Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

    /** Copies row elevation values from one column to another.
     * @param table The data table that contains the two columns that will be used in the copy operation. */
    public void copyElevationColumn(DataTable table) throws Exception {
        boolean s = LayerModel.flag;
        try {
            int targetColumn = table.getColumnIndex(strings[4]);
            int sourceColumn = table.getColumnIndex(strings[13]);
            int row = 0;

            do {
                if (row >= table.getRowCount()) {
                    return;
                }

                table.setDouble(row, targetColumn, table.getDouble(row, sourceColumn));
                ++row;
            } while (!s);
        } catch (Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

    /** Copies the values of the selected layer's column into the elevation column.
    * @param table The data table that contains the two columns that will be used in the copy operation. */
    public void copyDepthColumn(DataTable table) throws Exception {
        boolean s = LayerModel.flag;
        try {
            int targetColumn = table.getColumnIndex(strings[4]);
            int sourceColumn = table.getColumnIndex(ColumnNames.layerColumn(this.layerNumber));
            int row = 0;

            do {
                if (row >= table.getRowCount()) {
                    return;
                }

                table.setDouble(row, targetColumn, table.getDouble(row, sourceColumn));
                ++row;
            } while (!s);
        } catch (Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

    /** Writes the travel time at each row elevation to the result column.
     * @param table The data table for which the travel times will be computed and which will
     *              receive the travel time values. */
    public void writeTravelTimes(DataTable table) throws Exception {
        boolean s = LayerModel.flag;
        try {
            this.loadColumns(table);
            int row = 0;

            do {
                if (row >= table.getRowCount()) {
                    return;
                }

                this.loadRow(table, row);
                float travelTime = this.computeTravelTime(this.currentElevation);
                table.setFloat(row, this.resultColumn, travelTime);
                ++row;
            } while (!s);
        } catch (Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

    /** Subtracts a fixed depth value from the first layer column of a data table.
     * @param dataTable The data table that contains the depth values that will be altered.
     */
    public void subtractFixedDepth(DataTable dataTable) throws Exception{
        boolean s = LayerModel.flag;
        try {
            this.loadColumns(dataTable);
            int elevationColumnIndex = dataTable.getColumnIndex(strings[4]);
            int depthColumnIndex = dataTable.getColumnIndex(ColumnNames.layerColumn(0));
            int rowIndex = 0;

            do {
                if (rowIndex >= dataTable.getRowCount()) {
                    return;
                }

                double depthValue = dataTable.getDouble(rowIndex, depthColumnIndex);
                double modifiedDepth = depthValue - this.fixedDepth;
                dataTable.setDouble(rowIndex, elevationColumnIndex, modifiedDepth);
                ++rowIndex;
            } while (!s);
        } catch (Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

    /** Creates a new column and initializes it to zero.
     * @param dataTable The data table that contains the columns for the velocity calculation.
    */
    protected void addValueColumn(DataTable dataTable) throws Exception{
        boolean s = LayerModel.flag;
        try {
            int columnIndex = dataTable.addColumn(this.outputName, DataType.Float);
            int rowIndex = 0;

            do {
                if (rowIndex >= dataTable.getRowCount()) {
                    return;
                }

                dataTable.setFloat(rowIndex, columnIndex, 0.0F);
                ++rowIndex;
            } while (!s);
        } catch (Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

    /** Provides a short description of this object.
     * @return The short description of the object.
     * */
    public String describe(){
	try{
	    String description = this.elevationMode.Description;
	    if(this.elevationMode == ElevationMode.FixedElevation){
		return description + strings[0] + Double.toString(this.fixedElevation);
	    }else if(this.elevationMode == ElevationMode.FixedDepth){
		return description + strings[0] + Double.toString(this.fixedDepth);
	    }else if(this.elevationMode == ElevationMode.LayerSurface){
		return !this.hasRange ? String.format(strings[8], this.elevationMode.Description, this.layerNumber)
			    : String.format(strings[9], this.elevationMode.Description, this.layerNumber,
			    (float)this.layerMaxHeight, (float)this.layerOffset);
	    }else if(this.elevationMode == ElevationMode.Surface){
		return String.format(strings[10], this.elevationMode.Description, (float)this.surfaceMaxLimit,
			(float)this.surfaceOffset);
	    }else{
		return description;
	    }
	} catch (Exception ex) {

	    ErrorLog.log(ex);
	    return strings[7];
	}
    }

    /** Creates a short description of the reference value.
     * @return The short description of the reference value.
     * */
    public String describeScale(){
	try{
	    return String.format(strings[24], (float)this.replacementVelocity);
	}catch(Exception ex){
	    ErrorLog.log(ex);
	    return strings[23];
	}
    }

    /** Provides a short description of the depth mode.
     * @return The short description of the depth mode.
     * */
    public String describeDepthMode(){
	try{
	    String description = this.depthMode.Description;
	    if(this.depthMode == DepthMode.FixedElevation){
		return description + strings[0] + Double.toString(this.elevationOffset);
	    }
	    else if(this.depthMode != DepthMode.FixedDepth){
		return description;
	    }
	    else if(this.depthLimit < 5.0){
		return description + strings[0] + Double.toString(this.depthOffset) + strings[2];
	    }
	    else{
		return description + strings[0] + Double.toString(this.depthOffset) + strings[3]
			+ Double.toString(this.depthLimit);
	    }
	}
	catch(Exception ex){
	    ErrorLog.log(ex);
	    return strings[1];
	}
    }

    private static final String[] strings;
    // Decodes the string table
    static {
        String[] encoded = new String[] {
            "", "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", "", ""
        };
        String[] decrypted = new String[26];
        for (int i = 0; i < encoded.length; i++) {
            String str = encoded[i];
            char[] arr = str.toCharArray();
            int encryptedIndex = 0;
            while (encryptedIndex < arr.length) {
                int symbol;
                switch (encryptedIndex % 5) {
                    case 0: {
                        symbol = 51;
                        break;
                    }
                    case 1: {
                        symbol = 108;
                        break;
                    }
                    case 2: {
                        symbol = 10;
                        break;
                    }
                    case 3: {
                        symbol = 17;
                        break;
                    }
                    default: {
                        symbol = 33;
                        break;
                    }
                }
                char encryptedLetter = arr[encryptedIndex];
                arr[encryptedIndex] = (char) (encryptedLetter ^ symbol);
                encryptedIndex++;
            }
            decrypted[i] = new String(arr).intern();
        }
        strings = decrypted;
    }
}
