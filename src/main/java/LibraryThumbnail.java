/*
 * A gray panel showing one image that is rendered from a movie once, at construction, and drawn
 * inset by margin on every side. Its preferred size is the full width and height passed in.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

final class LibraryThumbnail extends JPanel {

    Movie source;

    private Dimension size;
    private BufferedImage image;
    private int margin;

    protected LibraryThumbnail(Movie source, int width, int height, int margin, MouseListener listener) {

        setBackground(Color.gray);
        addMouseListener(listener);

        this.source = source;
        size = new Dimension(width, height);
        this.margin = margin;

        // The image fills the panel minus the margin on both sides: a width of 100 with a margin
        // of 5 gives a 90-pixel-wide image.
        image = AppUtil.createImage(this.source, width - 2 * this.margin,
                height - 2 * this.margin, true);
    }

    protected final void paintComponent(Graphics g) {

        super.paintComponent(g);

        g.drawImage(image, margin, margin, null);
    }

    public final Dimension getPreferredSize() {

        return size;
    }
}
