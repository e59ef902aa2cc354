/**
 * What a gather is sorted by: shot, receiver or bin. Also holds obfuscator loop flags; they stay false.
 */
public enum ShotType {
    Shot, Receiver, Bin;

    public final String Description = name();     //text shown and saved for the type

    public static boolean flag;
    public static boolean active;
    public static boolean strict;
}
