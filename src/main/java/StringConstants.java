/**
 * Holds nineteen public string constants, each assigned once in the static initializer by passing
 * a literal through the private decode method. decode picks a key for each character by its
 * position modulo five and interns the result. Because the fields are final and set in the static
 * block, they are fixed when the class is first initialized, and the order of assignments there
 * does not affect their values. Interning means equal results share one String instance.
 */
public class StringConstants {
	
public static final String constant00;
public static final String constant01;
public static final String constant02;
public static final String constant03;
public static final String constant04;
public static final String constant05;
public static final String constant06;
public static final String constant07;
public static final String constant08;
public static final String constant09;
public static final String constant10;
public static final String constant11;
public static final String constant12;
public static final String constant13;
public static final String constant14;
public static final String constant15;
public static final String constant16;
public static final String constant17;
public static final String constant18;
	
	static
	{
		constant05 = decode("");
		constant14 = decode("");
		constant06 = decode("");
		constant18 = decode("");
		constant17 = decode("");
		constant11 = decode("");
		constant15 = decode("");
		constant13 = decode("");
		constant00 = decode("");
		constant16 = decode("");
		constant09 = decode("");
		constant02 = decode("");
		constant04 = decode("");
		constant12 = decode("");
		constant07 = decode("");
		constant01 = decode("");
		constant08 = decode("");
		constant03 = decode("");
		constant10 = decode("");
	}
	
	// XOR-decodes an encoded string literal with a five-value repeating key
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		int pos = 0;
		while (pos < chars.length)
		{
			int key;
			switch (pos % 5)
			{
			case 0:
				key = 0x45;
				break;
			case 1:
				key = 0x6c;
				break;
			case 2:
				key = 0x4b;
				break;
			case 3:
				key = 0x2f;
				break;
			default:
				key = 0x48;
				break;
			}
			chars[pos] = (char) (chars[pos] ^ key);
			pos++;
		}
		return new String(chars).intern();
	}
}
