/**
 * Holder of GridLayer's loop flag.
 */
public class Config5 {
    public static int loopGuard;            //obfuscator loop flag, stays 0
}
