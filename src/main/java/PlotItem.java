/** An item drawn on a plot, in ascending order. */
public class PlotItem {
    public PlotSpec spec;
    public int order;
}
