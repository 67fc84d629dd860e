/**
 * Slider control with reversed value.
 * 
 */

final class SimpleInvertedSlider extends IconSlider
{
    /**
     * @param window
     * @param name
     * @param orientation
     * @param minimum
     * @param maximum
     */
    SimpleInvertedSlider(MainWindow window, String name, int orientation, int minimum,
            int maximum)
    {
        // The window, orientation, minimum and maximum arguments are unused; the superclass always
        // gets the same fixed arguments.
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
