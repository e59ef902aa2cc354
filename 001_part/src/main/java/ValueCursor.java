/** The position of a ValueSeries in its model; the series keeps one, nothing moves it yet. */
public class ValueCursor {
    protected ValueSeries series;
    protected Config2 provider;

    public ValueCursor(ValueSeries series, Config2 provider) {
        this.series = series;
        this.provider = provider;
    }
}
