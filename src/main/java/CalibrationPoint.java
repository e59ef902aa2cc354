/** A calibration point: frequency, magnitude and the reference derived for the interval up to it. */
public class CalibrationPoint {
    protected FrequencyTableModel owner;
    public double frequency;
    public double magnitude;
    public double reference;

    public CalibrationPoint(FrequencyTableModel owner) {
        this.owner = owner;
    }
}
