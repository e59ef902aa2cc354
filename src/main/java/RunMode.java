/**
 * How SequenceJob reads the project's traces: in order, per shot, per receiver or per bin.
 */
public enum RunMode {
    Sequential, Shot, Receiver, Bin
}
