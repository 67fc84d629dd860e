import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;

/**
* Contains any type of editable shapes.
*/

final class GroupShape extends ShapeBase
{
    /**
    * Creates empty group.
    */
    public GroupShape(int theId, boolean isLocked)
    {
        this(theId, isLocked, null);
    }
    
    
    public GroupShape(int theId, boolean isLocked, Movie theLayer)
    {
        super(theId);
        locked = isLocked;
        layer = theLayer;
        // children for drawing
        children = new ArrayList();
        // flattened children for mouse select
        flattened = new ArrayList();
    }
    
    
    /**
    * @param theHandles - records as created by getRecords(), root group last
    */
    public GroupShape(ArrayList theHandles)
    {
        // Placeholder id; the real id is read from the last record further down.
        super(0);
        // maps shape ids to edit shapes
        HashMap shapes = new HashMap();
        // build shapes
        for(int i = 0; i < theHandles.size() - 1; i++)
        {
            ShapeRecord sr = (ShapeRecord)(theHandles.get(i));
            // if shape type, make shape object, add to list
            if(sr.type == 10)
            {
                PathShape vs = new PathShape(sr);
                // Shapes are keyed by getId(), which carries the shape's id; member ids in
                // sr.data must equal these Integer keys.
                shapes.put(new Integer(vs.getId()), vs);
            }
            // if text type, same
            else if(sr.type == 11)
            {
                TextShape vt = new TextShape(sr);
                shapes.put(new Integer(vt.getId()), vt);
            }// same for image shape
            else if(sr.type == 12)
            {
                ImageShape vs = new ImageShape(sr);
                shapes.put(new Integer(vs.getId()), vs);
            }
            // if group, make edit group, add recursively
            else
            {
                // make group
                GroupShape g = new GroupShape(AppUtil.firstInt(sr.points),
                    AppUtil.intToBool(sr.getX1Bits()));
                g.setScaleX(sr.getY1());
                g.setRotation(sr.getX2());
                g.setSkew(sr.getY2());
                // add member shapes, may be groups
                ArrayList grefids = (ArrayList)(sr.data);
                for(int j = 0; j < grefids.size(); j++)
                {
                    // An id with no built shape adds a null child.
                    g.addChild((ShapeBase)(shapes.get(grefids.get(j))));
                }
                shapes.put(new Integer(g.getId()), g);
            }
        }
        // this group is made from the last record
        ShapeRecord sr = (ShapeRecord)(theHandles.get(theHandles.size() - 1));
        // children for drawing
        children = new ArrayList();
        // flattened children for mouse select
        flattened = new ArrayList();
        id = AppUtil.firstInt(sr.points);
        locked = AppUtil.intToBool(sr.getX1Bits());
        scaleX = sr.getY1();
        rotation = sr.getX2();
        skew = sr.getY2();
        // get member ids, recursively get shapes
        ArrayList grefids = (ArrayList)(sr.data);
        for(int j = 0; j < grefids.size(); j++)
        {
            addChild((ShapeBase)(shapes.get(grefids.get(j))));
        }
        // release
        shapes.clear();
    }
    
    
    /**
    * Assigns ids to children first, then to this group.
    * @return next free id
    */
    @Override
    public final int assignIds(int theNextId)
    {
        // Ids are assigned post-order: a group whose two children take one id each, starting at 5,
        // gives them 5 and 6, takes 7 itself and returns 8.
        int id = theNextId;
        // map child ids
        for(int i = 0; i < children.size(); i++)
        {
            id = ((ShapeBase)(children.get(i))).assignIds(id);
        }
        // set own id
        this.id = id++;
        return id;
    }
    
    
    /**
    * Records of all children, then this group's own record unless its id is
    * -1.
    */
    @Override
    public final ArrayList getRecords()
    {
        ArrayList hl = new ArrayList(children.size() + 1);
        // add children first
        for(int i = 0; i < children.size(); i++)
        {
            ArrayList ch = ((ShapeBase)(children.get(i))).getRecords();
            {
                hl.addAll(ch);
            }
        }
        // The own record follows the children so the constructor can resolve its member ids; the
        // root's record ends the list.
        if(id != -1)
        {
            // add own handle
            hl.add(new ShapeRecord((byte)22, AppUtil.singletonIntList(id),
                AppUtil.boolToInt(locked), scaleX, rotation,
                skew, AppUtil.collectIds(children)));
        }
        return hl;
    }
    
    
    /**
    * Union of the flattened children's bounds.
    */
    @Override
    public final Rectangle2D getBounds()
    {
        // union children
        ArrayList list = flatten();
        // init box to first
        Rectangle2D rect = ((ColoredShape)(list.get(0))).getBounds();
        // add rest
        for(int i = 1; i < list.size(); i++)
        {
            rect.add(((ColoredShape)(list.get(i))).getBounds());
        }
        return rect;
    }
    
    
    /**
    * @return top-most hit shape or null
    */
    @Override
    public final ColoredShape hitTest(double x, double y)
    {
        ArrayList list = flatten();
        // start at top
        for(int i = list.size() - 1; i >= 0; i--)
        {
            ColoredShape edit = (ColoredShape)(list.get(i));
            // return top-most
            ColoredShape hit = edit.hitTest(x, y);
            if(hit != null)
            {
                return hit;
            }
        }
        // none
        return null;
    }
    
    
    /**
    * Drags children, then scales and rotates them by the drag length.
    */
    @Override
    public final void translate(double dx, double dy)
    {
        for(int i = 0; i < children.size(); i++)
        {
            ((ShapeBase)(children.get(i))).translate(dx, dy);
        }
        // scale and rotate when this shape drags
        if(scaleX != 0 || rotation != 0)
        {
            // magnitude of drag
            double drag = Math.sqrt(dx * dx + dy * dy);
            // pivot
            Rectangle2D rect = getBounds();
            // Bounds are taken after the children moved, so the pivot is the centre of the moved
            // box.
            double w = rect.getWidth();
            double h = rect.getHeight();
            double anchorX = rect.getX() + w / 2;
            double anchorY = rect.getY() + h / 2;
            // scale
            if(scaleX != 0)
            {
                // $logic scale is ratio
                double scale = (Math.sqrt(w * w + h * h) + drag * scaleX) /
                    Math.sqrt(w * w + h * h);
                // Example: a 30 by 40 box has diagonal 50; a drag of 10 with scaleX 0.5 gives a
                // ratio of (50 + 5) / 50 = 1.1.
                for(int i = 0; i < children.size(); i++)
                {
                    ((ShapeBase)(children.get(i))).resize(anchorX, anchorY,
                        scale, scale);
                }
            }
            // rotate
            if(rotation != 0)
            {
                // apply to children
                double angle = Math.toRadians(drag * rotation);
                // The angle is drag times rotation in degrees: a drag of 10 with rotation 2 turns
                // the children 20 degrees.
                for(int i = 0; i < children.size(); i++)
                {
                    ((ShapeBase)(children.get(i))).rotate(anchorX, anchorY,
                        angle);
                }
            }
        }
    }
    
    
    /**
    * Scales children and anchor.
    */
    @Override
    public final void resize(double pivotX, double pivotY, double scaleX,
    double scaleY)
    {
        // scale anchor
        if(skew == 0)
        {
            setAnchorPoint(pivotX, pivotY);
        }
        else
        {
            // fixed anchor, rotate children by scale length times skew
            setAnchorPoint(-995.0, -995.0);
            // Example: scaleX 0.6 and scaleY 0.8 give length 1.0, so skew 15 rotates the children
            // 15 degrees before they are resized.
            double skewDegrees = Math.sqrt(scaleX * scaleX + scaleY * scaleY) *
                skew;
            double skewRadians = Math.toRadians(skewDegrees);
            for(int i = 0; i < children.size(); i++)
            {
                ((ShapeBase)(children.get(i))).rotate(anchor.getX(),
                    anchor.getY(), skewRadians);
            }
        }
        // Children scale about the anchor as just set, not directly about the given pivot.
        for(int i = 0; i < children.size(); i++)
        {
            ((ShapeBase)(children.get(i))).resize(anchor.getX(), anchor.getY(),
                scaleX, scaleY);
        }
    }
    
    
    /**
    * Rotates children and moves anchor.
    */
    @Override
    public final void rotate(double pivotX, double pivotY, double angle)
    {
        // update anchor
        setAnchorPoint(pivotX, pivotY);
        for(int i = 0; i < children.size(); i++)
        {
            ((ShapeBase)(children.get(i))).rotate(anchor.getX(), anchor.getY(),
                angle);
        }
    }
    
    
    /**
    * Mirrors children and anchor.
    */
    @Override
    public final void mirror(double pivotX, double pivotY, boolean horiz)
    {
        // update anchor
        setAnchorPoint(pivotX, pivotY);
        for(int i = 0; i < children.size(); i++)
        {
            ((ShapeBase)(children.get(i))).mirror(anchor.getX(), anchor.getY(),
                horiz);
        }
    }
    
    
    /**
    * Transforms all children.
    */
    @Override
    public final void applyTransform(AffineTransform theAxf)
    {
        for(int i = 0; i < children.size(); i++)
        {
            ((ShapeBase)(children.get(i))).applyTransform(theAxf);
        }
    }
    
    
    public final boolean isLocked()
    {
        return locked;
    }
    
    
    public final ArrayList getChildren()
    {
        return children;
    }
    
    
    /**
    * Removes all children.
    */
    public final void clearChildren()
    {
        children.clear();
        markDirty();
    }
    
    
    public final void addChild(ShapeBase theEdit)
    {
        children.add(theEdit);
        markDirty();
    }
    
    
    /**
    * <code>theIndex</code> is not checked.
    */
    public final void insertChild(int theIndex, ShapeBase theEdit)
    {
        // theIndex must be 0 to size; other values throw IndexOutOfBoundsException.
        children.add(theIndex, theEdit);
        markDirty();
    }
    
    
    public final boolean canMoveForward(ShapeBase theChild)
    {
        // A shape that is not a child gives index -1, so both checks answer false.
        int index = children.indexOf(theChild);
        // without an id the first child stays at the bottom
        if(id == -1)
        {
            return index < children.size() - 1 && index > 0;
        }
        else
        {
            return index < children.size() - 1 && index >= 0;
        }
    }
    
    
    public final boolean canMoveBackward(ShapeBase theChild)
    {
        int index = children.indexOf(theChild);
        // without an id the first child stays at the bottom
        if(id == -1)
        {
            return index > 1;
        }
        else
        {
            return index > 0;
        }
    }
    
    
    /**
    * Moves <code>theShape</code> forward.
    * @return union of both swapped shapes' bounds
    */
    public final Rectangle2D swapForward(ShapeBase theShape)
    {
        // move forward (up)
        int index = children.indexOf(theShape);
        // Call only when canMoveForward is true; for the last or a missing child, swap indexes
        // outside the list and throws.
        return swap(index, index + 1);
    }
    
    
    /**
    * Moves <code>theShape</code> backward.
    * @return union of both swapped shapes' bounds
    */
    public final Rectangle2D swapBackward(ShapeBase theShape)
    {
        // move backward (down)
        int index = children.indexOf(theShape);
        // Call only when canMoveBackward is true; otherwise an index below 0 throws.
        return swap(index, index - 1);
    }
    
    
    private Rectangle2D swap(int theSource, int theIndex)
    {
        ShapeBase e1 = (ShapeBase)(children.get(theSource));
        ShapeBase e2 = (ShapeBase)(children.get(theIndex));
        // swap
        children.set(theSource, e2);
        children.set(theIndex, e1);
        markDirty();
        // return union
        Rectangle2D rect = e1.getBounds();
        rect.add(e2.getBounds());
        return rect;
    }
    
    
    /**
    * Children with any sub-groups expanded.
    */
    public final ArrayList flatten()
    {
        // The cache is rebuilt only after markDirty; every method here that changes children calls
        // it.
        if(dirty)
        {
            flattened.clear();
            // expand sub-groups
            ListIterator iter = children.listIterator();
            while(iter.hasNext())
            {
                ShapeBase edit = (ShapeBase)(iter.next());
                if(edit instanceof GroupShape)
                {
                    flattened.addAll(((GroupShape)(edit)).flatten());
                }
                else
                {
                    flattened.add(edit);
                }
            }
            dirty = false;
        }
        // The cached list itself is returned, not a copy, so callers must not change it.
        return flattened;
    }
    
    
    /**
    * Marks this group and any above.
    */
    private void markDirty()
    {
        dirty = true;
        if(parent != null)
        {
            // Ancestors hold this group's shapes in their own flattened lists, so they must
            // rebuild too.
            parent.markDirty();
        }
    }
    
    
    /**
    * Removes the child itself or, for an Integer, the top-most child with
    * that id.
    * @param theEditId - child or target id
    */
    public final void removeChild(Object theEditId)
    {
        // Integer ids need this branch; passing one to List.remove(Object) would look for an equal
        // element, not an id.
        if(theEditId instanceof Integer)
        {
            int val = ((Integer)(theEditId)).intValue();
            // remove child
            for(int i = children.size() - 1; i >= 0; i--)
            {
                ShapeBase child = (ShapeBase)(children.get(i));
                if(child.getId() == val)
                {
                    children.remove(i);
                    break;
                }
            }
        }
        else
        {
            // Removes the first element equal to theEditId; no match leaves the list unchanged but
            // still marks it dirty.
            children.remove(theEditId);
        }
        markDirty();
    }
    
    
    /**
    * Finds id in group or child group.
    * @return topmost shape or null if no match
    */
    public final ShapeBase findById(Integer theId)
    {
        // theId must not be null. Direct children are checked before any sub-group, so a direct
        // match wins over a deeper one.
        int id = theId.intValue();
        // id self
        if(id == this.id)
        {
            return this;
        }
        // id top-most child
        for(int i = children.size() - 1; i >= 0; i--)
        {
            ShapeBase child = (ShapeBase)(children.get(i));
            if(child.getId() == id)
            {
                return child;
            }
        }
        // look in sub-groups
        for(int i = children.size() - 1; i >= 0; i--)
        {
            Object child = children.get(i);
            if(child instanceof GroupShape)
            {
                ShapeBase found = ((GroupShape)(child)).findById(theId);
                if(found != null)
                {
                    return found;
                }
            }
        }
        // none
        return null;
    }
    
    /**
    * Child shapes, bottom to top.
    */
    private ArrayList children;
    
    /**
    * Locked flag.
    */
    private boolean locked;
    
    /**
    * Children with sub-groups expanded to lowest level so that objects within
    * groups can be selected individually.
    */
    private ArrayList flattened;
    
    /**
    * Children changed, flatten.
    */
    private boolean dirty;
}// end GroupShape
