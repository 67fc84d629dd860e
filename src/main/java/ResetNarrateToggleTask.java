/**
 * Runnable whose run deselects the narrateToggle of the MovieEditor given at construction.
 */
final class ResetNarrateToggleTask implements Runnable {
	private MovieEditor menu;

	ResetNarrateToggleTask(final MovieEditor menu) {
		this.menu = menu;
	}

	@Override
	public final void run() {
		menu.narrateToggle.setSelected(false);
	}
}
