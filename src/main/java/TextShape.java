/*
 * Text drawn as a colored shape. It turns a string, font, alignment and affine transform into a
 * glyph outline plus a bounding path. Both constructors fill the fields and then call layout,
 * which places the glyphs with their top-left corner at (0, 0) and then applies the stored
 * transform. Each later edit builds one transform, pre-concatenates it onto transform and applies
 * it to outline and boundsPath, so the drawn path stays current without another layout. getState
 * and getRecords export text, font, alignment and the accumulated transform so that a rebuilt
 * shape lands in the same place.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.StringTokenizer;

final class TextShape extends ColoredShape implements TagTable
    {
    private String text;
    private Font font;
    private int alignment;

    /**
     * Accumulates every edit applied since construction; layout applies it to freshly laid-out
     * glyphs, so it must describe the whole placement.
     */
    private AffineTransform transform;
    /**
     * After a rotation or skew this becomes a rotated rectangle, not the axis-aligned box of the
     * outline.
     */
    private GeneralPath boundsPath;     // bounding rectangle of 'outline'
    private GeneralPath outline;        // text outline with 'transform' applied

    private AffineTransform scratchTransform;   // one reusable instance for intermediate transforms

    public TextShape(final int id, final Color color, final TextItem state)
        {
        super(id, color);

        // Text and transform are copied and the font is re-derived, so later edits here do not
        // write into the caller's TextItem.
        text        = new String(state.text);
        font        = state.font.deriveFont(state.font.getStyle());
        alignment   = state.alignment;
        transform   = new AffineTransform(state.transform);

        layout();
        }

    /**
     * Rebuilds a shape from a record laid out as getRecords writes it. X1 bits are read as ARGB
     * with alpha kept, and Y1, X2 and Y2 are read as scaleX, rotation and skew. Text and font are
     * shared with the record here, not copied.
     */
    public TextShape(final ShapeRecord record)
        {
        // The id comes from the first int of record.points.
        super(AppUtil.firstInt(record.points), new Color(record.getX1Bits(), true));

        scaleX   = record.getY1();
        rotation = record.getX2();
        skew     = record.getY2();

        final TextItem state = (TextItem)record.data;

        text      = state.text;
        font      = state.font;
        alignment = state.alignment;
        // Only the transform is copied, because every edit mutates it in place.
        transform = new AffineTransform(state.transform);

        layout();
        }

    private void layout()
        {
        // A fresh instance starts as the identity, which the single-line branch relies on before
        // its first translate.
        scratchTransform = new AffineTransform();

        // No device transform, with antialiasing and fractional metrics on, so measurements are in
        // plain font units.
        final FontRenderContext frc = new FontRenderContext(null, true, true);

        // create outline; each line is laid out below the previous one and then aligned horizontally
        final StringTokenizer st;
        final int numLines;

        // StringTokenizer drops empty lines, so "a\n\nb" gives two lines. Text made only of
        // newlines, or empty text, gives zero tokens and ends up with an empty outline from the
        // branch below.
        if((numLines = (st = new StringTokenizer(text, "\n")).countTokens()) == 1)
            {
            final TextLayout tl = new TextLayout(text, font, frc);
            outline = new GeneralPath(tl.getOutline(null));

            final Rectangle2D b = outline.getBounds2D();
            // Shifts the glyph box so that its top-left corner is at (0, 0), matching the
            // multi-line branch.
            scratchTransform.translate(-b.getX(), -b.getY());
            outline.transform(scratchTransform);
            }
        else
            {
            final Shape[] lines = new Shape[numLines];
            final Rectangle2D[] bounds = new Rectangle2D[numLines];

            double maxWidth = 0;

            for(int i = 0; i < numLines; i++)
                {
                final TextLayout tl = new TextLayout(st.nextToken(), font, frc);

                scratchTransform.translate(0, tl.getAscent());
                lines[i] = tl.getOutline(scratchTransform);
                scratchTransform.translate(0, tl.getDescent() + tl.getLeading());

                // if this line is wider than the prior lines, update maxWidth
                final Rectangle2D b = lines[i].getBounds2D();
                // Widths come from glyph bounds, not advances, so trailing spaces do not count.
                maxWidth = Math.max(maxWidth, b.getWidth());

                bounds[i] = b;
                }

            // align each line to center or right; left needs no adjustment
            if(alignment == 1)
                {
                for(int i = 0; i < numLines; i++)
                    {
                    final double halfGap = (maxWidth - bounds[i].getWidth()) / 2;
                    // setToTranslation discards the accumulated downward offset; that is safe
                    // because each line outline already holds its own offset.
                    scratchTransform.setToTranslation(halfGap, 0);
                    lines[i] = scratchTransform.createTransformedShape(lines[i]);
                    }
                }
            else if(alignment == 2)
                {
                for(int i = 0; i < numLines; i++)
                    {
                    final double adjust = maxWidth - bounds[i].getWidth();
                    scratchTransform.setToTranslation(adjust, 0);
                    lines[i] = scratchTransform.createTransformedShape(lines[i]);
                    }
                }

            // add the aligned line shapes as subshapes
            outline = new GeneralPath();
            for(int i = 0; i < numLines; i++)
                outline.append(lines[i], false);

            final Rectangle2D b = outline.getBounds2D();
            scratchTransform.setToTranslation(-b.getX(), -b.getY());    // position top/left at (0, 0)
            outline.transform(scratchTransform);
            }

        // The stored transform is applied last, so it always acts on text whose top-left corner is
        // at (0, 0).
        outline.transform(transform);
        boundsPath = new GeneralPath(outline.getBounds2D());
        }

// -----------------------------------------------------------------------------------------------------

    @Override
    public final ArrayList getRecords()
        {
        // The color is written with getRGB, so alpha is kept, and scaleX, rotation and skew go in
        // the slots the record constructor reads back.
        final ShapeRecord record = new ShapeRecord((byte) 11, AppUtil.singletonIntList(id), color.getRGB(), scaleX, rotation, skew, getState());
        // Wrapped in an ArrayList because Collections.singletonList returns an immutable list.
        return new ArrayList(Collections.singletonList(record));
        }

    @Override
    public final Rectangle2D getBounds()
        {
        // After a rotation this is the box around the rotated rectangle, so it is larger than the
        // text itself.
        return boundsPath.getBounds2D();
        }

    @Override
    public final ColoredShape hitTest(final double x, final double y)
        {
        // Tests the bounding path, not the glyphs, so a point between letters still hits.
        if(boundsPath.contains(x, y))
            return this;
        return null;
        }

// -----------------------------------------------------------------------------------------------------

    @Override
    public final void translate(final double deltaX, final double deltaY)
        {
        // transform, boundsPath and outline must always receive the same transform; otherwise
        // getState would disagree with what is drawn.
        scratchTransform.setToTranslation(deltaX, deltaY);
        transform.preConcatenate(scratchTransform);
        boundsPath.transform(scratchTransform);
        outline.transform(scratchTransform);

        // additionally scale/rotate by the drag distance when enabled
        if(scaleX != 0 || rotation != 0)
            {
            // Drag length; for example, a delta of (3, 4) gives 5. It is never negative, so the
            // signs of scaleX and rotation set the direction.
            final double distance = Math.sqrt(deltaX * deltaX + deltaY * deltaY);

            // prepare for scaling
            Rectangle2D b;
            // Bounds are measured after the move, so scaling and rotation pivot on the moved
            // center.
            final double w = (b = boundsPath.getBounds2D()).getWidth();
            final double h = b.getHeight();
            final double midX = b.getX() + w / 2;
            final double midY = b.getY() + h / 2;

            // scaling is calculated relative to diagonal
            if(scaleX != 0)
                {
                final double diagonal = Math.sqrt(w * w + h * h);   // diagonal of the bounding rectangle
                // Example: diagonal 100, distance 5 and scaleX 2 give (100 + 10) / 100 = 1.1.
                final double relative = (diagonal + distance * scaleX) / diagonal;

                // Scaling around the center keeps midX and midY valid for the rotation below.
                scratchTransform.setToTranslation(midX, midY);
                scratchTransform.scale(relative, relative);     // constrained
                scratchTransform.translate(-midX, -midY);           // restore

                transform.preConcatenate(scratchTransform);
                boundsPath.transform(scratchTransform);
                outline.transform(scratchTransform);
                }

            // rotation around the center, proportional to the drag distance
            if(rotation != 0)
                {
                // rotation is in degrees per unit of drag; distance 10 with rotation 1.5 gives 15
                // degrees.
                final double radRotation = Math.toRadians(distance * rotation);

                scratchTransform.setToRotation(radRotation, midX, midY);
                transform.preConcatenate(scratchTransform);
                boundsPath.transform(scratchTransform);
                outline.transform(scratchTransform);
                }
            }
        }

    @Override
    public final void resize(final double anchorX, final double anchorY, final double distanceX, final double distanceY)
        {
        // With a skew, the shape first turns around the anchor by distance times skew degrees,
        // where distance is the hypotenuse of the two arguments.
        if(skew == 0)
            setAnchorPoint(anchorX, anchorY);
        else
            {
            setAnchorPoint(-995, -995);
            final double distance = Math.sqrt(distanceX * distanceX + distanceY * distanceY);

            final double radRotation = Math.toRadians((distance * skew));

            scratchTransform.setToRotation(radRotation, anchor.getX(), anchor.getY());
            transform.preConcatenate(scratchTransform);
            boundsPath.transform(scratchTransform);
            outline.transform(scratchTransform);
            }

        // distanceX and distanceY act as scale factors around the anchor; 2 and 1 double the width
        // away from the anchor and leave the height unchanged.
        scratchTransform.setToTranslation(anchor.getX(), anchor.getY());
        scratchTransform.scale(distanceX, distanceY);
        scratchTransform.translate(-anchor.getX(), -anchor.getY());     // restore

        transform.preConcatenate(scratchTransform);
        boundsPath.transform(scratchTransform);
        outline.transform(scratchTransform);
        }

    @Override
    public final void rotate(final double anchorX, final double anchorY, final double angle)
        {
        setAnchorPoint(anchorX, anchorY);
        // AffineTransform takes radians, so angle must be in radians, unlike the degree-based
        // rotation in translate.
        scratchTransform.setToRotation(angle, anchor.getX(), anchor.getY());
        transform.preConcatenate(scratchTransform);
        boundsPath.transform(scratchTransform);
        outline.transform(scratchTransform);
        }

    @Override
    public final void mirror(final double anchorX, final double anchorY, final boolean horizontal)
        {
        setAnchorPoint(anchorX, anchorY);

        scratchTransform.setToTranslation(anchor.getX(), anchor.getY());
        // true flips y, mirroring across the horizontal line through the anchor. This local scaleX
        // hides the field of the same name.
        final int scaleX = horizontal ?  1 : -1;
        final int scaleY = horizontal ? -1 :  1;
        scratchTransform.scale(scaleX, scaleY);
        scratchTransform.translate(-anchor.getX(), -anchor.getY());     // restore

        transform.preConcatenate(scratchTransform);
        boundsPath.transform(scratchTransform);
        outline.transform(scratchTransform);
        }

// -----------------------------------------------------------------------------------------------------

    @Override
    public final void applyTransform(final AffineTransform at)
        {
        // Pre-concatenation makes at act after all earlier edits, in the same space as outline.
        transform.preConcatenate(at);
        boundsPath.transform(at);
        outline.transform(at);
        }

// -----------------------------------------------------------------------------------------------------

    @Override
    public final GeneralPath getPath()
        {
        // The live path is returned, not a copy; TextPreviewPanel copies it before moving it.
        return outline;     // includes transform (applied during layout())
        }

// -----------------------------------------------------------------------------------------------------

    public final TextItem getState()
        {
        // Carries the accumulated transform, so a shape built from this state reproduces the
        // current placement through layout.
        return new TextItem(text, font, alignment, transform);
        }

    public final GeneralPath getBoundsPath()
        {
        // The live path, which later edits keep changing.
        return boundsPath;
        }
    }
