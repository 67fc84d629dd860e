import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;
import java.util.function.Supplier;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

/** Drives the program's windows in tests the way a user would (run under Xvfb). */
final class Ui
{
    private Ui()
    {
    }

    /** Runs the call on the event thread and waits for its result. */
    static <T> T onEdt(Callable<T> call) throws Exception
    {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> failure = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try
            {
                result.set(call.call());
            }
            catch (Exception e)
            {
                failure.set(e);
            }
        });
        if (failure.get() != null)
            throw failure.get();
        return result.get();
    }

    /** Starts the action on the event thread without waiting, as a click that may open a modal dialog. */
    static void later(Runnable action)
    {
        SwingUtilities.invokeLater(action);
    }

    /** Waits up to the timeout until the supplier gives a non-null value, and returns it. */
    static <T> T waitFor(String what, long millis, Supplier<T> supplier) throws Exception
    {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end)
        {
            T value = onEdt(supplier::get);
            if (value != null && !Boolean.FALSE.equals(value))
                return value;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** A showing window that passes the test, or null. */
    static Window window(Predicate<Window> test)
    {
        for (Window w : Window.getWindows())
            if (w.isShowing() && test.test(w))
                return w;
        return null;
    }

    /** Waits for a showing dialog whose title contains the text. */
    static JDialog dialog(String title) throws Exception
    {
        return (JDialog)waitFor("dialog " + title, 10000, () -> window(w -> w instanceof JDialog
            && ((JDialog)w).getTitle() != null && ((JDialog)w).getTitle().contains(title)));
    }

    /** The first component of the type under the container that passes the test, or null. */
    static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test)
    {
        for (Component c : root.getComponents())
        {
            if (type.isInstance(c) && test.test(type.cast(c)))
                return type.cast(c);
            if (c instanceof Container)
            {
                T found = find((Container)c, type, test);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** Clicks the button whose text contains the label inside the window, without waiting for what it opens. */
    static void click(Container root, String label) throws Exception
    {
        AbstractButton button = waitFor("button " + label, 10000, () -> find(root, AbstractButton.class,
            b -> b.isShowing() && b.getText() != null && b.getText().contains(label)));
        later(button::doClick);
    }

    /** Closes the dialog whose title contains the text with its window close box, and waits until it is gone. */
    static void closeBox(String title) throws Exception
    {
        JDialog box = dialog(title);
        later(() -> box.dispatchEvent(new WindowEvent(box, WindowEvent.WINDOW_CLOSING)));
        waitFor(title + " to close", 10000, () -> !box.isShowing());
    }

    /** Cancels the file chooser in the dialog whose title contains the text, and waits until it and what it ran are done. */
    static void cancelChooser(String title) throws Exception
    {
        JDialog dialog = dialog(title);
        later(() -> find(dialog, JFileChooser.class, c -> true).cancelSelection());
        waitFor(title + " to close", 10000, () -> !dialog.isShowing());
        onEdt(() -> null);
    }

    /** Gets past the activation dialog the editors show while on trial: "evaluate", then Continue. */
    static void continueEvaluating() throws Exception
    {
        JDialog activation = dialog("Activation");
        click(activation, "I want to evaluate");
        click(activation, "Continue");
        waitFor("activation dialog to close", 10000, () -> !activation.isShowing());
    }

    /** Links a sound to the shape the way a saved movie holds it: kind 2, the link's name and the sound's track. */
    static void linkSound(Movie movie, int shapeId, String name, String track) throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(2);
        out.writeUTF(name);
        out.writeUTF(track);
        Field links = Movie.class.getDeclaredField("links");
        links.setAccessible(true);
        ((Map)links.get(movie)).put(shapeId, new SavedEntry(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()))));
    }
}
