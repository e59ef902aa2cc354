/** The position of a ValueSeries in its model; the series keeps one, nothing moves it yet. */
public class ValueCursor {
    protected ValueSeries series;
    protected LayerModel provider;

    public ValueCursor(ValueSeries series, LayerModel provider) {
        this.series = series;
        this.provider = provider;
    }
}
