/**
 * Detail view data of a stored item.
 */
public class ItemDetail {
}
