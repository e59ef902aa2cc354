/** Attributes attached to a ValueSeries; none are set yet. */
public class Metadata {
}
