import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Date;

/**
 * App error logger
 * 
 */
final class ErrorLogger implements TagTable
{

    // -------------------------------------------------------------------------

    /**
     * Write error report to log file
     * 
     * @param error
     *            Exception thrown
     * @param context
     *            Context of error report
     * @param fatal
     *            Fatal error flag
     */
    public static synchronized void logError(Exception error, String context,
            boolean fatal)
    {
        // Appends to the log; any failure while writing is swallowed, so logging itself never
        // throws.
        try
        {
            // find full filepath
            String logName = AppUtil.getDataPath("moviesoup.log");

            // open stream
            PrintWriter writer = new PrintWriter(new FileOutputStream(logName, true));

            // print location and version markers
            writer.println("");
            writer.println("------------------------------------------ "
                    + new Date().toString());
            writer.println(System.getProperty("os.name") + ", "
                    + System.getProperty("os.version") + ", "
                    + System.getProperty("java.vm.version") + ", "
                    + context);
            // Each entry is a blank line, a separator with the time, OS name, OS version, VM
            // version and context, then the stack trace.
            error.printStackTrace(writer);

            // close log file
            writer.close();
        }

        catch (Exception ex)
        {
            // log file could not be written -- give up
        }

        // fatal error check
        if (fatal)
        {
            // A fatal report exits with status 0 after the log attempt, even when the log could
            // not be written.
            System.exit(0);
        }
    }
}
