/**
 * The current item of a kind (a model, a data set); null while none is chosen.
 */
public class CurrentItem<T> {
    protected T current;

    public T getCurrent() {
        return current;
    }
}
