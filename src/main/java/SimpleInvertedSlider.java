/**
 * Slider control with reversed value.
 * 
 */

final class SimpleInvertedSlider extends IconSlider
{
    /**
     * @param window
     * @param name
     * @param minimum
     * @param maximum
     * @param value
     */
    SimpleInvertedSlider(MainWindow window, String name, int minimum, int maximum,
            int value)
    {
        // The window, minimum, maximum and value arguments are unused; the superclass always gets
        // the same fixed arguments.
        super(name, VERTICAL, 0, 255);
    }

    // -------------------------------------------------------------------------

    /**
     * Get value
     * 
     * @return Value
     */
    public final int getValue()
    {
        // Mirrored around 255: setValue(55) stores 200 in the superclass and getValue turns it
        // back into 55.
        return 255 - super.getValue();
    }

    // -------------------------------------------------------------------------

    /**
     * Set value
     * 
     * @param value
     *            New value
     */
    public final void setValue(int value)
    {
        super.setValue(255 - value);
    }
}
