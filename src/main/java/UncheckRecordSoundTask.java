/**
 * Runnable that, when run, sets the given MovieEditor's recordSoundToggle to unselected.
 */
final class UncheckRecordSoundTask implements Runnable {
	private MovieEditor menu;

	UncheckRecordSoundTask(final MovieEditor menu) {
		this.menu = menu;
	}

	@Override
	public final void run() {
		menu.recordSoundToggle.setSelected(false);
	}
}
