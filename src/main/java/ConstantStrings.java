/**
 * Exposes seventeen shared string constants, each produced once in the static initializer by
 * running its encoded literal through decode, which XORs every character with a key cycling
 * through five values and interns the result. Because the fields are final and assigned only in
 * that block, each is set exactly once when the class loads, and the assignment order there has no
 * effect on the values.
 */
public class ConstantStrings {
    public static final String alpha;
    public static final String beta;
    public static final String gamma;
    public static final String delta;
    public static final String epsilon;
    public static final String zeta;
    public static final String eta;
    public static final String theta;
    public static final String iota;
    public static final String kappa;
    public static final String lambda;
    public static final String mu;
    public static final String nu;
    public static final String xi;
    public static final String omicron;
    public static final String pi;
    public static final String rho;

    static {
        alpha = decode("");
        delta = decode("");
        nu = decode("");
        theta = decode("");
        mu = decode("");
        eta = decode("");
        epsilon = decode("");
        rho = decode("");
        omicron = decode("");
        xi = decode("");
        gamma = decode("");
        zeta = decode("");
        iota = decode("");
        lambda = decode("");
        beta = decode("");
        kappa = decode("");
        pi = decode("");
    }

    // reverses the XOR encoding of the embedded string literals
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int pos = 0; pos < chars.length; pos++) {
            int key;
            // Position modulo 5 picks the key, so positions 0, 5 and 10 share one; applying the
            // routine twice restores the input.
            switch (pos % 5) {
                case 0:
                    key = 90;
                    break;
                case 1:
                    key = 39;
                    break;
                case 2:
                    key = 8;
                    break;
                case 3:
                    key = 103;
                    break;
                default:
                    key = 55;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ key);
        }
        return new String(chars).intern();
    }
}
