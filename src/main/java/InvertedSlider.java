/**
 * A vertical 0 to 255 slider that mirrors values through 255 minus value, so a raw position of 55
 * reads as 200.
 */
final class InvertedSlider extends IconSlider {
    InvertedSlider(MovieEditor owner, String namePrefix, int length, int viewSize, int axis) {
        super(namePrefix, VERTICAL, 0, 255);
    }

    @Override
	public final int getValue() {
        return 255 - super.getValue();
    }

    @Override
	public final void setValue(int value) {
        super.setValue(255 - value);
    }
}
