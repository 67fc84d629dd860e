/*
 * Shows a color swatch over a fill-color icon and lets the user pick a new color from a
 * color-table image. Clicking the swatch puts a PreviewOverlay in place of the root pane's glass
 * pane. Moving the mouse over the overlay samples the table pixel under the pointer into the
 * swatch color. Clicking the overlay puts back the saved glass pane and notifies the listener. The
 * opening click must come before the closing one, because only the opening click saves the glass
 * pane that the closing click restores.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

public final class ColorPickerPanel extends JPanel
	implements MouseListener, MouseMotionListener {

	/**
	 * Receives an ActionEvent with the command "colortable" each time a color is picked by
	 * clicking the overlay.
	 */
	private ActionListener listener;
	BufferedImage colorTableImage;
	private PreviewOverlay colorPane;
	/**
	 * Holds the glass pane that was installed before the overlay opened; the opening click sets it
	 * and the closing click puts it back.
	 */
	private Component savedGlassPane;
	/**
	 * Current swatch color; it starts black and changes through setColor or by hovering over the
	 * overlay.
	 */
	private Color color;

	public final void setColor(Color color_) {
		color = color_;
		repaint();
	}

	public final Color getColor() {
		return color;
	}

	public ColorPickerPanel(String name, ActionListener listener_) {
		super();
		this.setToolTipText(UiStrings.getTooltipHtml(name));
		listener = listener_;
		color = Color.black;

		// The table icon is copied into an ARGB BufferedImage so that mouseMoved can read single
		// pixels with getRGB.
		Image image = IconLoader.getIcon("colortable").getImage();
		colorTableImage = new BufferedImage(
			image.getWidth(null),
			image.getHeight(null),
			BufferedImage.TYPE_INT_ARGB);

		Graphics2D g2 = colorTableImage.createGraphics();
		g2.drawImage(image, 0, 0, null);
		g2.dispose();

		// The swatch and the overlay both report to this object, and the handlers tell them apart
		// by event source.
		colorPane = new PreviewOverlay(this, this);
		colorPane.addMouseListener(this);
		colorPane.addMouseMotionListener(this);
		setOpaque(true);
		setPreferredSize(new Dimension(45, 30));
		this.addMouseListener(this);
		this.addMouseMotionListener(this);
	}

	@Override
	public final void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D)g;
		g2.drawImage(IconLoader.getIcon("FillColor").getImage(), 0, 0, null);
		// The swatch is inset 3 px on the left and right, 2 px from the top and 13 px from the
		// bottom; at the preferred 45x30 size it is a 39x15 rectangle at (3,2).
		Rectangle color_rect = new Rectangle(3, 2, getWidth() - 6, getHeight() - 15);
		g2.setColor(color);
		g2.fill(color_rect);
	}

	public final void mouseClicked(MouseEvent event) {
		JRootPane root_pane = this.getRootPane();
		// A click on the overlay closes it and reports the hovered color; any other click opens
		// the overlay.
		if (event.getSource() == colorPane) {
			colorPane.setVisible(false);
			// Restore original glass pane
			root_pane.setGlassPane(savedGlassPane);
			listener.actionPerformed(new ActionEvent(this,ActionEvent.ACTION_FIRST,"colortable"));
		} else {
			savedGlassPane = root_pane.getGlassPane();
			// Set the current glass pane to the colortable selector
			root_pane.setGlassPane(colorPane);
			colorPane.setVisible(true);
		}
	}

	public final void mouseEntered(MouseEvent event) {
	}

	public final void mouseExited(MouseEvent event) {
	}

	public final void mousePressed(MouseEvent event) {
	}

	public final void mouseReleased(MouseEvent event) {
	}

	public final void mouseDragged(MouseEvent event) {
	}

	public final void mouseMoved(MouseEvent event) {
		if (event.getSource() != colorPane) {
			return;
		}

		int width = colorTableImage.getWidth();
		int height = colorTableImage.getHeight();
		// Places the table so its bottom-right corner sits at (3,6) in swatch coordinates; for a
		// 200x150 table the top-left corner is (-197,-144), which is then converted into overlay
		// coordinates.
		Point offset = SwingUtilities.convertPoint(this, 3 - width, 6 - height, colorPane);
		Rectangle rect = new Rectangle(offset.x, offset.y, width, height);

		Point p = new Point(event.getX(), event.getY());

		// A pointer outside the table leaves the color unchanged; inside, the shifted point lies
		// in 0..width-1 and 0..height-1, as getRGB requires.
		if (!rect.contains(p)) {
			return;
		}

		p.x -= offset.x;
		p.y -= offset.y;

		int argb = colorTableImage.getRGB(p.x, p.y);
		// For 0x80336699 this gives alpha 128, red 51, green 102 and blue 153; a signed shift
		// would give alpha -128.
		int alpha = argb >>> 24;	// unsigned right-shift
		int red = (argb >> 16) & 0xFF;
		int green = (argb >> 8) & 0xFF;
		int blue = argb & 0xFF;

		color = new Color(red, green, blue, alpha);
		repaint();
	}
}
