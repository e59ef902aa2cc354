/**
 * Model shared by controls.
 */
public class ComponentModel {
}
