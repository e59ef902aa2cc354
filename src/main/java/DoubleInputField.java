import java.awt.Color;

public class DoubleInputField extends ValidatedTextField {

    protected double min = 0;  //bounding values
    protected double max = 0;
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
                    key = 38;
                    break;
                case 1:
                    key = 104;
                    break;
                case 2:
                    key = 91;
                    break;
                case 3:
                    key = 77;
                    break;
                default:
                    key = 21;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }

    /**
     * Sets the range for input.
     * @param min Minimum
     * @param max Maximum
     */
    protected void setRange(double min, double max) {
        this.min = min;
        this.max = max;
        this.bounded = true;
    }

    /**
     * Gets max.
     */
    public double getMax() {
        return max;
    }

    /**
     * Gets min.
     */
    public double getMin() {
        return min;
    }

    /**
     * Returns true is input field is bounded.
     */
    public boolean isBounded() {
        return bounded;
    }

    /**
     * clears the bounded flag.
     */
    public void clearBounded() {
        bounded = false;
    }

    /**
     * Creates an InputField.
     */
    public DoubleInputField() {
        super(DataType.Double);

        try {
            this.setText("");      //defaults to blank
        }
        catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * Clamps the value to the given bounds.
     * @param value Value to clamp
     * @return Clamped value
     */
    public double clamp(double value) {
        try {
            if (formatted == false) {          //just created (never updated, may not be in range)
                if (bounded) value = Math.max(min, Math.min(max, value));
                updating = true;
                this.setText(Double.toString(value));
                formatted = true;
                this.setForeground(Color.black);
                updating = false;

                return(value);
            }

            double finalValue = Double.parseDouble(getText());            //attempt to parse number

            if (bounded == false) return(finalValue);

            if (finalValue < min) {    //check lower value
            	updating = true;
                this.setText(Double.toString(min));    //force text field to equal minimum
                formatted = true;
                this.setForeground(Color.black);
                finalValue = min;
                updating = false;
            }
            else if (finalValue > max) {   //check higher value
                updating = true;
                this.setText(Double.toString(max));    //force text field to equal maximum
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
     * Checks if the value is a valid Double and, if bounded, within range.
     */
    @Override
    public boolean validateInput() {
        double value;

        try {
            value = Double.parseDouble(getText());            //attempt to parse number
        }
        catch (Exception e) {
            error = strings[0];
            this.setForeground(Color.red);
            return(false);
        }

        if (bounded == false) {
            this.setForeground(Color.black);
            return(true);
        }

        if (value < min || value > max) {    //check range
            this.setForeground(Color.red);
            error = strings[1];
            return(false);
        }
        else {
            this.setForeground(Color.black);
            return(true);
        }
    }
}
