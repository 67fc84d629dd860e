import javax.swing.Timer;

/**
 * Drives a motion with a Swing timer whose ticks go to ActionRelay. Codes 'T' and 'V' use an
 * additive step of plus or minus speed. Codes 'U' and 'Y' use a factor of 1 plus or minus speed.
 * Any other code leaves currentValue unchanged.
 */
final class MotionTimer
{
  /** Indicates if the timer is running */
  private boolean         running;
  /** Hold the reference to the MovieEditor instance */
  final                   MovieEditor owner;
  /** Indicates the direction of the motion path */
  byte                    direction;
  /** Indicates if the animation has finished or not */
  boolean                 finished;
  /** Step size of the motion applied on each timer tick */
  private double          speed;
  /** Actual timer instance */
  private Timer           timer;
  /** Holds the current step or scale factor of the motion */
  double                  currentValue;
  /** The target motion's x coordinate */
  double                  targetX;
  /** The target motion's y coordinate */
  double                  targetY;

  /**
   * The constructor of the class. Buffers the initial values about the owner
   * movie editor, direction, speed and the delay that is used to perform the
   * motions based on the timer.
   *
   * @param owner The movie editor of the application
   * @param direction Direction of the motion
   * @param speed The motion's speed
   * @param delay The delay of the timer between two motion steps
   */
  protected MotionTimer(MovieEditor owner, byte direction, double speed, double delay)
  {
    this.owner = owner;
    this.direction = direction;
    this.speed = speed;
    // The delay is truncated to whole milliseconds, so 33.9 becomes 33. The first tick comes 200
    // ms after start.
    this.timer = new Timer((int)delay, new ActionRelay(this, owner));
    this.timer.setInitialDelay(200);
  }

  /**
   * This method starts the motion of the timer. If the prefix is 1 then the
   * current value is set to the speed (or to 1 plus the speed for scaling
   * motions), otherwise to the negative of the speed (or to 1 minus the
   * speed). Then the target position is set and, if it is not running yet,
   * the motion timer is started and the finish flag is cleared.
   *
   * @param x X coordinate of the target position
   * @param y Y coordinate of the target position
   * @param prefix If the prefix is 1 then the motion increases else it decreases
   */
  protected final void start(double x, double y, int prefix)
  {
    switch (this.direction)
    {
      case 'T':
        // Any prefix other than 1 gives the decreasing value.
        if (prefix == 1)
          this.currentValue = this.speed;
        else
          this.currentValue = -this.speed;

        break;
      case 'V':
        if (prefix == 1)
          this.currentValue = this.speed;
        else
          this.currentValue = -this.speed;

        break;
      case 'U':
        if (prefix == 1)
          this.currentValue = 1 + this.speed;
        else
          this.currentValue = 1 - this.speed;

        break;
      case 'Y':
        if (prefix == 1)
          this.currentValue = 1 + this.speed;
        else
          this.currentValue = 1 - this.speed;

        break;
    }

    this.targetX = x;
    this.targetY = y;

    // Calling start while running only replaces the step and target. The timer keeps its schedule
    // and finished is left as it is.
    if (!this.running)
    {
      this.timer.start();
      this.running = true;
      this.finished = false;
    }
  }

  /**
   * This method sets the target point for the motion of the timer. It takes
   * the x and y coordinates of the target location.
   *
   * @param x X coordinate of the target position
   * @param y Y coordinate of the target position
   */
  public final void setTarget(double x, double y)
  {
    this.targetX = x;
    this.targetY = y;
  }

  /**
   * This method stops the motion timer. If the timer is running then it is
   * stopped and the flag that indicates if the timer is running is set to
   * false.
   */
  public final void stop()
  {
    // Stopping does not set finished.
    if (this.running)
    {
      this.timer.stop();
      this.running = false;
    }
  }
}
