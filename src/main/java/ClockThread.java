final class ClockThread
	implements TagTable, Runnable
{
	private double elapsed;

	private Movie clock;
	private Thread thread;
	// play again after reaching the end
	private boolean repeat;
	// cleared to stop the playback thread
	private volatile boolean running;
	// skip the seek to the start on the next pass
	private boolean pending;

	public ClockThread (Movie movie, boolean loop)
	{
		clock = movie;
		repeat = loop;
		clock.setStepListener (this);
	}

	public final void setRepeat (boolean b)
		{repeat = b;}

	public final void setElapsed (double d)
		{elapsed = d;}

	public final void start()
	{
		thread = new Thread(this);
		thread.setPriority (Thread.MIN_PRIORITY);
		running = true;
		thread.start();
	}

	public final void restart()
	{
		if (running)
			return;

		clock.refresh();
		pending = true;
		start();
	}

	public final void stop()
	{
		if (!running)
			return;

		running = false;
		try {
			thread.join();
		} catch (Exception exc) {}
	}

	public final void run()
	{
		double startInMoviePlayback, expectedTimeSinceLastRender;
		long millisSleep;

		do {
		// seek to the start unless a restart is pending
		if (pending)
			pending = false;
		else {
			clock.seek (0d);
			clock.refresh();
		}

		elapsed = clock.getFrameStep();
		startInMoviePlayback = 0;
		expectedTimeSinceLastRender = elapsed;
		while (running && !clock.isAtEnd())
		{
			if ((millisSleep = (long)(elapsed - (expectedTimeSinceLastRender - startInMoviePlayback))) > 1)
				try {
					Thread.sleep (millisSleep - 1);
				} catch (InterruptedException exc) {}
			startInMoviePlayback = System.currentTimeMillis();
			clock.step (true);
			clock.refresh();
			expectedTimeSinceLastRender = System.currentTimeMillis();
		}
		if (running)
			clock.prepareTracks();

		} while (running && repeat);

		running = false;
	}
}
