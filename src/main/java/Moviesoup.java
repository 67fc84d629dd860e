/*
 * Command-line entry point that picks a mode from the first argument: the full editor, the simple
 * editor, the player, the screensaver window, its settings dialog, installing a screensaver file,
 * adding or packing a clipart library, or batch re-saving movie files. With no arguments, or with
 * an unrecognised flag, main returns without doing anything. Failures go through showError, which
 * may show a dialog and always logs, while convertFile prints ok or fail for each file instead.
 * The screensaver modes first make sure a copy of screensaver.ftc exists in the data directory,
 * and setResult writes a chosen file there before the process exits.
 */
import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.text.html.HTMLEditorKit;

public class Moviesoup implements TagTable {

   public static void main(String[] args) {

      Toolkit toolkit;
      String path1;

      if (args.length==0) return;

      // The string lookup is built once before dispatch, since every mode below may call
      // UiStrings.
      UiStrings.buildLookup();

      // Each flag may take a path as its second argument. Without one, -edit, -sedit and -play
      // start with null, while the install, library and conversion modes do nothing.
      if (args[0].equals("-edit")) {
         if (args.length > 1) {
            startEditor(
               args[1]
            );
         }
         else {
            startEditor(null);
         }
      }
      else if (args[0].equals("-sedit")) {
         if (args.length > 1) {
            startSimpleEditor(
               args[1]
            );
         }
         else {
            startSimpleEditor(null);
         }
      }
      else if (args[0].equals("-play")) {
         if (args.length > 1) {
            startPlayer(
               args[1]
            );
         }
         else {
            startPlayer(null);
         }
      }
      else if (args[0].equals("-ssave")) {
         try {
            int panelWidth, height;
            int width, panelHeight;
            int x1, y1;
            float scale;
            ScreenSaverWindow screen;
            BufferedImage image5;
            Graphics2D graphics3;
            Cursor cursor1;
            Dimension size1;

            ensureScreensaverFile();

            screen=new ScreenSaverWindow();
            toolkit=Toolkit.getDefaultToolkit();
            size1=toolkit.getScreenSize();
            // The window covers the full screen size reported by the toolkit.
            screen.setBounds(0,0,size1.width,size1.height);
            screen.setVisible(true);
            screen.toFront();

            // A 1x1 fully transparent image becomes the cursor, so the pointer is invisible over
            // the screensaver.
            image5=new BufferedImage(1,1,BufferedImage.TYPE_INT_ARGB);
            graphics3=image5.createGraphics();
            graphics3.setColor(new Color(0,0,0,0));
            graphics3.fillRect(0,0,1,1);
            cursor1=toolkit.createCustomCursor(
               image5,new Point(0,0),"hidden"
            );
            screen.setCursor(cursor1);

            // scale stays 1 when the document already matches the panel. Otherwise the smaller ratio
            // fits the whole document and keeps its aspect. For example, 800x600 in a 1600x900
            // panel gives ratios 2.0 and 1.5, so scale=1.5 and the size becomes 1200x900.
            scale=1;
            width=screen.document.getWidth();
            height=screen.document.getHeight();
            panelWidth=screen.contentPanel.getWidth();
            panelHeight=screen.contentPanel.getHeight();
            if ((width!=panelWidth)||(height!=panelHeight)) {
               scale=Math.min(
                  ((float)panelWidth)/(float)width,((float)panelHeight)/(float)height
               );
               width=Math.round(width*scale);
               height=Math.round(height*scale);
            }
            // Centers the canvas. The integer division runs before Math.round, so an odd leftover
            // is truncated; the 1200x900 example in a 1600x900 panel gives x1=200 and y1=0.
            x1=Math.round((panelWidth-width)/2);
            y1=Math.round((panelHeight-height)/2);
            screen.canvas.setBounds(
               x1,y1,width,height
            );

            // The renderer gets the same scale, so drawing matches the scaled bounds of the canvas.
            screen.renderer=new PageRenderer(
               screen.document
            );
            screen.renderer.attachPanel(
               screen.canvas,scale
            );
            // Playback starts only after the renderer is attached to the scaled canvas.
            screen.player=new ClockThread(screen.document,true);
            screen.player.start();

            // A global AWT listener routes every key, mouse and mouse-motion event in the
            // application to the window itself.
            toolkit.addAWTEventListener(
               screen,AWTEvent.KEY_EVENT_MASK|
               AWTEvent.MOUSE_EVENT_MASK|AWTEvent.MOUSE_MOTION_EVENT_MASK
            );
         }
         catch (Exception error3) {
            showError(error3,"Moviesoup Screensaver0",null);
         }
      }
      else if (args[0].equals("-sconf")) {
         try {
            JFrame window;

            ensureScreensaverFile();

            IconLoader.setPalette(AppMetalTheme.palette);
            window=new JFrame();
            window.setIconImage(
               IconLoader.loadIcon("FluxSave").getImage()
            );
            // The frame is not made visible here. It serves as the owner of the preview dialog and
            // carries the icon.
            new SaveScreenDialog(
               window
            ).showPreview();
         }
         catch (Exception error3) {
            showError(error3,"Moviesoup Screensaver1",null);
         }
      }
      else if (args[0].equals("-sinst")) {
         if (args.length > 1) {
            try {
               path1=args[1];
               // Installs the given file as the screensaver by overwriting the copy in the data
               // directory, then confirms with the file's name.
               AppUtil.copyFile(
                  path1,AppUtil.getDataPath("screensaver.ftc")
               );
               JOptionPane.showMessageDialog(
                  null,UiStrings.getFormatted(
                      "FTS",new File(path1).getName()
                  ),
                  "Moviesoup",JOptionPane.PLAIN_MESSAGE
               );
            }
            catch (Exception error2) {
               showError(error2,"Moviesoup Screensaver2",null);
            }
         }
      }
      else if (args[0].equals("-linst")) {
         if (args.length > 1) {
            String text3;

            path1=args[1];
            try {
               JEditorPane dialogPanel;
               int result;

               IconLoader.setPalette(AppMetalTheme.palette);
               // The fixed HTML text goes into a read-only, transparent JEditorPane so that its
               // inline styles apply in the dialog body.
               text3=""
               +"<html><body style='font-family:Arial,Helvetica;"
               +"font-size:12px;'>"
               +"<p style='font-weight:bold;'>Add Clipart Library</p>"
               +"<p style='font-weight:normal;'>"
               +"Do you want to add new clipart to moviesoup?</p>"
               +"<p style='font-weight:normal;'>"
               +"Click Yes to confirm.<br>Click No to cancel.</p>";

               dialogPanel=new JEditorPane();
               dialogPanel.setEditorKit(new HTMLEditorKit());
               dialogPanel.setEditable(false);
               dialogPanel.setBorder(
                  BorderFactory.createEmptyBorder(6,24,24,24)
               );
               dialogPanel.setPreferredSize(new Dimension(240,180));
               dialogPanel.setText(text3);
               dialogPanel.setOpaque(false);

               result=JOptionPane.showConfirmDialog(
                  null,dialogPanel,"Moviesoup",
                  JOptionPane.YES_NO_OPTION,JOptionPane.PLAIN_MESSAGE,
                  IconLoader.loadIcon("logo180")
               );

               // The library is added only on Yes. No, or closing the dialog, leaves everything
               // untouched.
               if (result==JOptionPane.YES_OPTION) {
                  ShapeLibrary.addLibrary(path1);
                  text3=""
                  +"<html><body style='font-family:Arial,Helvetica;"
                  +"font-size:12px;'>"
                  +"<p style='font-weight:bold;'>It's all done</p>"
                  +"<p>&nbsp;</p>"
                  +"<p style='font-weight:normal;'>"
                  +"The new clipart library is installed.</p>";
                  // The pane's text is replaced, but the confirmation dialog is given the HTML
                  // string itself as its message.
                  dialogPanel.setText(text3);
                  JOptionPane.showMessageDialog(
                     null,text3,"Moviesoup",
                     JOptionPane.PLAIN_MESSAGE,IconLoader.loadIcon("logo180")
                  );
               }
            }
            catch (Exception error2) {
               // The same formatted text is shown in the dialog and written to the log.
               text3=UiStrings.getFormatted("FT2",path1);
               showError(error2,text3,text3);
            }
         }
      }
      else if (args[0].equals("-lmake")) {
         if (args.length > 1) {
            path1=args[1];
            try {
               Library.packLibrary(path1);
            }
            catch (Exception error2) {
               String text3=UiStrings.getFormatted("FT3",path1);
               showError(error2,text3,text3);
            }
         }
      }
      else if (args[0].equals("-fconv")) {
         if (args.length > 1) {
            path1=args[1];
            convertPath(path1);
         }
      }
   }

   /**
    * Sets the icon palette, loads clipart and sets the Metal theme before installing the look and
    * feel, so the theme is in force when the editor's components are created. path5 may be null.
    */
   private static void startEditor(
      String path5)
   {
      MovieEditor editor;
      MetalLookAndFeel laf2;

      try {
         IconLoader.setPalette(AppMetalTheme.palette);
         ShapeLibrary.loadClipart();
         laf2=new MetalLookAndFeel();
         MetalLookAndFeel.setCurrentTheme(new AppMetalTheme());
         UIManager.setLookAndFeel(laf2);
         editor=new MovieEditor();
         editor.launch(path5);
      }
      catch (Exception error4) {
         // path5 is reused here to hold the error text.
         path5=UiStrings.getFormatted("FT0","Moviesoup");
         showError(error4,path5,path5);
      }
   }

   /**
    * Same set-up as startEditor, but with the alternate palette and the simple main window.
    */
   private static void startSimpleEditor(
      String path5)
   {
      MainWindow window;
      MetalLookAndFeel laf2;

      try {
         IconLoader.setPalette(AppMetalTheme.paletteAlt);
         ShapeLibrary.loadClipart();
         laf2=new MetalLookAndFeel();
         MetalLookAndFeel.setCurrentTheme(new AppMetalTheme());
         UIManager.setLookAndFeel(laf2);
         window=new MainWindow();
         window.openMovie(path5);
      }
      catch (Exception error4) {
         path5=UiStrings.getFormatted("FT0","Moviesoup");
         showError(error4,path5,path5);
      }
   }

   /**
    * Unlike the editors, the player skips clipart loading and the look-and-feel change.
    */
   private static void startPlayer(
      String path6)
   {
      PlayerWindow window;

      try {
         IconLoader.setPalette(AppMetalTheme.palette);
         window=new PlayerWindow();
         window.openMedia(path6);
      }
      catch (Exception error4) {
         path6=UiStrings.getFormatted("FT0","Moviesoup Player");
         showError(error4,path6,path6);
      }
   }

   /**
    * An existing copy is left untouched, so a file installed with -sinst or setResult is kept.
    */
   private static void ensureScreensaverFile()
      throws IOException
   {
      String path6;
      File file3;

      path6=AppUtil.getDataPath("screensaver.ftc");
      file3=new File(path6);

      if (!file3.exists())
         AppUtil.copyFile(
            "screensaver.ftc",
            AppUtil.getDataPath("screensaver.ftc")
         );
   }

   /**
    * Receives the chosen screensaver path, or null to skip the copy. The process exits in either
    * case, including after a failed copy has been reported.
    */
   public static void setResult(
      String path6)
   {
      if (path6!=null) {
         try {
            AppUtil.copyFile(
               path6,AppUtil.getDataPath("screensaver.ftc")
            );
         }
         catch (Exception error4) {
            String text5=UiStrings.getFormatted("FT1",path6);
            showError(error4,text5,text5);
         }
      }
      System.exit(0);
   }

   /**
    * A path with the .ftc extension is converted directly. Otherwise, if the path is a directory,
    * each .ftc entry directly inside it is converted, without descending into subdirectories. Any
    * other path does nothing.
    */
   private static void convertPath(
      String path1)
   {
      try {
         if (VideoFileFilter.hasExtension(VideoFileFilter.FTC,path1))
         {
            convertFile(path1);
         }
         else {
            File dir;
            dir=new File(path1);
            if (dir.isDirectory()) {
               File[] list;
               String path2;
               list=dir.listFiles();
               for (int i1=0;i1<list.length;++i1) {
                  path2=list[i1].getAbsolutePath();
                  if (VideoFileFilter.hasExtension(VideoFileFilter.FTC,path2))
                  {
                     convertFile(path2);
                  }
               }
            }
         }
      }
      catch (Exception error4) {
         String text5=UiStrings.getFormatted("FT4",path1);
         showError(error4,text5,text5);
      }
   }

   private static void convertFile(
      String path1)
   {
      try {
         Movie movie;
         // Loads the movie and saves it again. A failure only prints fail for this path, so a
         // directory run continues with the next file.
         movie=new Movie(path1);
         movie.save();
         System.out.println("ok - "+path1);
      }
      catch (Exception error) {
         System.out.println("fail - "+path1);
      }
   }

   /**
    * text4 is the dialog message and is skipped when it is null, while text5 is the log message.
    * The modal dialog comes first, so logging waits until the user closes it.
    */
   private static void showError(
      Exception error4,
      String text5,
      String text4)
   {
      if (text4!=null) {
         JOptionPane.showMessageDialog(
            null,text4,"Moviesoup",JOptionPane.PLAIN_MESSAGE
         );
      }
      ErrorLogger.logError(error4,text5,true);
   }

}
