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

/**
* Modal dialog with a preview and a slider.
*/

final class ScaleDialog extends JDialog implements TagTable,
    ActionListener
{
    /**
    * @return true if closed with ok
    */
    public final boolean isConfirmed()
    {
        return confirmed;
    }
    
    
    public final double getScale()
    {
        return scale;
    }
    
    
    public ScaleDialog(Frame theFrame)
    {
        // Modal, so setVisible(true) in showFor blocks until the dialog is hidden.
        super(theFrame, UiStrings.getString("XScalet"), true);
        preview = new ScalePreviewPanel(this);
        preview.setToolTipText(UiStrings.getTooltipHtml("XScalepreview"));
        JPanel ptop = new JPanel();
        ptop.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
        ptop.add(preview);
        // add slider
        slider = new JSlider(JSlider.HORIZONTAL, 1, 100, 40);
        // tick
        slider.setMinorTickSpacing(10);
        slider.setPaintTicks(true);
        // label speeds
        Hashtable labels = new Hashtable();
        // Only the two ends of the slider carry labels.
        labels.put(new Integer(1), new JLabel(UiStrings.getString("slow")));
        labels.put(new Integer(100), new JLabel(UiStrings.getString("fast")));
        slider.setLabelTable(labels);
        slider.setPaintLabels(true);
        // $logic listen
        slider.addChangeListener(new ScaleSliderListener(this));
        slider.setPreferredSize(new Dimension(360, 50));
        slider.setToolTipText(UiStrings.getTooltipHtml("XScaleslider"));
        JPanel pmid = new JPanel();
        pmid.setBorder(BorderFactory.createEmptyBorder(5, 10, 10, 10));
        pmid.add(slider);
        // top layer
        JPanel ptr = new JPanel();
        ptr.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        ptr.setLayout(new BoxLayout(ptr, BoxLayout.Y_AXIS));
        ptr.add(ptop);
        ptr.add(pmid);
        
        // lower panel and buttons
        
        okButton = new JButton(UiStrings.getString("ok"));
        okButton.setMnemonic(KeyEvent.VK_O);
        // $logic listen
        okButton.addActionListener(this);
        cancelButton = new JButton(UiStrings.getString("cancel"));
        cancelButton.setMnemonic(KeyEvent.VK_C);
        cancelButton.addActionListener(this);
        
        // lower panel
        JPanel pb = new JPanel();
        pb.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 10));
        pb.setLayout(new BoxLayout(pb, BoxLayout.X_AXIS));
        pb.add(Box.createRigidArea(new Dimension(15, 0)));
        // add hint label
        pb.add(new SmallLabel());
        pb.add(Box.createHorizontalGlue());
        pb.add(okButton);
        pb.add(Box.createRigidArea(new Dimension(10, 0)));
        pb.add(cancelButton);
        pb.add(Box.createRigidArea(new Dimension(10, 0)));
        
        ptr.add(pb);
        setContentPane(ptr);
        pack();
        // install help key
        HelpKeyBinder.installHelpKey(this);
        // Enter triggers ok, the only path that sets confirmed.
        getRootPane().setDefaultButton(okButton);
        // no auto-close
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        // closing handled by listener
        addWindowListener(new ClosingAdapter(this));
    }
    
    
    /**
    * @param theGroup - shapes to preview, may be a group tag
    */
    public final void showFor(ShapeBase theGroup)
    {
        // clone the shape - might contain multiple shapes
        style = theGroup.getLayer();
        // One record means one leaf shape; several mean a group whose last record is the group
        // itself, as GroupShape(ArrayList) expects.
        ArrayList handles = theGroup.getRecords();
        if(handles.size() == 1)
        {
            ShapeRecord sr = (ShapeRecord)(handles.get(0));
            // Type 12 skips the colour check; any single record not of type 10 or 12 is built as
            // text.
            if(sr.type == 12)
            {
                shape = new ImageShape(sr);
            }
            else
            {
                if(sr.type == 10)
                {
                    shape = new PathShape(sr);
                }
                else
                {
                    shape = new TextShape(sr);
                }
                // darken colors close to white for the preview
                ColoredShape cs = (ColoredShape)shape;
                Color c = cs.getColor();
                // Colours within 64 of AppMetalTheme.white are darkened on the preview copy only.
                if(AppUtil.colorsSimilar(c, AppMetalTheme.white, 64))
                {
                    cs.setColor(c.darker());
                }
            }
            if(shape.getId() == 0)
            {
                shape.setId(1);
            }
        }
        else
        {
            shape = new GroupShape(handles);
        }
        // make a scaled transform centered on bbox
        Rectangle2D base = shape.getBounds();
        // dimension bbox to preview shape as 40x40 drawing units
        double scaler = (double)40 / Math.max(base.getWidth(), base.getHeight()); 
        // Largest side becomes 40 units; steps apply to points in reverse order: origin to 0,
        // scale, centre at 180, 135. A 200 by 100 box at 50, 50 gives 0.2 and spans 160, 125 to
        // 200, 145.
        AffineTransform xf = new AffineTransform();
        // $note translate before scale about 0
        xf.translate(180 - base.getWidth() * scaler / 2, 135 -
            base.getHeight() * scaler / 2);
        // scale to unit coords
        xf.scale(scaler, scaler);
        // move top left of bbox to 0
        xf.translate(-base.getX(), -base.getY());
        // apply to the shape
        shape.applyTransform(xf);
        // display
        
        preview.applyRenderHints();
        
        // The timer starts before the blocking show, so the preview runs while the dialog is open.
        preview.startTimer();
        // Reset before blocking, so a cancel or a close without ok reports false.
        confirmed = false;
        // dialog is modal and blocks in show
        setVisible(true);
    }
    
    
    /**
    * Handles clicks in lower buttons only.
    * @param e - event received from ok or cancel button
    */
    @Override
    public final void actionPerformed(ActionEvent e)
    {
        if(e.getSource() == okButton)
        {
            // $logic stop preview or will draw over
            preview.stopTimer();
            confirmed = true;
            setVisible(false);
        }
        else if(e.getSource() == cancelButton)
        {
            // stop, hide
            preview.stopTimer();
            // Cancel leaves confirmed false.
            setVisible(false);
        }
    }
    
    // fields
       
    ScalePreviewPanel preview;
    JSlider slider;
    
    private JButton okButton;
    private JButton cancelButton;
    
    /**
    * Layer of the previewed shape.
    */
    Movie style;
    
    /**
    * Preview copy of the shape.
    */
    ShapeBase shape;
    
    /**
    * Current scale value.
    */
    double scale = 0.07;
    
    /**
    * True when closed with ok.
    */
    private boolean confirmed;
}// end ScaleDialog
