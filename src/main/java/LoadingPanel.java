/*
 * Gray panel, laid out left to right with 10-pixel gaps, that paints a bold red localized loading
 * message for as long as it holds no child components. Once any child is added, it paints only its
 * background.
 */
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

final class LoadingPanel extends JPanel
    {
    public LoadingPanel(final NewSceneDialog owner)
        {
        super(false);     // double buffering off
        setOpaque(true);

        setLayout(new FlowLayout(FlowLayout.LEFT, 10, 10));
        setBackground(Color.gray);
        }

    @Override
    protected final void paintComponent(final Graphics g)
        {
        // The background is painted first, so the message is drawn over it rather than erased by
        // it.
        super.paintComponent(g);

        // show a loading message until components have been added
        if(getComponentCount() == 0)
            {
            g.setColor(Color.red);
            g.setFont(new Font("Dialog", Font.BOLD, 24));
            ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

            // The message sits at fixed pixel coordinates, so it does not follow the panel's size.
            g.drawString(UiStrings.getString("loading"), 189, 125);
            }
        }
    }
