/**
 * Obfuscator loop flag; it stays 0.
 */
public class ConfigFlags {
    public static int flag;
}
