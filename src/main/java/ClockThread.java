final class ClockThread
	implements TagTable, Runnable
{
	private double elapsed;

	private Movie movie;
	private Thread thread;
	// play again after reaching the end
	private boolean repeat;
	// cleared to stop the playback thread
	private volatile boolean running;
	// skip the seek to the start on the next pass
	private boolean pending;

	public ClockThread (Movie movie, boolean loop)
	{
		this.movie = movie;
		repeat = loop;
		movie.setStepListener (this);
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

		movie.refresh();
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
		double stepStart, stepEnd;
		long millisSleep;

		do {
		// seek to the start unless a restart is pending
		if (pending)
			pending = false;
		else {
			movie.seek (0d);
			movie.refresh();
		}

		elapsed = movie.getFrameStep();
		stepStart = 0;
		stepEnd = elapsed;
		while (running && !movie.isAtEnd())
		{
			if ((millisSleep = (long)(elapsed - (stepEnd - stepStart))) > 1)
				try {
					Thread.sleep (millisSleep - 1);
				} catch (InterruptedException exc) {}
			stepStart = System.currentTimeMillis();
			movie.step (true);
			movie.refresh();
			stepEnd = System.currentTimeMillis();
		}
		if (running)
			movie.prepareTracks();

		} while (running && repeat);

		running = false;
	}
}
