/**
 * Obfuscator loop flag holder; ready stays false.
 */
public class App {
    public static boolean ready;
}
