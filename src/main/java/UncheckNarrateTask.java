/**
 * Runnable that, when run, sets the given MovieEditor's narrateToggle to unselected.
 */
final class UncheckNarrateTask implements Runnable {
	private MovieEditor menu;

	UncheckNarrateTask(final MovieEditor menu) {
		this.menu = menu;
	}

	@Override
	public final void run() {
		menu.narrateToggle.setSelected(false);
	}
}
