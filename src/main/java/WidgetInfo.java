/**
 * What a widget tells about itself; each widget overrides the members it has.
 */
public interface WidgetInfo {
    default String getTitle() {
        return "";
    }

    default String getDescription() {
        return "";
    }

    default String getKey() {
        return "";
    }

    default String getSubtitle() {
        return "";
    }

    default String getCategory() {
        return "";
    }

    default String getIconName() {
        return "";
    }

    default boolean isSelectable() {
        return false;
    }

    default boolean isClosable() {
        return false;
    }
}
