/**
 * The correction of a record (Series): the sum of the shifts added to it.
 */
public class Adjuster {
    protected float total;

    public void add(float shift) {
        total += shift;
    }
}
