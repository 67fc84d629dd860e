/*
 * Shows a modal dialog in which a copy of a shape, or a group built from several records, animates
 * in a preview while a slider sets the speed. showFor builds and fits that copy, starts the
 * animation and blocks in setVisible until OK, Cancel or the window-close handler hides the
 * dialog. Afterwards callers read isConfirmed and getAngle. The preview panel and the slider
 * listener each receive this dialog at construction.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;

final class RotateDialog extends JDialog implements TagTable, ActionListener {
   RotatePreviewPanel preview;
   JSlider speedSlider;
   private JButton okButton;
   private JButton cancelButton;
   Movie info;
   ShapeBase element;
   /**
    * Starting value returned by getAngle; nothing in this class changes it.
    */
   double angle = 0.3490658503988659;
   /**
    * Private, reset to false by each showFor and set only by the OK button, so cancelling or
    * closing the window leaves it false.
    */
   private boolean confirmed;

   public final boolean isConfirmed() {
      return this.confirmed;
   }

   public final double getAngle() {
      return this.angle;
   }

   public RotateDialog(Frame owner) {
      super(owner, UiStrings.getString("XRotatet"), true);
      this.preview = new RotatePreviewPanel(this);
      this.preview.setToolTipText(UiStrings.getTooltipHtml("XRotatepreview"));
      JPanel previewPanel = new JPanel();
      previewPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
      previewPanel.add(this.preview);
      // Speed runs from 1 to 100, starting at 40; only the two ends get text labels.
      this.speedSlider = new JSlider(JSlider.HORIZONTAL, 1, 100, 40);
      this.speedSlider.setMinorTickSpacing(10);
      this.speedSlider.setPaintTicks(true);
      Hashtable labels = new Hashtable();
      labels.put(new Integer(1), new JLabel(UiStrings.getString("slow")));
      labels.put(new Integer(100), new JLabel(UiStrings.getString("fast")));
      this.speedSlider.setLabelTable(labels);
      this.speedSlider.setPaintLabels(true);
      this.speedSlider.addChangeListener(new RotationSliderListener(this));
      this.speedSlider.setPreferredSize(new Dimension(360, 50));
      this.speedSlider.setToolTipText(UiStrings.getTooltipHtml("XRotateslider"));
      JPanel sliderPanel = new JPanel();
      sliderPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 10, 10));
      sliderPanel.add(this.speedSlider);
      JPanel contentPanel = new JPanel();
      contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
      contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
      contentPanel.add(previewPanel);
      contentPanel.add(sliderPanel);
      this.okButton = new JButton(UiStrings.getString("ok"));
      this.okButton.setMnemonic(KeyEvent.VK_O);
      this.okButton.addActionListener(this);
      this.cancelButton = new JButton(UiStrings.getString("cancel"));
      this.cancelButton.setMnemonic(KeyEvent.VK_C);
      this.cancelButton.addActionListener(this);
      JPanel buttonPanel = new JPanel();
      buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 10));
      buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
      buttonPanel.add(Box.createRigidArea(new Dimension(15, 0)));
      buttonPanel.add(new SmallLabel());
      buttonPanel.add(Box.createHorizontalGlue());
      buttonPanel.add(this.okButton);
      buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
      buttonPanel.add(this.cancelButton);
      buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
      contentPanel.add(buttonPanel);
      this.setContentPane(contentPanel);
      this.pack();
      HelpKeyBinder.installHelpKey(this);
      this.getRootPane().setDefaultButton(this.okButton);
      // The close box does nothing by itself; the WindowCloseHandler added next handles it.
      this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
      this.addWindowListener(new WindowCloseHandler(this));
   }

   /**
    * Builds the preview copy from the element's records, scales it into the preview area, then
    * shows the dialog and returns only after it is hidden again.
    */
   public final void showFor(ShapeBase element) {
      this.info = element.getLayer();
      ArrayList handles = element.getRecords();
      // A single record becomes a standalone shape chosen by record type (12 image, 10 path,
      // anything else text); several records become one GroupShape.
      if (handles.size() == 1) {
         ShapeRecord record = (ShapeRecord)handles.get(0);
         if (record.type == 12) {
            this.element = new ImageShape(record);
         } else {
            if (record.type == 10) {
               this.element = new PathShape(record);
            } else {
               this.element = new TextShape(record);
            }

            // Path and text copies are treated as ColoredShape; a color that AppUtil.colorsSimilar
            // matches to AppMetalTheme.white at tolerance 64 is replaced by its darker() shade.
            ColoredShape coloredShape = (ColoredShape)this.element;
            Color sourceColor = coloredShape.getColor();
            if (AppUtil.colorsSimilar(sourceColor, AppMetalTheme.white, 64)) {
               coloredShape.setColor(sourceColor.darker());
            }
         }

         if (this.element.getId() == 0) {
            this.element.setId(1);
         }
      } else {
         this.element = new GroupShape(handles);
      }

      Rectangle2D bounds = this.element.getBounds();
      double widthD = bounds.getWidth();
      double heightD = bounds.getHeight();
      // The larger side is scaled to 160: bounds 40 by 80 at (10, 20) give scale 2, dx 40 and dy
      // 80.
      double scale = 160.0 / Math.max(widthD, heightD);
      double dx = scale * widthD / 2.0;
      double dy = scale * heightD / 2.0;
      // AffineTransform calls concatenate, so points meet the last translate first: the bounds
      // corner moves to the origin, is scaled, then shifted. With the example, (10, 20) lands at
      // (140, 55) and (50, 100) at (220, 215), centring the copy on (180, 135).
      AffineTransform transform = new AffineTransform();
      transform.translate(180.0 - dx, 135.0 - dy);
      transform.scale(scale, scale);
      transform.translate(-bounds.getX(), -bounds.getY());
      this.element.applyTransform(transform);
      this.preview.setAntialias();
      this.preview.startAnimation();
      // Reset before setVisible, which blocks on this modal dialog until something hides it.
      this.confirmed = false;
      this.setVisible(true);
   }

   public final void actionPerformed(ActionEvent event) {
      if (event.getSource() == this.okButton) {
         // Both buttons stop the animation before hiding; only OK marks the result confirmed.
         this.preview.stopAnimation();
         this.confirmed = true;
         this.setVisible(false);
      } else if (event.getSource() == this.cancelButton) {
         this.preview.stopAnimation();
         this.setVisible(false);
      }

   }
}
