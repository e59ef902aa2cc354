/**
 * Colour order of a chart's colour scale: Normal runs blue to red, Inverted red to blue.
 */
public enum PaletteMode {
	Normal, Inverted
}
