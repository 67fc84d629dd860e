import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.ListIterator;

import javax.swing.JPanel;

/**
 * This class renders a Movie into a BufferedImage, and displays
 * the image on demand.
 */
final class PageRenderer implements TagTable, Printable
{
	/** The graphics object of the panel in which the image is drawn */
	private Graphics2D panelGraphics;
	
	/** The graphics object of the image which is displayed in the panel */
	private Graphics2D bufferGraphics;
	
	/** A transformation which maps the rectangle the panel occupies to (0, 0) */
	private AffineTransform viewTransform;
	
	/** The movie page's scaling transformation including translation */
	private AffineTransform scaleTransform;
	
	/** A compatible BufferedImage which is displayed in the panel */
	private BufferedImage buffer;
	
	/** The clipping rectangle to be used */
	private Rectangle2D clipBounds;
	
	/** Stores the visible rectangle of the panel */
	private Rectangle visibleRect;
	
	/** Specifies what color should be used to draw selection shapes */
	private Paint selectionPaint;
	
	/** Stores the position of the (possible) selection rectangle */
	private Rectangle2D selectionRect;
	
	/** The stroke used to draw a selection shape which is highlighted */
	BasicStroke stroke;
	
	/** Whether a selection is shown at all */
	private boolean selectionShown;
	
	/** Whether the current selection is not to be displayed */
	private boolean overlayHidden;
	
	/** Whether the current selection shape is to be highlighted */
	private boolean highlighted;
	
	/** The document the renderer is just processing */
	private Movie document;
	
	/**
	 * Creates a PageRenderer instance.
	 * @param document the document which should be rendered
	 */
	public PageRenderer(Movie document)
	{
		// Registers this renderer with the document.
		this.document = document;
		document.setRenderer(this);
		
		// BufferedImage rejects zero or negative sizes, so a 1x1 image stands in until
		// attachPanel() sizes the buffer to the visible rectangle; drawBuffer() can run before
		// that.
		visibleRect = new Rectangle(0, 0, 1, 1);
		
		GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice device = env.getDefaultScreenDevice();
		GraphicsConfiguration config = device.getDefaultConfiguration();
		buffer = config.createCompatibleImage(visibleRect.width, visibleRect.height);
	}
	
	/**
	 * Attaches the renderer to a panel.
	 * @param panel the panel in which image should be drawn
	 * @param scale the scaling factor
	 */
	public final void attachPanel(JPanel panel, float scale)
	{
		// Compute visible rectangle and assign the panel's graphics object
		panel.computeVisibleRect(visibleRect);
		// attachPanel() must run before redraw(), the selection methods or loadSettings(), since
		// they all use the graphics objects, transforms and clip set up here. The objects of an
		// earlier attach are released first.
		if(panelGraphics != null)
			panelGraphics.dispose();
		panelGraphics = (Graphics2D)panel.getGraphics();
		
		// Set up the transformation which corrects global translations
		viewTransform = AffineTransform.getTranslateInstance(visibleRect.x, visibleRect.y);
		// The panel is shifted by +visibleRect.x/y while the buffer transform subtracts the same
		// amounts, so buffer pixel (0, 0) lands on the visible rectangle's top-left corner in the
		// panel.
		panelGraphics.setTransform(viewTransform);
		
		// Create a new compatible image matching the visible rectangle
		GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice device = env.getDefaultScreenDevice();
		GraphicsConfiguration config = device.getDefaultConfiguration();
		// The buffer covers only the visible rectangle, not the whole page; reattaching discards
		// the previous buffer and its contents.
		buffer = config.createCompatibleImage(visibleRect.width, visibleRect.height);
		
		// Get the buffer graphics object, and enable antialiasing
		// if specified by user
		if(bufferGraphics != null)
			bufferGraphics.dispose();
		bufferGraphics = buffer.createGraphics();
		// Boolean.valueOf() yields true only for "true" in any case, so a missing or other value
		// turns antialiasing off.
		if(Boolean.valueOf(Preferences.getPreference("ui.render.aa")).booleanValue())
			bufferGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		else
			bufferGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
		
		// Set up the translation and scaling transform to be applied to
		// the page
		scaleTransform = AffineTransform.getTranslateInstance(-visibleRect.x, -visibleRect.y);
		// Translate first, then scale: buffer = page * scale - visibleRect.xy. For example, with
		// scale 2 and visibleRect.x 100, page x 60 maps to 120 - 100 = 20.
		scaleTransform.scale(scale, scale);
		// From here on, drawing into the buffer uses page units. The clip below is the visible
		// rectangle in page units, e.g. 400x300 pixels at scale 2 gives 200x150.
		bufferGraphics.setTransform(scaleTransform);
		
		// Compute the rectangle which should be rendered
		clipBounds = AffineTransform.getScaleInstance(1.0 / scale, 1.0 / scale).createTransformedShape(visibleRect).getBounds2D();
		
		// Create the stroke which is used to draw selection shapes
		stroke = new BasicStroke(8.0f / scale);
	}
	
	/**
	 * Loads the preferences that are relevant for the renderer.
	 */
	public final void loadSettings()
	{
		// Whether a selection is displayed at all
		selectionShown = Boolean.valueOf(Preferences.getPreference("ui.render.selshow")).booleanValue();
		
		// The paint used to draw the selection shape(s)
		int rgb = Integer.parseInt(Preferences.getPreference("ui.render.selcolor"));
		// Integer.parseInt() throws NumberFormatException for a missing or non-numeric value.
		// Color(int) ignores the top byte, so the selection paint is always opaque.
		selectionPaint = new Color(rgb);
		
		// Redraw, as some settings are also used by the renderer itself
		redraw();
	}
	
	/**
	 * Specifies whether a selection should not be displayed.
	 * @param hidden whether the selection should be hidden
	 */
	public final void setOverlayHidden(boolean hidden)
	{
		// Nothing to do if the state does not change
		if(overlayHidden == hidden)
			return;
		
		// The flag is stored even when selections are off, so a later redraw() respects it.
		overlayHidden = hidden;
		if(!selectionShown)
			return;
		// Selection outlines are drawn only on the panel, never into the buffer, so copying the
		// buffer back erases them.
		if(overlayHidden)
			
			// Just restore the picture from the buffer image
			panelGraphics.drawImage(buffer, 0, 0, null);
		else
			drawSelection(panelGraphics);
	}
	
	/**
	 * Specifies whether the current selection shape is to be highlighted.
	 * @param highlight whether the selection shape should be highlighted
	 */
	public final void setHighlighted(boolean highlight)
	{
		// Nothing to do if the state does not change
		if(highlighted == highlight)
			return;
		
		highlighted = highlight;
		// The highlight changes both the outline kind and the margin redraw() adds around the page
		// bounds, so the page needs a full redraw.
		if(selectionShown)
			redraw();
	}
	
	/**
	 * Redraws the whole picture.
	 * To avoid unneccessary rendering the method first collects
	 * the bounds of all shapes. If the current clipping rectangle
	 * at all intersects with the bounds rectangle, the redraw()
	 * continues, otherwise the page is empty.
	 * If there is at least one shape which intersects the clipping
	 * rectangle, the shape is drawn, but only if its visibility
	 * is greater than 0.
	 */
	public final void redraw()
	{
		// Get all and any paths in the page ...
		ArrayList list = document.getRoot().flatten();
		
		// ... to determine the shapes' bounds;
		// then create a intersection between both rectangles
		Rectangle2D bounds = document.getDirtyBounds();
		Rectangle2D intersection;
		// With no page bounds, the whole visible area is refreshed.
		if(bounds == null)
			intersection = clipBounds;
		else
		{
			// If there is a selection in the page, enlarge the rectangle
			if(selectionShown && !overlayHidden)
			{
				// Only allow to display at least one pixel of the frame
				int width = highlighted ? 9 : 1;
				// Widen the bounds by 1 page unit, or 9 when highlighted, so an outline on the
				// edge is refreshed too. For example, bounds (10, 10, 100, 50) highlighted become
				// (1, 1, 118, 68).
				bounds.setRect(bounds.getX() - width, bounds.getY() - width,
					bounds.getWidth() + width * 2, bounds.getHeight() + width * 2);
			}
			
			intersection = bounds.createIntersection(clipBounds);
			// Nothing visible has changed, so the panel is left untouched and the selection is not
			// redrawn.
			if(intersection.isEmpty())
				return;
		}
		
		// Set the clipping rectangle to hide the shapes which are outside it
		bufferGraphics.setClip(intersection);
		
		// Shapes are painted in list order, so later entries cover earlier ones.
		for(int i = 0; i < list.size(); i++)
		{
			ColoredShape shape = (ColoredShape)list.get(i);
			
			// Get the (solid) color and the alpha factor of the shape
			Color color = shape.getColor();
			// An alpha of 0 skips the shape. For paths, partial alpha comes from the paint's own
			// color. For images, it needs the composite below.
			int alpha = color.getAlpha();
			
			// Skip the shape if it is not visible at all
			if(alpha == 0)
				continue;
			
			// Draw the shape if it hits the clipping rectangle
			GeneralPath path = shape.getPath();
			// This only rejects shapes early; the clip would hide them anyway.
			if(path.intersects(intersection))
			{
				// Check whether we are dealing with a clipping image
				if(shape instanceof ImageShape)
				{
					ImageShape track = (ImageShape)shape;
					
					// Draw a black background when the image has no background color
					if(track.getId() == 0)
					{
						// The image does not fit on the paper, also fill background with black color
						Rectangle2D imagebounds = track.getTransform().createTransformedShape(path).getBounds2D();
						double imageX = imagebounds.getX();
						double imageY = imagebounds.getY();
						if(imageX > 0 || imageY > 0 || imageX + imagebounds.getWidth() < document.getWidth() ||
							imageY + imagebounds.getHeight() < document.getHeight())
						{
							bufferGraphics.setPaint(Color.black);
							bufferGraphics.fillRect(0, 0, document.getWidth(), document.getHeight());
						}
					}
					
					// The image comes from the document's track table by key. The path serves only
					// for the hit test and the coverage check; it does not clip the image.
					CompatibleImage track2 = document.getTracks().findImage(track.getName());
					
					// The clipping image doesn't have background color, render it
					// in the current graphics device
					BufferedImage image = track2.image;
					// Alpha 255 draws the image directly. Otherwise, e.g. alpha 128 blends at 128
					// / 255 = 0.502.
					if(alpha < 255)
					{
						// The image is semi transperent
						Composite comp = bufferGraphics.getComposite();
						bufferGraphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
							alpha / 255.0f));
						bufferGraphics.drawImage(image, track.getTransform(), null);
						// Restore the composite so later shapes are not blended too.
						bufferGraphics.setComposite(comp);
					}
					else
						bufferGraphics.drawImage(image, track.getTransform(), null);
				}
				else
				{
					bufferGraphics.setPaint(color);
					bufferGraphics.fill(path);
				}
			}
		}
		
		// Refresh the panel by drawing the buffer image into it
		Rectangle update = scaleTransform.createTransformedShape(intersection).getBounds();
		// The update area is the intersection converted to buffer pixels; getBounds() rounds
		// outward and can reach past the buffer edges, hence the clamping.
		int x1 = update.x, y1 = update.y;
		int x2 = x1 + update.width, y2 = y1 + update.height;
		
		// Verify we are not trying to draw a rectangle which is
		// out of bounds
		if(x1 < 0)
			x1 = 0;
		if(y1 < 0)
			y1 = 0;
		if(x2 > buffer.getWidth())
			x2 = buffer.getWidth();
		if(y2 > buffer.getHeight())
			y2 = buffer.getHeight();
		
		// Source and destination rectangles are equal, so this copies 1:1. The panel's translation
		// places the region correctly.
		panelGraphics.drawImage(buffer, x1, y1, x2, y2, x1, y1, x2, y2, null);
		
		// Draw the selection on top of the updated picture
		if(selectionShown && !overlayHidden)
			drawSelection(panelGraphics);
	}
	
	/**
	 * Draws the buffer image into the specified graphics device.
	 * The given graphics device must correspond to one container
	 * with that the PageRenderer was attached.
	 */
	public final void drawBuffer(Graphics2D g)
	{
		// Set up view transformation, as not every graphics object
		// is already equipped with it
		if(viewTransform != null)
		{
			// transform() concatenates, so a Graphics that already carries an offset keeps it.
			// Before attachPanel() no offset is applied.
			if(g.getTransform() == null)
				g.setTransform(viewTransform);
			else
				g.transform(viewTransform);
		}
		
		// Draw the image contained in the image buffer into
		// the specified graphics device
		g.drawImage(buffer, 0, 0, null);
		// The selection is not part of the buffer, so it goes on top after each copy.
		if(selectionShown && !overlayHidden)
			drawSelection(g);
	}
	
	/**
	 * Draws the given page into the BufferedImage.
	 */
	public static void renderPage(Movie document, BufferedImage image, boolean antialias)
	{
		Graphics2D imageGraphics = image.createGraphics();
		if(antialias)
			imageGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// Quality hints, as in print(); antialiasing is optional here.
		imageGraphics.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
		imageGraphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		imageGraphics.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
		imageGraphics.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		
		// Correct the resolution of the image by applying a scaling transformation
		double imageWidth = image.getWidth();
		double imageHeight = image.getHeight();
		double pageWidth = document.getWidth();
		double pageHeight = document.getHeight();
		
		// Creating a new scaling and translation transformation
		double scale = Math.min(imageWidth / pageWidth, imageHeight / pageHeight);
		// Fit the page into the image and center it. For example, a 400x400 page in an 800x600
		// image gives scale min(2, 1.5) = 1.5, a 600x600 page area, transX 100 and transY 0. The
		// margins are not painted.
		double transX = (imageWidth - pageWidth * scale) / 2.0;
		double transY = (imageHeight - pageHeight * scale) / 2.0;
		AffineTransform transform = new AffineTransform();
		transform.translate(transX, transY);
		// The translation comes first, so it is in image pixels and unscaled.
		transform.scale(scale, scale);
		imageGraphics.setTransform(transform);
		
		// collect all paths in the page
		ArrayList list = document.getRoot().flatten();
		// There is no clip test here; every visible shape is drawn.
		for(int i = 0; i < list.size(); i++)
		{
			ColoredShape shape = (ColoredShape)list.get(i);
			
			// Get the (solid) color and the alpha factor of the shape
			Color color = shape.getColor();
			int alpha = color.getAlpha();
			
			// Skip the shape if it is not visible at all
			if(alpha == 0)
				continue;
			
			// Check whether we are dealing with a clipping image
			GeneralPath path = shape.getPath();
			if(shape instanceof ImageShape)
			{
				ImageShape track = (ImageShape)shape;
					
				// Draw a black background when the image has no background color
				if(track.getId() == 0)
				{
					// The image does not fit on the paper, also fill background with black color
					Rectangle2D imagebounds = track.getTransform().createTransformedShape(path).getBounds2D();
					double imageX = imagebounds.getX();
					double imageY = imagebounds.getY();
					if(imageX > 0 || imageY > 0 || imageX + imagebounds.getWidth() < document.getWidth() ||
						imageY + imagebounds.getHeight() < document.getHeight())
					{
						imageGraphics.setPaint(Color.black);
						imageGraphics.fillRect(0, 0, document.getWidth(), document.getHeight());
					}
				}
					
				CompatibleImage track2 = document.getTracks().findImage(track.getName());
					
				// The clipping image doesn't have background color, render it
				// in the current graphics device
				BufferedImage image2 = track2.image;
				if(alpha < 255)
				{
					// The image is semi transperent
					Composite comp = imageGraphics.getComposite();
					imageGraphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
						alpha / 255.0f));
					imageGraphics.drawImage(image2, track.getTransform(), null);
					imageGraphics.setComposite(comp);
				}
				else
					imageGraphics.drawImage(image2, track.getTransform(), null);
			}
			else
			{
				imageGraphics.setPaint(color);
				imageGraphics.fill(path);
			}
		}
		imageGraphics.dispose();
	}
	
	/**
	 * This method is called when the panel is to be printed.
	 */
	@Override
	public final int print(Graphics g, PageFormat format, int index)
	{
		// There is only one page to print
		if(index > 0)
			return(NO_SUCH_PAGE);
		
		// Initialize the graphics object
		Graphics2D graphics = (Graphics2D)g;
		graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		graphics.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
		graphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		graphics.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
		graphics.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		
		// Get the imageable area of the page (is only a subregion of the paper size)
		double printableX = format.getImageableX();
		double printableY = format.getImageableY();
		double printableWidth = format.getImageableWidth();
		double printableHeight = format.getImageableHeight();
		
		// Get the size of the image to display
		double imageWidth = document.getWidth();
		double imageHeight = document.getHeight();
		
		// If the image does not fit on the paper, try to scale down the image
		// until it does; however at no time image enlarged, if the size of the image
		// is smaller than that of the paper
		double scale = 1;
		// Scale only shrinks, never enlarges. For example, a 1000x500 page on a 500x700 printable
		// area gives scale min(0.5, 1.4) = 0.5.
		if(imageWidth > printableWidth || imageHeight > printableHeight)
			scale = Math.min(printableWidth / imageWidth, printableHeight / imageHeight);
		
		// Translate the image to the center of the printable area
		double transX = (printableWidth - imageWidth * scale) / 2.0;
		// Offsets are clamped so the page never starts left of or above the imageable area.
		if(transX < 0)
			transX = 0;
		double transY = (printableHeight - imageHeight * scale) / 2.0;
		if(transY < 0)
			transY = 0;
		
		// Apply the transformations to the graphics object
		graphics.translate(printableX + transX, printableY + transY);
		graphics.scale(scale, scale);
		
		// The print system may call this more than once for page 0. Each call redraws everything
		// from the document and keeps no state between calls.
		ArrayList list = document.getRoot().flatten();
		for(int i = 0; i < list.size(); i++)
		{
			// Get the path and color to draw it with from the
			// path list
			ColoredShape shape = (ColoredShape)list.get(i);
			
			// Get the color and alpha factor of the shape
			Color color = shape.getColor();
			int alpha = color.getAlpha();
			
			// Skip the shape if it is not visible at all
			if(alpha == 0)
				continue;
			
			// Get the path of the shape to render
			GeneralPath path = shape.getPath();
			
			// Check whether the path belongs to a clipping image or
			// to a normal shape
			if(shape instanceof ImageShape)
			{
				ImageShape track = (ImageShape)shape;
				
				if(track.getId() == 0)
				{
					// The image does not fit on the paper, also fill background with black color
					Rectangle2D imagebounds = track.getTransform().createTransformedShape(path).getBounds2D();
					double imageX = imagebounds.getX();
					double imageY = imagebounds.getY();
					if(imageX > 0 || imageY > 0 || imageX + imagebounds.getWidth() < document.getWidth() ||
						imageY + imagebounds.getHeight() < document.getHeight())
					{
						graphics.setPaint(Color.black);
						graphics.fillRect(0, 0, document.getWidth(), document.getHeight());
					}
				}
					
				CompatibleImage track2 = document.getTracks().findImage(track.getName());
					
				// The clipping image doesn't have background color, render it
				// in the current graphics device
				BufferedImage image = track2.image;
				if(alpha < 255)
				{
					// The image is semi transperent
					Composite comp = graphics.getComposite();
					graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
						alpha / 255.0f));
					graphics.drawImage(image, track.getTransform(), null);
					graphics.setComposite(comp);
				}
				else
					graphics.drawImage(image, track.getTransform(), null);
			}
			else
			{
				// Render the shape using its color
				graphics.setPaint(color);
				graphics.fill(path);
			}
		}
		
		// Only index 0 returns PAGE_EXISTS, so a job always prints exactly one page.
		return(PAGE_EXISTS);
	}
	
	/**
	 * Refreshes the selection graphics by drawing again the selection
	 * shape(s).
	 */
	public final void refreshSelection()
	{
		if(selectionShown)
			drawSelection(panelGraphics);
	}
	
	/**
	 * Draws the selection shape(s) using the given graphics.
	 * @param g the graphics to use
	 */
	private void drawSelection(Graphics2D g)
	{
		// If there is only one object selected, and it is a path,
		// we can draw its outline faster, by using the 'Outline'
		// variant of the shape
		GeneralPath path = new GeneralPath();
		// Requires document.getCurrent() to be a PathShape when a single rectangle is selected, or
		// the cast fails. The outline of an 8 / scale stroke is 8 pixels wide on screen.
		if(highlighted && document.isSinglePathSelected() && !document.isSelectionEmpty())
		{
			// Draw the shape's outline
			PathShape shape = (PathShape)document.getCurrent();
			path = shape.getOutline(stroke);
		}
		else
		{
			ListIterator listIterator = document.getSelection().listIterator();
			while(listIterator.hasNext())
			{
				ShapeBase shape = (ShapeBase)listIterator.next();
				// Group members are unioned into one Area, so overlapping members produce a single
				// outline.
				if(shape instanceof GroupShape)
				{
					// Complex case: the selected objects form one or more groups;
					// as the groups they belong to can intersect, we superimpose them
					// by using an area
					Area outlinedArea = new Area();
					
					// First, flatten the group
					ListIterator li = ((GroupShape)shape).flatten().listIterator();
					while(li.hasNext())
					{
						// Members other than PathShape or ImageShape are cast to TextShape; any
						// other type throws ClassCastException.
						ColoredShape member = (ColoredShape)li.next();
						
						// Check which shape comprises the group
						if(member instanceof PathShape || member instanceof ImageShape)
						
							// Just add the shape ...
							outlinedArea.add(new Area(member.getPath()));
						else
							// ... but check whether we have a text shape
							outlinedArea.add(new Area(((TextShape)member).getBoundsPath()));
					}
					
					// Get the complete outline of the group
					path.append(outlinedArea, false);
				}
				else
				{
					// Id 0 is skipped only for shapes selected directly, not for group members.
					if(shape.getId() == 0)
						continue;
						
					// Simple case: the selected objects form one path
					if(shape instanceof PathShape)
					{
						// The object is a path;  get its (geometry) outline and
						// add them to the whole outline of the objects
						PathShape pathShape = (PathShape)shape;
						// false keeps each outline a separate subpath instead of joining it to the
						// previous one.
						path.append(pathShape.getPath(), false);
					}
					else if(shape instanceof ImageShape)
					{
						// The object is a clipping image; add its path
						ImageShape trackShape = (ImageShape)shape;
						path.append(trackShape.getPath(), false);
					}
					else if(shape instanceof TextShape)
					{
						// The object is a text shape which also has a bounds which
						// can be drawn
						TextShape textShape = (TextShape)shape;
						path.append(textShape.getBoundsPath(), false);
					}
				}
			}
		}
		
		// Draw the outline(s) only if the path is not empty
		if(!path.getBounds2D().isEmpty())
		{
			// The path is converted to buffer pixels, and g's view transform then places it on the
			// panel. An empty selection yields empty bounds and draws nothing.
			path.transform(scaleTransform);
			g.setPaint(selectionPaint);
			g.draw(path);
		}
	}
	
	/**
	 * Draws or redraws the selection rectangle. The arguments are
	 * the lower/upper, left/right position of its aperture points.
	 */
	public final void selectRect(double x1, double y1, double x2, double y2)
	{
		// First erase the old selection rectangle, if any
		if(selectionRect != null)
			clearSelectionRect();
		
		// Normalize so a drag in any direction gives a positive size. For example, (50, 80) to
		// (10, 20) gives x 10, y 20, width 40, height 60. Coordinates are in page units.
		double x = Math.min(x1, x2);
		double y = Math.min(y1, y2);
		
		// Flip the rectangle when its width is < 0 or its height < 0 too
		double width = Math.abs(x2 - x1);
		double height = Math.abs(y2 - y1);

		// Allocate the rectangle
		selectionRect = new Rectangle2D.Double(x, y, width, height);
		
		// Draw the new rectangle
		panelGraphics.setPaint(selectionPaint);
		// Drawn on the panel only; clearSelectionRect() erases it by copying from the buffer.
		panelGraphics.draw(scaleTransform.createTransformedShape(selectionRect));
	}
	
	/**
	 * Erases the selection rectangle. This is only possible, when
	 * it once was created with selectRect()
	 */
	public final void clearSelectionRect()
	{
		if(selectionRect == null)
			return;
		
		// Refresh the panel by drawing the buffer image into it
		Rectangle update = scaleTransform.createTransformedShape(selectionRect).getBounds();
		int x1 = update.x, y1 = update.y;
		// A stroked rectangle covers one pixel beyond its width and height, so the copied area is
		// grown by 1 on the right and bottom.
		int x2 = x1 + update.width + 1, y2 = y1 + update.height + 1;
		
		// Verify we are not trying to draw a rectangle
		// which is out of bounds
		if(x1 < 0)
			x1 = 0;
		if(y1 < 0)
			y1 = 0;
		if(x2 > buffer.getWidth())
			x2 = buffer.getWidth();
		if(y2 > buffer.getHeight())
			y2 = buffer.getHeight();
		
		panelGraphics.drawImage(buffer, x1, y1, x2, y2, x1, y1, x2, y2, null);
		// Reset so repeated calls do nothing and the next selectRect() skips the erase.
		selectionRect = null;
	}
}
