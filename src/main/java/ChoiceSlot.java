/**
 * One value slot of a TwoSlotPanel: a value chosen or typed.
 */
public class ChoiceSlot extends ChoiceBox {
    protected final BasePanel owner;

    public ChoiceSlot(BasePanel owner) {
        this.owner = owner;
    }
}
