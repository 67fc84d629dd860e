/**
 * Runnable that, when run, sets the given MovieEditor's testSoundToggle to unselected.
 */
final class UncheckTestSoundTask implements Runnable {
	private MovieEditor menu;

	UncheckTestSoundTask(final MovieEditor menu) {
		this.menu = menu;
	}

	@Override
	public final void run() {
		menu.testSoundToggle.setSelected(false);
	}
}
