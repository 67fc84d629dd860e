/*
 * Builds a gray label with a ten-point font showing the f2 string.
 */
import javax.swing.JLabel;

public final class SmallLabel extends JLabel {
   public SmallLabel() {
      super(UiStrings.getString("f2"));
      this.setForeground(AppMetalTheme.gray);
      this.setFont(this.getFont().deriveFont(10.0F));
   }
}
