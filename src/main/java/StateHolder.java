/**
 * Obfuscator loop flag; it stays 0.
 */
public class StateHolder {
    public static int guard;
}
