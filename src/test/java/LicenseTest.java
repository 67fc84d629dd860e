import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import org.junit.jupiter.api.Test;

/** The trial licence and the activation dialog, as the full editor meets them at start. */
class LicenseTest
{
    @Test
    void firstStartWritesTrialAndEditorAsksBeforeItOpens() throws Exception
    {
        File data = new File(System.getProperty("user.home"), ".moviesoup");
        data.mkdirs();
        File licence = new File(data, "moviesoup.lic");
        // no licence yet: the first start on this machine
        licence.delete();
        Thread start = new Thread(() -> Moviesoup.main(new String[] {"-edit"}));
        start.start();

        JDialog activation = Ui.dialog("Activation");
        assertTrue(licence.isFile());
        String written = Files.readAllLines(licence.toPath()).get(0);
        assertEquals(544, written.length());
        assertTrue(LicenseManager.isTrial());
        assertEquals(0, LicenseManager.daysSinceInstall(), "14 days left");
        assertTrue(Ui.onEdt(() -> Ui.find(activation, JRadioButton.class,
            b -> b.getText().contains("evaluate")).isSelected()));
        assertNotNull(Ui.onEdt(() -> Ui.find(activation, JLabel.class,
            l -> String.valueOf(l.getText()).contains("evaluated Moviesoup for 1 day."))));

        // a wrong serial is refused and the dialog stays
        Ui.click(activation, "I have a serial number");
        Ui.onEdt(() -> {
            for (String group : new String[] {"ABCD", "EFGH", "IJKL", "MNOP"})
                Ui.find(activation, JTextField.class, f -> f.getText().isEmpty()).setText(group);
            return null;
        });
        Ui.click(activation, "Continue");
        JDialog refused = (JDialog)Ui.waitFor("refusal", 10000, () -> Ui.window(w -> w instanceof JDialog
            && "Moviesoup".equals(((JDialog)w).getTitle())));
        assertNotNull(Ui.onEdt(() -> Ui.find(refused, JLabel.class, l -> "Invalid Activation Key!".equals(l.getText()))));
        Ui.click(refused, "OK");
        Ui.waitFor("refusal to close", 10000, () -> !refused.isShowing());
        assertTrue(activation.isShowing());
        assertEquals(written, Files.readAllLines(licence.toPath()).get(0));

        // continuing the evaluation opens the editor
        Ui.continueEvaluating();
        start.join(10000);
        assertNotNull(Ui.window(w -> w instanceof Frame && ((Frame)w).getTitle().startsWith("Moviesoup")));
        // the state every exporter checks before it draws the watermark
        assertTrue(!LicenseManager.isLicensed() || LicenseManager.isTrial());
        // the next start reads the same trial back
        LicenseManager.loadLicense();
        assertTrue(LicenseManager.isLicensed() && LicenseManager.isTrial());
        assertEquals(written, Files.readAllLines(licence.toPath()).get(0));
    }
}
