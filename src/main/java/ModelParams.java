/**
 * Parameters of the model grid: cell size, step and the range covered.
 */
public class ModelParams {
    public double sizeValue;
    public double stepValue;
    public double rangeStart;
    public double rangeEnd;
}
