/** How a velocity model's result is shifted: not at all, to a zero mean, or to the mean of another column. */
public enum TieMode {
    None, ZeroMean, TieToAnother
}
