/*
 * Live preview beside a file chooser. When the chooser's selected file changes to a non-directory
 * while the panel is showing, it loads that file as a Movie, fits a canvas to it and starts a
 * clock thread that plays it on the canvas. Any other selection releases the media and lays the
 * canvas out as a 146x146 square. releaseMedia is the only member that drops the thread, while
 * pausePlayback and resumePlayback just stop and restart it.
 */
import java.awt.Dimension;
import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JFileChooser;

final class PreviewPanel extends JComponent
implements PropertyChangeListener {

   ClockThread player;

   private Movie movie;
   PageRenderer renderer;
   private ChooserPreviewCanvas canvas;

   /**
    * Ratio from media size to canvas size. layoutCanvas recomputes it, and it is handed to the
    * renderer.
    */
   private float scale=0.1f;

   private boolean firstPaint=true;

   public PreviewPanel(
      JFileChooser chooser,
      Dimension size)
   {
      super();
      setLayout(null);
      setPreferredSize(size);
      chooser.addPropertyChangeListener(this);

      canvas=new ChooserPreviewCanvas(this);
      add(canvas);
   }

   public final void pausePlayback() {
      if (player!=null) player.stop();
   }

   public final void resumePlayback() {
      if (player!=null) player.restart();
   }

   public final void releaseMedia() {
      if (player!=null) {
         player.stop();
         player=null;
      }
      renderer=null;
      movie=null;
   }

   public final void propertyChange(
      PropertyChangeEvent evt)
   {
      if (evt.getPropertyName()==JFileChooser.SELECTED_FILE_CHANGED_PROPERTY) {
         File file;
         file=(File) evt.getNewValue();
         // Null selections, directories, or a panel that is not showing fall through to the reset
         // at the end.
         if ((file!=null)&&(isShowing()&&(!file.isDirectory()))) {
            releaseMedia();
            try {
               movie=new Movie(
                  file.getPath()
               );
            }
            catch (Exception e) {
               // On a failed load the old media is already released and the canvas keeps its
               // previous bounds.
               ErrorLogger.logError(e,"2.0",false);
               return;
            }
            renderer=new PageRenderer(movie);
            layoutCanvas(
               movie.getWidth(),movie.getHeight()
            );
            // The canvas is laid out first, so the renderer receives the scale that layoutCanvas
            // just computed.
            renderer.attachPanel(canvas,scale);
            player=new ClockThread(movie,false);
            player.start();
            return;
         }
      }
      releaseMedia();
      layoutCanvas(146,146);
      repaint();
   }

   protected final void paintComponent(
      Graphics g)
   {
      g.setColor(getBackground());
      g.fillRect(0,0,getWidth(),getHeight());
      // On the first paint the canvas gets a square 1:1 layout from the panel's current size.
      if (firstPaint) {
         layoutCanvas(1,1);
         firstPaint=false;
      }
   }

   /**
    * Fits the media inside a 2-pixel margin. For example, a 150x150 panel and 320x240 media give
    * scale 146/320≈0.456, a 146x109 canvas, x=2 and y=round(18.5)+2=21.
    */
   private void layoutCanvas(
      float mediaWidth,
      float mediaHeight)
   {
      float maxwidth,
         maxheight;
      int canvasWidth,canvasHeight;
      int x,y;
      maxwidth=getWidth()-4;
      maxheight=getHeight()-4;

      // Media relatively wider than the available area is limited by width, otherwise by height.
      if ((mediaWidth/mediaHeight)>=(maxwidth/maxheight))
         scale=maxwidth/mediaWidth;
      else
         scale=maxheight/mediaHeight;

      canvasWidth=(int) (mediaWidth*scale);
      canvasHeight=(int) (mediaHeight*scale);
      // center the canvas inside a 2 pixel margin
      x=Math.round((maxwidth-canvasWidth)/2)+2;
      y=Math.round((maxheight-canvasHeight)/2)+2;
      canvas.setBounds(x,y,canvasWidth,canvasHeight);
   }

}
