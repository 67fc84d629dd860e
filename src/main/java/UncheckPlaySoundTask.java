/**
 * Runnable that, when run, sets the given MovieEditor's playSoundToggle to unselected.
 */
final class UncheckPlaySoundTask implements Runnable {
	private MovieEditor menu;

	UncheckPlaySoundTask(final MovieEditor menu) {
		this.menu = menu;
	}

	@Override
	public final void run() {
		menu.playSoundToggle.setSelected(false);
	}
}
