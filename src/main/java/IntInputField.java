import java.awt.Color;

/**
 * Input field of type integer.
 */
public class IntInputField extends ValidatedTextField {

    protected int min = 0;  //bounding values
    protected int max = 0;
    protected boolean bounded = false;  //if true, range-validates input
    private static final String[] strings;

    static {
        strings = new String[] { decrypt(""), decrypt("") };
    }

    // Decodes the obfuscated string constants.
    private static String decrypt(String text) {
        char[] chars = text.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 22;
                    break;
                case 1:
                    key = 69;
                    break;
                case 2:
                    key = 36;
                    break;
                case 3:
                    key = 73;
                    break;
                default:
                    key = 18;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }

    /**
     * Sets bound range and checks if valid.
     * @param min Minimum int
     * @param max Maximum int
     */
    public void setRange(int min, int max) {
        this.min = min;
        this.max = max;
        this.bounded = true;

        validateInput();
    }

    /**
     * Returns max.
     */
    public int getMax() {
        return max;
    }

    /**
     * Returns min.
     */
    public int getMin() {
        return min;
    }

    /**
     * Returns if field is bounded.
     */
    public boolean isBounded() {
        return bounded;
    }

    /**
     * Resets the bounded flag.
     */
    public void clearBounded() {
        bounded = false;
    }

    /**
     * Creates a IntInputField.
     */
    public IntInputField() {
        super(DataType.Int);

        try {
            this.setText("");      //defaults to blank
        }
        catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * Clamps integer.
     * @param value Value to clamp
     * @return Clamped value
     */
    public int clamp(int value) {
        try {
            validateInput();

            if (formatted == false) {          //just created (never updated, may not be in range)
                if (bounded) value = Math.max(min, Math.min(max, value));
                updating = true;
                this.setText(Integer.toString(value));
                formatted = true;
                this.setForeground(Color.black);
                updating = false;

                return(value);
            }

            int finalValue = Integer.parseInt(getText());            //attempt to parse number

            if (bounded == false) return(finalValue);

            if (finalValue < min) {    //check lower value
            	updating = true;
                this.setText(Integer.toString(min));    //force text field to equal minimum
                formatted = true;
                this.setForeground(Color.black);
                finalValue = min;
                updating = false;
            }
            else if (finalValue > max) {   //check higher value
                updating = true;
                this.setText(Integer.toString(max));    //force text field to equal maximum
                formatted = true;
                this.setForeground(Color.black);
                finalValue = max;
                updating = false;
            }

            return(finalValue);
        }
        catch (Exception e) {
            ErrorLog.log(e);
        }

        return(value);
    }

    /**
     * Checks for validity (is a valid Int and, if bounded, is in range)
     * @return Valid or not
     */
    @Override
    public boolean validateInput() {
        int value;

        try {
            value = Integer.parseInt(getText());            //attempt to parse number
        }
        catch (Exception e) {
            error = strings[1];
            this.setForeground(Color.red);
            return(false);
        }

        if (bounded == false) {
            this.setForeground(Color.black);
            return(true);
        }

        if (value < min || value > max) {    //check range
            this.setForeground(Color.red);
            error = strings[0];
            return(false);
        }
        else {
            this.setForeground(Color.black);
            return(true);
        }
    }
}
