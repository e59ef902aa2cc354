/**
 * Layer class, a grid layer of the project (members come with the files that use them).
 */
public class Layer {

    public static int flowFlag;                 //obfuscator loop flag, stays 0
}
