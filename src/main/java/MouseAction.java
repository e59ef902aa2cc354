/**
 * What the mouse did on a chart, as told to its tools.
 */
public enum MouseAction {
    MousePressed, MouseReleased, MouseDragged, MouseMoved
}
