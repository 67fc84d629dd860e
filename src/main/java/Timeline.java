/*
 * Holds the edits recorded against one group as a list of ShapeRecord entries, and replays them
 * frame by frame to build and change that group's shapes. The stream constructor and write share
 * one binary layout, in which runs of matching special records are packed into blocks. During
 * playback, seek calls step once per elapsed interval. step passes records through isInactive and
 * executeCommand until one ends the frame, and deletes any record isInactive rejects; cursor,
 * offset and active carry the position between calls. isInactive must run before executeCommand
 * for each record, because its target lookup fills the shared selection list that the command then
 * acts on.
 */
import java.awt.Color;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.ListIterator;

/**
 * Every element is a ShapeRecord, and each read casts it back from the raw list.
 */
final class Timeline extends ArrayList implements TagTable {

    private Movie document;
    /**
     * Group that creation records add to and in which record ids are resolved; while it is null,
     * isInactive treats every record as inactive.
     */
    private GroupShape parent;
    /**
     * Id of that group, written to the stream; for a nested group, isInactive looks it up from the
     * document root to detect that the group was deleted.
     */
    private int groupId;
    /**
     * Collects the regions touched during one step when recording is on; step hands it to
     * document.addInvalidator when it is non-empty.
     */
    private DirtyRegion recorder;
    /**
     * Scratch list that noTargetsFound fills for the record being checked and that executeCommand
     * reads for the same record.
     */
    private ArrayList selection;
    /**
     * While false, commands that would end a frame return false instead, so everything between a
     * 60 and its 61 runs as one frame.
     */
    private boolean active;        // false inside a 60/61 block
    /**
     * It is -1 before any record has run; otherwise it is the index of the last record executed.
     */
    private int cursor;            // index of current ShapeRecord
    private int frameCount;        // number of frames in the record list
    private double interval;       // time period between frames
    private double startTime;      // start time of this timeline
    /**
     * Grows by interval on every step, so startTime + offset is the playback time already covered.
     */
    private double offset;         // time offset from start of record list

    /**
     * Shared setup for a fresh timeline: room for 256 records, cursor before the first record and
     * zero offset; parent, groupId and startTime are left for the caller.
     */
    private Timeline(Movie parent, double x, int y) {
        super(256);
        document = parent;
        interval = x;
        recorder = new DirtyRegion();
        selection = new ArrayList();
        active = true;
        cursor = -1;
        offset = 0.0;
    }

    /**
     * Starts an empty timeline at currentPos for the given layer, copying the layer's id so the
     * group can be found again after a reload.
     */
    public Timeline(Movie document, GroupShape selectedLayer,
                    double interval, double currentPos) {
        this(document, interval, 256);
        parent = selectedLayer;
        groupId = parent.getId();
        startTime = currentPos;
        frameCount = 0;
    }

    /**
     * Reads the layout that write produces: short group id, double start time, double interval,
     * int frame count, int record count, then the records. parent is not set here, so setParent
     * must be called before playback, or step deletes every record as inactive.
     */
    public Timeline(DataInputStream m, Movie parentDocument) {
        document = parentDocument;
        recorder = new DirtyRegion();
        selection = new ArrayList();
        active = true;
        cursor = -1;
        offset = 0.0;

        try {
            groupId = m.readShort();
            startTime = m.readDouble();
            interval = m.readDouble();
            frameCount = m.readInt();
            int numShapeEvents = m.readInt();
            // Capping at the bytes still available keeps an oversized count from preallocating
            // more slots than the stream can fill.
            this.ensureCapacity(Math.min(numShapeEvents, m.available()));
            // The loop counts records rather than stream entries, since one block entry can add
            // several records.
            while (size() < numShapeEvents) {
                byte type = m.readByte();
                // Type bytes of 80 and above go to ShapeRecord.readList, which returns a whole
                // run; lower types hold a single record.
                if (type >= 80) {
                    ArrayList repeatedRecords = ShapeRecord.readList(m, type);
                    this.addAll(repeatedRecords);
                } else {
                    ShapeRecord shape = new ShapeRecord(m, type);
                    this.add(shape);
                }
            }
        } catch (Throwable t) {
            // EOF and other I/O errors leave through rethrow as unchecked throwables, so the
            // constructor declares none.
            throw rethrow(t);
        }
    }

    /**
     * Writes the header in the order the stream constructor reads it, followed by the records.
     */
    public final void write(DataOutputStream m) {
        try {
            m.writeShort(groupId);
            m.writeDouble(startTime);
            m.writeDouble(interval);
            m.writeInt(frameCount);
            // The reader loops on this total record count, not on the number of stream entries.
            m.writeInt(size());

            // runs of matching records are written as one block
            int i = 0;
            while (i < size()) {
                ShapeRecord s = (ShapeRecord) this.get(i);
                // A special record starts a block that collects it and each following record it
                // matches; the inner break stops get(i) from running past the last record.
                if (s.isSpecial()) {
                    ArrayList block = new ArrayList(64);
                    while (s.matches((ShapeRecord) this.get(i))) {
                        block.add(this.get(i));
                        i++;
                        if (i >= size())
                            break;
                    }
                    // The block is written as one entry, which the reader expands with
                    // ShapeRecord.readList.
                    ShapeRecord.writeList(m, block);
                } else {
                    // Plain records are written one at a time.
                    s.write(m);
                    i++;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * A zero interval makes seek run one step per call instead of one per elapsed interval.
     */
    public final boolean hasZeroInterval() {
        return (interval == 0.0);
    }

    public final double getInterval() {
        return interval;
    }

    public final void setInterval(double i) {
        interval = i;
    }

    public final double getStartTime() {
        return startTime;
    }

    public final void setStartTime(double d) {
        startTime = d;
    }

    public final double getOffset() {
        return offset;
    }

    /**
     * For example, 12 frames at 0.5 give 6.0, and with startTime 2.0 getEndTime returns 8.0.
     */
    public final double getDuration() {
        return frameCount * interval;
    }

    public final double getEndTime() {
        return startTime + getDuration();
    }

    public final void setDocument(Movie d) {
        document = d;
    }

    public final void setParent(GroupShape selectedLayer) {
        parent = selectedLayer;
    }

    public final void setGroupId(int a) {
        groupId = a;
    }

    public final int getGroupId() {
        return groupId;
    }

    /**
     * seek uses this to call document.startLayer before the first record runs.
     */
    public final boolean isAtStart() {
        return (cursor == -1);
    }

    /**
     * On an empty list size()-1 is -1, so the timeline is at its start and at its end at once.
     */
    public final boolean isAtEnd() {
        return (cursor == (this.size() - 1));
    }

    public final void seekEnd() {
        // Marks every record as already executed without running any of them.
        cursor = this.size() - 1;
    }

    public final void reset() {
        // Only the playback position and the 60/61 flag are rewound; shapes already changed by
        // earlier steps stay changed.
        cursor = -1;
        offset = 0.0;
        active = true;
    }

    /**
     * Returns true when the first record has type 62.
     */
    public final boolean startsWithLoad() {
        // On an empty list get(0) throws, and that is reported as false.
        try {
            return (62 == ((ShapeRecord) this.get(0)).type);
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Returns true when some record has a type not in the given list.
     */
    public final boolean hasOpcodeNotIn(byte[] a) {
        boolean notListed;
        // Each record type is checked against the whole array; an empty array makes any non-empty
        // timeline return true, and an empty timeline returns false.
        for (int i = 0; i < size(); i++) {
            byte b = ((ShapeRecord) this.get(i)).type;
            notListed = true;
            for (int j = 0; j < a.length; j++) {
                if (b == a[j]) {
                    notListed = false;
                    break;
                }
            }
            if (notListed)
                return true;
        }
        return false;
    }

    /**
     * Returns the records whose type is in the given list.
     */
    public final ArrayList filterByOpcode(byte[] a) {
        ArrayList list = new ArrayList();
        for (int i = 0; i < size(); i++) {
            ShapeRecord s = (ShapeRecord) this.get(i);
            for (int j = 0; j < a.length; j++) {
                // The break keeps a record from being added twice when a type appears twice in the
                // array; the output keeps timeline order.
                if (s.type == a[j]) {
                    list.add(s);
                    break;
                }
            }
        }
        return list;
    }

    /**
     * Removes references to an object from the records after the given time.
     *
     * @param refId unique identifier of deleted object to be dereferenced
     * @param time  time from which records are searched
     */
    public final void removeReferenceFrom(int refId, double time) {
        // No record at or after the end time can refer to the object.
        if (time >= getEndTime())
            return;
        // The scan starts at the first record when time is at or before startTime; otherwise it
        // starts at the record after cursor, so the timeline must already have been played to
        // time.
        ListIterator it = this.listIterator((time <= startTime) ? 0 : cursor + 1);
        while (it.hasNext()) {
            ShapeRecord s = (ShapeRecord) it.next();
            // Creation records 10, 11 and 12 keep their ids, since those name the shapes they
            // create.
            if (s.type != 10 && s.type != 11 && s.type != 12) {
                if (s.points != null) {
                    ArrayList pointlist = s.points;
                    ListIterator p = pointlist.listIterator();
                    Integer i;
                    while (p.hasNext()) {
                        i = (Integer) p.next();
                        // Every occurrence of the id is removed, not only the first.
                        if (refId == i.intValue()) {
                            p.remove();
                        }
                    }
                    // A record left with no target ids can no longer apply to anything, so it is
                    // dropped and the group check is skipped.
                    if (pointlist.size() == 0) {
                        it.remove();
                        continue;
                    }
                }
                // Group records also hold member ids in data, which are scrubbed the same way; the
                // group record stays even if no ids remain.
                if (s.type == 22) {
                    ArrayList children = (ArrayList) s.data;
                    ListIterator c = children.listIterator();
                    Integer i;
                    while (c.hasNext()) {
                        i = (Integer) c.next();
                        if (refId == i.intValue()) {
                            c.remove();
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes the records that fall between start and end
     * and shifts later records back.
     */
    public final void cutRange(double start, double end) {
        // Works in playback time: where the range lies against the timeline's start and end
        // decides which of four cases applies.
        double endTime;
        // A range wholly before the timeline only pulls the start earlier by the range's length:
        // startTime 10 and a cut from 2 to 5 give startTime 7.
        if (end <= startTime) {
            startTime -= (end - start);
            return;
        }
        endTime = getEndTime();
        if (start >= endTime)
            return;

        // A range that covers the whole timeline empties it.
        if (start <= startTime && end >= endTime) {
            this.clear();
        } else {
            // The other cases find record indexes by stepping from the start without recording, so
            // the stepped records are applied to the group's shapes, and any record rejected by
            // isInactive is deleted along the way.
            reset();
            if (start <= startTime) {
                // Range overlaps the start: step until playback reaches end, drop everything run
                // so far and move the start to start. With startTime 4, interval 1 and a cut from
                // 2 to 6, two steps give offset 2, the first two frames go and startTime becomes
                // 2.
                while (startTime + offset < end)
                    step(false);
                removeRange(0, cursor + 1);
                startTime = start;
            } else if (end >= endTime) {
                // Range overlaps the end: keep the frames before start and drop the rest.
                while (startTime + offset < start)
                    step(false);
                removeRange(cursor + 1, size());
            } else {
                while (startTime + offset < start)
                    step(false);
                // Range lies inside: remember the first record past start, step on to end and drop
                // the records in between.
                int index = cursor + 1;
                while (startTime + offset < end)
                    step(false);
                removeRange(index, cursor + 1);
            }
        }
        // Removal invalidates cursor and offset, and recount runs after reset so that it starts
        // with active true.
        reset();
        recount();
    }

    /**
     * Takes the shape-creating and grouping records out of the timeline.
     *
     * @return the resulting record list
     */
    public final ArrayList flatten() {
        // Changes this timeline as well as building a new list. Creation and group records are
        // removed here; the returned list gets the targets' own records, the group records and the
        // merged runs.
        ArrayList generatedTimeline = new ArrayList();
        ArrayList idList = new ArrayList();
        ShapeRecord s;
        Integer id;
        ListIterator l = this.listIterator();
        ListIterator i;

        // remove records of types 10, 11, 12 and 22
        // and note their ids for removal from other records
        while (l.hasNext()) {
            s = (ShapeRecord) l.next();
            // For these types the first entry of points is the id of the created shape or new
            // group, which is resolved in parent, so parent must be set.
            if (s.type == 10 || s.type == 11 ||
                    s.type == 12 || s.type == 22) {
                // grab first id from sequence
                id = (Integer) s.points.get(0);
                ShapeBase target = parent.findById(id);
                if (target != null) {
                    if (s.type == 22) {
                        generatedTimeline.add(s);
                    } else {
                        // A created shape that still exists contributes its own record list from
                        // getRecords in place of the creation record.
                        generatedTimeline.addAll(target.getRecords());
                    }
                }
                // The id is noted even when the target is gone, so later references to it are
                // still removed.
                idList.add(id);
                l.remove();
            }
        }

        // drop references to the removed ids from the remaining records
        l = idList.listIterator();
        // Any record left without ids is removed, as in removeReferenceFrom.
        while (l.hasNext()) {
            id = (Integer) l.next();
            i = this.listIterator();
            while (i.hasNext()) {
                s = (ShapeRecord) i.next();
                if (s.points != null) {
                    ListIterator j = s.points.listIterator();
                    while (j.hasNext()) {
                        if (id.equals(j.next())) {
                            j.remove();
                        }
                    }
                    if (s.points.size() == 0) {
                        i.remove();
                    }
                }
            }
        }

        // merge runs of matching records
        int k = 0;
        while (k < size()) {
            s = (ShapeRecord) this.get(k);
            // copyReset gives a fresh record, and accumulate folds each record of the run into it,
            // starting with s itself, so the run becomes one record.
            if (s.isSpecial()) {
                ShapeRecord s2 = s.copyReset();
                while (((ShapeRecord) this.get(k)).matches(s)) {
                    s2.accumulate((ShapeRecord) this.get(k));
                    k++;
                    if (k >= size())
                        break;
                }
                generatedTimeline.add(s2);
            } else {
                // Old 60/61 markers are dropped because the whole result gets one new pair below.
                if (s.type != 60 && s.type != 61)
                    generatedTimeline.add(s);
                k++;
            }
        }

        // bracket the list with 60/61 markers
        if (generatedTimeline.size() > 1) {
            // With more than one record, the pair makes executeCommand treat the whole list as one
            // frame, since 60 turns active off and only 61 ends the frame.
            generatedTimeline.add(0, ShapeRecord.forType((byte) 60));
            generatedTimeline.add(ShapeRecord.forType((byte) 61));
        }

        return generatedTimeline;
    }

    /**
     * Removes the last block of records from the timeline.
     *
     * @return the removed records, or null when the timeline is empty
     */
    public final ArrayList popBlock() {
        if (size() == 0) {
            return null;
        }

        // select commands to pop into temporary buffer
        int k = size() - 1;
        ShapeRecord s = (ShapeRecord) this.get(k);
        switch (s.type) {
            // The last record decides how far back the block reaches. A 61 pulls in everything
            // back to the nearest earlier 60: for [A, 60, B, C, 61], k stops at 1 and four records
            // are returned. With no 60, k ends at 0 and the whole list is popped. A type from 80
            // to 89 pulls in the run it matches, and any other record is popped alone.
            case 61:
                // walk back to the opening 60 marker
                while (--k >= 0) {
                    if (((ShapeRecord) this.get(k)).type == 60)
                        break;
                }
                // backed past the start, so increment back to it
                if (k < 0)
                    k++;
                break;
            case 80:
            case 81:
            case 82:
            case 83:
            case 84:
            case 85:
            case 86:
            case 87:
            case 88:
            case 89:
                // backtrack past a run of matching records
                while (--k >= 0) {
                    if (!s.matches((ShapeRecord) this.get(k)))
                        break;
                }
                // The loop stops one past the run, on a non-matching record or at -1, so k moves
                // forward to the run's first record.
                k++;
                break;
            default:
                break;
        }

        // The removed records are returned in their original order in a new list.
        ArrayList copy = new ArrayList(this.size() - k);
        for (int i1 = k; i1 < size(); i1++) {
            copy.add(this.get(i1));
        }
        this.removeRange(k, this.size());

        // The remaining records count as already executed, so playback continues after them.
        cursor = size() - 1;

        return copy;
    }

    /**
     * Recalculates the number of frames in the record list.
     */
    public final void recount() {
        // Counts the records that end a frame in executeCommand: the frame-ending types count only
        // while active is true, and 61 always counts. The shared active flag is read and updated
        // as the loop goes, so the count depends on its value on entry, which cutRange sets to
        // true with reset.
        frameCount = 0;
        ShapeRecord s;
        boolean updateFlag;
        for (int i = 0; i < size(); i++) {
            s = (ShapeRecord) this.get(i);
            switch (s.type) {
                case 10:
                case 11:
                case 12:
                case 24:
                case 26:
                case 27:
                case 28:
                case 29:
                case 40:
                case 42:
                case 43:
                case 80:
                case 81:
                case 82:
                case 83:
                case 84:
                case 85:
                case 86:
                case 87:
                case 88:
                case 89:
                    // For [10, 60, 81, 81, 61, 24] the count is 3: the 10, the 61 and the 24.
                    updateFlag = active;
                    break;
                // Falls through to the default, so a 60 both turns active off and is not counted.
                case 60:
                    active = false;
                default:
                    updateFlag = false;
                    break;
                case 61:
                    active = true;
                    updateFlag = true;
                    break;
            }
            if (updateFlag) {
                frameCount++;
            }
        }
    }

    /**
     * Replays all records into the given group,
     * then restores the timeline's state.
     */
    public final void replay(GroupShape p) {
        // save current state
        GroupShape holdParent = parent;
        // Cursor and offset are saved so a replay into another group leaves this timeline's own
        // playback where it was; active and selection are not saved.
        int holdCursor = cursor;
        double holdOffset = offset;
        // replay from the start into the given group
        parent = p;
        // With parent swapped, ids resolve in p and new shapes go into p. Every record runs
        // without recording regions, and records rejected by isInactive are skipped here rather
        // than deleted as in step.
        cursor = -1;
        ShapeRecord s;
        while (++cursor < size()) {
            s = (ShapeRecord) this.get(cursor);
            if (isInactive(s))
                continue;
            executeCommand(s, false);
        }
        // restore saved state
        parent = holdParent;
        cursor = holdCursor;
        offset = holdOffset;
    }

    /**
     * Runs the timeline up to the given playback time.
     *
     * @param t target time
     * @param b whether to record changed regions
     */
    public final void seek(double t, boolean b) {
        // A finished timeline does nothing, so stopLayer is called only on the call that reaches
        // the end.
        if (isAtEnd())
            return;
        // Before startTime nothing runs.
        if (t >= startTime) {
            // startLayer is called only while no record has run yet.
            if (isAtStart())
                document.startLayer(this);
            if (interval == 0.0) {
                step(b);
            } else {
                // delta is the playback time not yet covered, and one step runs per whole interval
                // in it. With startTime 2, interval 0.5, offset 0 and t 3.2, delta is 1.2, two
                // steps run and 0.2 carries over to the next call.
                double delta = (t - startTime) - offset;
                while (delta >= interval) {
                    step(b);
                    delta -= interval;
                }
            }
        }
        if (isAtEnd()) {
            document.stopLayer(this);
        }
    }

    /**
     * Executes records until one ends the frame,
     * then advances the offset by one interval.
     *
     * @param b whether to record changed regions
     */
    public final void step(boolean b) {
        // Recording starts empty so the invalidator added below covers this frame only.
        if (b) {
            recorder.reset();
        }
        boolean loadFlag = false;

        // execute records
        ShapeRecord s;
        // Runs records until one ends the frame or the list runs out.
        while (++cursor < size() && !loadFlag) {
            s = (ShapeRecord) this.get(cursor);
            // cull orphaned/vanished members
            if (isInactive(s)) {
                // Deletes the record for good and moves cursor back, so the next increment lands
                // on the record that shifted into its place.
                this.remove(cursor--);
                continue;
            }
            // isInactive has just filled selection for this record, and executeCommand acts on it.
            loadFlag = executeCommand(s, b);
        }

        // The loop's last increment passes the record that ended the frame, or the list end, so
        // cursor steps back to the last record executed.
        cursor--;
        // The offset advances even when the list ran out without a frame-ending record.
        offset += interval;

        if (b && !recorder.isEmpty()) {
            document.addInvalidator(recorder);
        }
    }

    /**
     * Resolves each id in parent and keeps the shapes found, in id order, in selection; ids that
     * no longer resolve are skipped, so a command acts on the survivors. Returns true when none
     * resolve.
     */
    private boolean noTargetsFound(ArrayList l) {
        selection.clear();
        ListIterator i = l.listIterator();
        ShapeBase s;
        while (i.hasNext()) {
            s = parent.findById((Integer) i.next());
            if (s != null)
                selection.add(s);
        }
        return (selection.size() == 0);
    }

    private boolean isInactive(ShapeRecord s) {
        // Without a group nothing can run.
        if (parent == null)
            return true;
        // A nested group counts as deleted when its id is no longer found from the document root.
        if (parent.getParent() != null) {
            Integer id = new Integer(groupId);
            if (document.getRoot().findById(id) == null)
                return true;
        }
        // Creation, bracket and whole-group types need no targets; the others need at least one
        // resolved target, plus the extra checks below.
        switch (s.type) {
            case 10:
            case 11:
            case 12:
            case 60:
            case 61:
            case 80:
            case 89:
                return false;
            // Group records resolve their members from data, not from points.
            case 22:
                return noTargetsFound((ArrayList) s.data);
            case 23:
            case 24:
            case 25:
            case 26:
            case 29:
            case 40:
            case 81:
            case 82:
            case 83:
            case 84:
            case 85:
            case 86:
            case 87:
                return noTargetsFound(s.points);
            // Reordering is also inactive when the first target cannot move backward (27) or
            // forward (28).
            case 27:
                if (noTargetsFound(s.points))
                    return true;
                ShapeBase s2 = (ShapeBase) selection.get(0);
                return (!s2.getParent().canMoveBackward(s2));
            case 28:
                if (noTargetsFound(s.points))
                    return true;
                s2 = (ShapeBase) selection.get(0);
                return (!s2.getParent().canMoveForward(s2));
            // Node edits act on the first resolved target as a PathShape.
            case 41:
            case 42:
            case 43:
            case 88:
                if (noTargetsFound(s.points))
                    return true;
                PathShape cartoon = (PathShape) selection.get(0);
                // Also inactive when the stored selection does not match a segment of the path.
                return cartoon.isSegmentMismatch(s.getX1Bits(), s.getY1Bits());
            // A track record stays live only while the track named in data exists.
            case 62:
                return (document.getTracks().findTrack((String) s.data) == null);
            // Unknown types are inactive, so step deletes them.
            default:
                return true;
        }
    }

    /**
     * Applies one record to the shapes.
     *
     * @return true when the record ends the current frame
     */
    private boolean executeCommand(ShapeRecord s, boolean b) {
        // Commands that end a frame return active, so they do not end it inside a 60/61 block; 61
        // always ends one, and 22, 23, 25, 41, 60 and 62 never do. Every type other than 10 to 12,
        // 60 to 62, 80 and 89 reads the selection that isInactive just filled.
        ListIterator l;
        ShapeBase s1, s2;
        int i;
        switch (s.type) {
            // Creation records build the shape from the record, attach it at the end of parent and
            // link it back to parent.
            case 10:
                ShapeBase s0 = new PathShape(s);
                parent.addChild(s0);
                s0.setParent(parent);
                if (b)
                    recorder.addRegion(s0.getBounds());
                return active;
            case 11:
                s0 = new TextShape(s);
                parent.addChild(s0);
                s0.setParent(parent);
                if (b)
                    recorder.addRegion(s0.getBounds());
                return active;
            case 12:
                s0 = new ImageShape(s);
                parent.addChild(s0);
                s0.setParent(parent);
                if (b)
                    recorder.addRegion(s0.getBounds());
                return active;
            case 22:
                // gather the selection into a new group
                GroupShape group = new GroupShape(AppUtil.firstInt(s.points),
                        AppUtil.intToBool(s.getX1Bits()));
                // Group settings come from the record: the first point is the new group's id, x1
                // bits a flag, y1 the scale, x2 the rotation and y2 the skew; the members come
                // from selection, resolved from data.
                group.setScaleX(s.getY1());
                group.setRotation(s.getX2());
                group.setSkew(s.getY2());
                // i starts at the child count and ends as the index the last selected shape had
                // when it was removed.
                i = parent.getChildren().size();
                l = selection.listIterator();
                while (l.hasNext()) {
                    s1 = (ShapeBase) l.next();
                    i = parent.getChildren().indexOf(s1);
                    parent.removeChild(s1);
                    group.addChild(s1);
                    s1.setParent(group);
                }
                // The group takes that index if it is still in range, else it goes to the end.
                // From [A, B, C, D], grouping A and C leaves [B, G, D]; grouping B and D leaves
                // [A, C] with i at 2, so G is appended.
                if (i >= 0 && i <= parent.getChildren().size() - 1) {
                    parent.insertChild(i, group);
                } else {
                    parent.addChild(group);
                }
                group.setParent(parent);
                return false;
            case 23:
                // dissolve locked groups into the parent
                l = selection.listIterator();
                while (l.hasNext()) {
                    s1 = (ShapeBase) l.next();
                    // Children are inserted in order where the group sits, then the group is
                    // removed, so [A, G(x, y), B] becomes [A, x, y, B]. Selected shapes that are
                    // not locked groups are left alone.
                    i = parent.getChildren().indexOf(s1);
                    if (s1 instanceof GroupShape && ((GroupShape) s1).isLocked()) {
                        ListIterator l1 = ((GroupShape) s1).getChildren().listIterator();
                        while (l1.hasNext()) {
                            s2 = (ShapeBase) l1.next();
                            parent.insertChild(i++, s2);
                            s2.setParent(parent);
                        }
                        parent.removeChild(s1);
                    }
                }
                return false;
            // Each selected shape is removed from its own parent after its old bounds are
            // recorded.
            case 24:
                l = selection.listIterator();
                while (l.hasNext()) {
                    s1 = (ShapeBase) l.next();
                    if (b)
                        recorder.addRegion(s1.getBounds());
                    s1.getParent().removeChild(s1);
                }
                return active;
            // Only the first selected shape changes, and the fields map differently from 22: x1 is
            // the scale, y1 the rotation and x2 the skew.
            case 25:
                s1 = (ShapeBase) selection.get(0);
                s1.setScaleX(s.getX1());
                s1.setRotation(s.getY1());
                s1.setSkew(s.getX2());
                return false;
            case 26:
                // x1 bits are read as an ARGB value with its alpha kept.
                ColoredShape cs0 = (ColoredShape) selection.get(0);
                cs0.setColor(new Color(s.getX1Bits(), true));
                if (b)
                    recorder.addRegion(cs0.getBounds());
                return active;
            case 27:
                s1 = (ShapeBase) selection.get(0);
                // The swapped region is added whether or not recording is on.
                recorder.addRegion(s1.getParent().swapBackward(s1));
                return active;
            case 28:
                s1 = (ShapeBase) selection.get(0);
                recorder.addRegion(s1.getParent().swapForward(s1));
                return active;
            case 29:
                l = selection.listIterator();
                while (l.hasNext()) {
                    s1 = (ShapeBase) l.next();
                    if (b)
                        recorder.addRegion(s1.getBounds());
                    s1.mirror(s.getX1(), s.getY1(), AppUtil.intToBool(s.getX2Bits()));
                    if (b)
                        recorder.addRegion(s1.getBounds());
                }
                return active;
            case 40:
                PathShape cartoon = (PathShape) selection.get(0);
                if (b)
                    recorder.addRegion(cartoon.getBounds());
                cartoon.combinePath((GeneralPath) s.data, AppUtil.intToBool(s.getX1Bits()));
                if (b)
                    recorder.addRegion(cartoon.getBounds());
                return active;
            // Inserting a node records no region and never ends a frame, which is why recount does
            // not count 41.
            case 41:
                cartoon = (PathShape) selection.get(0);
                cartoon.setSelection(s.getX1Bits(), s.getY1Bits());
                cartoon.insertNodeAt(s.getX2(), s.getY2());
                return false;
            case 42:
                PathShape node = (PathShape) selection.get(0);
                if (b)
                    recorder.addRegion(node.getBounds());
                node.setSelection(s.getX1Bits(), s.getY1Bits());
                node.removeNode();
                if (b)
                    recorder.addRegion(node.getBounds());
                return active;
            case 43:
                node = (PathShape) selection.get(0);
                if (b)
                    recorder.addRegion(node.getBounds());
                node.setSelection(s.getX1Bits(), s.getY1Bits());
                node.smoothNode();
                if (b)
                    recorder.addRegion(node.getBounds());
                return active;
            case 60:
                active = false;
                return false;
            case 61:
                if (b) {
                    recorder.setFull();
                }
                active = true;
                return true;
            // The track action runs only when recording, so replay and the silent stepping in
            // cutRange never trigger it.
            case 62:
                if (b)
                    document.applyTrackAction(
                            s.getX1Bits(), (String) s.data);
                return false;
            // Clears the regions gathered so far in this step; with active true it also ends the
            // frame.
            case 80:
                if (b)
                    recorder.reset();
                return active;
            case 81:
                l = selection.listIterator();
                while (l.hasNext()) {
                    s1 = (ShapeBase) l.next();
                    if (b)
                        recorder.addRegion(s1.getBounds());
                    s1.translate(s.getX1(), s.getY1());
                    if (b)
                        recorder.addRegion(s1.getBounds());
                }
                return active;
            case 82:
                l = selection.listIterator();
                while (l.hasNext()) {
                    s1 = (ShapeBase) l.next();
                    if (b)
                        recorder.addRegion(s1.getBounds());
                    s1.resize(s.getX1(), s.getY1(), s.getX2(), s.getY2());
                    if (b)
                        recorder.addRegion(s1.getBounds());
                }
                return active;
            case 83:
                l = selection.listIterator();
                while (l.hasNext()) {
                    s1 = (ShapeBase) l.next();
                    if (b)
                        recorder.addRegion(s1.getBounds());
                    s1.rotate(s.getX1(), s.getY1(), s.getX2());
                    if (b)
                        recorder.addRegion(s1.getBounds());
                }
                return active;
            case 84:
                // move each shape's center toward a point, at most maxStep per axis
                AffineTransform af = new AffineTransform();
                // x1 is maxStep, and y1 and x2 give the target point.
                double maxStep = s.getX1();
                double refX = s.getY1(), refY = s.getX2();
                l = selection.listIterator();
                while (l.hasNext()) {
                    s1 = (ShapeBase) l.next();
                    Rectangle2D bounds = s1.getBounds();
                    double deltaX = refX - bounds.getCenterX(),
                            deltaY = refY - bounds.getCenterY();
                    if (deltaX == 0.0 && deltaY == 0.0)
                        continue;
                    // The test is per axis, but the shortened step has total length maxStep. With
                    // maxStep 5 and a delta of (30, 40), d is 0.1 and the move is (3, 4). A delta
                    // of (4, 4) passes the test and moves its full length of about 5.66.
                    if (Math.abs(deltaX) > maxStep || Math.abs(deltaY) > maxStep) {
                        // shorten the step to length maxStep
                        double d = maxStep / Math.sqrt((deltaX * deltaX) + (deltaY * deltaY));
                        deltaX *= d;
                        deltaY *= d;
                    }
                    if (b)
                        recorder.addRegion(bounds);
                    af.setToTranslation(deltaX, deltaY);
                    s1.applyTransform(af);
                    if (b)
                        recorder.addRegion(s1.getBounds());
                }
                return active;
            case 85:
                // scale the selection about a point
                af = new AffineTransform();
                // Applied right to left: shift the point (y1, x2) to the origin, scale both axes
                // by x1, then shift back, so that point stays fixed. Scaling by 2 about (10, 10)
                // sends (15, 10) to (20, 10).
                af.setToTranslation(s.getY1(), s.getX2());
                af.scale(s.getX1(), s.getX1());
                af.translate(-s.getY1(), -s.getX2());
                l = selection.listIterator();
                while (l.hasNext()) {
                    s1 = (ShapeBase) l.next();
                    if (b)
                        recorder.addRegion(s1.getBounds());
                    s1.applyTransform(af);
                    if (b)
                        recorder.addRegion(s1.getBounds());
                }
                return active;
            case 86:
                l = selection.listIterator();
                while (l.hasNext()) {
                    s1 = (ShapeBase) l.next();
                    if (b)
                        recorder.addRegion(s1.getBounds());
                    // Same call as 83, but with the fields taken in the order y1, x2, x1, the
                    // layout that 84, 85 and 89 use for amount and point.
                    s1.rotate(s.getY1(), s.getX2(), s.getX1());
                    if (b)
                        recorder.addRegion(s1.getBounds());
                }
                return active;
            case 87:
                Color color;
                l = selection.listIterator();
                while (l.hasNext()) {
                    s1 = (ShapeBase) l.next();
                    // Colored shapes are adjusted directly. Any other selected shape is treated as
                    // a group, and every ColoredShape from its flatten is adjusted, using all four
                    // bit fields.
                    if (s1 instanceof ColoredShape) {
                        cs0 = (ColoredShape) s1;
                        color = cs0.getColor();
                        cs0.setColor(AppUtil.adjustColor(color,
                                s.getX1Bits(),
                                s.getY1Bits(),
                                s.getX2Bits(),
                                s.getY2Bits()));
                    } else {
                        ArrayList paths = ((GroupShape) s1).flatten();
                        ListIterator p = paths.listIterator();
                        while (p.hasNext()) {
                            cs0 = (ColoredShape) p.next();
                            color = cs0.getColor();
                            cs0.setColor(AppUtil.adjustColor(color,
                                    s.getX1Bits(),
                                    s.getY1Bits(),
                                    s.getX2Bits(),
                                    s.getY2Bits()));
                        }
                    }
                    if (b)
                        recorder.addRegion(s1.getBounds());
                }
                return active;
            case 88:
                node = (PathShape) selection.get(0);
                if (b)
                    recorder.addRegion(node.getBounds());
                node.setSelection(s.getX1Bits(), s.getY1Bits());
                node.moveSelected(s.getX2(), s.getY2());
                if (b)
                    recorder.addRegion(node.getBounds());
                return active;
            case 89:
                // scale the whole group about a point
                af = new AffineTransform();
                af.setToTranslation(s.getY1(), s.getX2());
                af.scale(s.getX1(), s.getX1());
                af.translate(-s.getY1(), -s.getX2());
                // Uses the same fixed-point scaling as 85 but on parent itself, so no targets are
                // needed and the whole view is marked for redraw.
                parent.applyTransform(af);
                if (b)
                    recorder.setFull();
                return active;
            // Types without a case change nothing and do not end a frame.
            default:
                return false;
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // At the call sites T is inferred as RuntimeException, and the erased cast performs no
        // check, so the original throwable, checked or not, propagates. The declared return type
        // lets callers write throw rethrow(t).
        throw (T) thrown;
    }
}
