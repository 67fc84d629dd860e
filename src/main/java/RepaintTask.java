/**
 * When run, asks the new-shape dialog's library panel to repaint.
 */
final class RepaintTask implements Runnable {
    
    private NewShapeDialog owner;

    RepaintTask(NewShapeDialog owner) {
        
        this.owner = owner;
    }

    public final void run() {
        
        owner.libraryPanel.repaint();
    }
}
