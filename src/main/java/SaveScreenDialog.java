/*
 * A dialog for choosing a screensaver movie, with a scaled live preview beside Browse, OK and
 * Cancel buttons. showPreview is the entry point. On the first call, while the dialog is not
 * showing, it loads the default movie from the data path, then centers and shows the dialog. Later
 * calls, from Browse, release the old playback and load the chosen file. fitPreview sizes the
 * preview to the movie inside the preview pane, PageRenderer draws into it at that scale, and
 * ClockThread plays it. OK and Cancel hide the dialog, stop playback and pass the selected path,
 * or null, to Moviesoup.setResult.
 */
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;

final class SaveScreenDialog extends JDialog implements TagTable, ActionListener {

    /**
     * Both are set by showPreview and cleared by releaseResources.
     */
    ClockThread player;
    PageRenderer renderer;

    private Movie source;

    private JButton browseButton;
    private JButton okButton;
    private JButton cancelButton;

    /**
     * The movie file that OK reports; it becomes null after a failed load.
     */
    private String selectedPath;

    private JPanel previewPane;
    private ScreenSaverPreview preview;

    /**
     * Starts at 0.1 but is replaced by fitPreview before the renderer is attached.
     */
    private float scale;

    public SaveScreenDialog(JFrame owner) {
        super(owner);

        setTitle(UiStrings.getString("FluxSavet1"));

        preview = new ScreenSaverPreview(this) ;

        previewPane = new JPanel();

        previewPane.setPreferredSize(new Dimension(280, 210));
        previewPane.setOpaque(true);
        // With no layout manager, the preview's position and size come only from setBounds in
        // fitPreview.
        previewPane.setLayout(null);
        previewPane.add(preview);

        browseButton = new JButton(UiStrings.getString("FluxSavel0"));
        browseButton.setMnemonic(KeyEvent.VK_B);
        browseButton.addActionListener(this);

        okButton = new JButton(UiStrings.getString("ok"));
        okButton.addActionListener(this);
        okButton.setDefaultCapable(true);

        cancelButton = new JButton(UiStrings.getString("cancel"));
        cancelButton.setMnemonic(KeyEvent.VK_C);
        cancelButton.addActionListener(this);

        JPanel buttonPanel = new JPanel();
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 30, 60, 20));
        buttonPanel.setLayout(new GridLayout(0, 1, 15, 15));
        buttonPanel.add(browseButton);
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        JPanel buttonPanel2 = new JPanel();
        buttonPanel2.setLayout(new BoxLayout(buttonPanel2, BoxLayout.Y_AXIS));
        buttonPanel2.add(buttonPanel);
        // The glue takes up spare height, keeping the buttons at the top.
        buttonPanel2.add(Box.createVerticalGlue());

        JPanel contentPanel = new JPanel();
        contentPanel.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
        contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.X_AXIS));
        contentPanel.add(previewPane);
        contentPanel.add(buttonPanel2);

        setContentPane(contentPanel);
        pack();

        setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        // The close box cancels as the Cancel button does, which ends the program.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                cancelButton.doClick();
            }
        });

        getRootPane().setDefaultButton(okButton);

        scale = 0.1f ;
    }

    public final void actionPerformed(ActionEvent e) {

        if (e.getSource() == browseButton) {
            // Halts the preview while the chooser is open. Playback restarts only if a new file is
            // accepted. After a failed load there is no preview to halt.
            if (player != null)
                player.stop() ;

            JFileChooser chooser = new JFileChooser();
            chooser.setDialogTitle(UiStrings.getString("FluxSavet2"));
            chooser.addChoosableFileFilter(VideoFileFilter.getInstance(VideoFileFilter.FTC));
            chooser.setAcceptAllFileFilterUsed(false);

            PreviewPanel accessory;

            chooser.setFileView(FileIconView.getInstance());
            chooser.setAccessory(accessory = new PreviewPanel(chooser, new Dimension(180, 180)));

            int rv = chooser.showOpenDialog(this);
            // Frees the accessory's media after the chooser closes, whatever the user chose.
            accessory.releaseMedia();

            if (rv == JFileChooser.APPROVE_OPTION) {
                final String filePath = chooser.getSelectedFile().getAbsolutePath();
                // A file without the expected extension is ignored, so the old selection remains
                // and its preview stays stopped.
                if (VideoFileFilter.hasExtension(VideoFileFilter.FTC, filePath)) {

                    selectedPath = filePath;
                    showPreview();
                }
            }

        } else if (e.getSource() == okButton) {

            // The dialog is hidden before playback is stopped and the result is reported.
            setVisible(false);
            releaseResources();

            Moviesoup.setResult(selectedPath);

        } else if (e.getSource() == cancelButton) {

            setVisible(false);
            releaseResources();

            Moviesoup.setResult(null);
        }
    }

    private void releaseResources() {

        if (player != null) {
            player.stop() ;
            player = null ;
        }

        renderer = null ;
    }

    public final void showPreview() {
        // A movie that fails to load is logged and dropped from the selection, so OK installs
        // nothing.
        try {
            // Depends on visibility, so a call after the dialog has been hidden counts as a first
            // run again and resets the selection to the default movie.
            boolean firstRun = !isShowing() ;

            if (firstRun) {
                selectedPath = AppUtil.getDataPath("screensaver.ftc");
                
                Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                setLocation(((screenSize.width - getWidth()) / 2), (screenSize.height - getHeight()) / 2);
                super.setVisible(true);

            } else {

                releaseResources();
                // Resets the preview to a square before loading: with a 280x210 pane, scale
                // becomes 210 and the preview takes bounds 37, 2, 210, 210. It stays that size if
                // the new movie fails to load.
                fitPreview(1f, 1f);
            }

            source = new Movie(selectedPath) ;
            renderer = new PageRenderer(source);

            // Has to run before attachPanel, which reads the scale set here.
            fitPreview(source.getWidth(), source.getHeight());
            renderer.attachPanel(preview, scale) ;

            player = new ClockThread(source, true) ;
            player.start();

        } catch (Exception ex) {
            ErrorLogger.logError(ex, "Moviesoup Screensaver3", false);
            selectedPath = null;
        }
    }

    /**
     * Scales a movie of the given size to fit the pane while keeping its aspect ratio, centers it,
     * and then shifts it 2 pixels right and down. For an 800x400 movie in a 280x210 pane, the
     * ratio 2 is at least 1.33, so scale is 280/800 = 0.35. That gives 280x140 at x = 2 and y = 35
     * + 2 = 37.
     */
    private void fitPreview(float width, float height) {
        
        float paneWidth = previewPane.getWidth() ;
        float paneHeight = previewPane.getHeight() ;

        float r1 = width / height ;
        float r2 = paneWidth / paneHeight ;

        // A movie wider in ratio than the pane is fitted to the pane's width, and a narrower one
        // to its height.
        if (r1 >= r2) {
            scale = paneWidth / width ;
        } else {
            scale = paneHeight / height ;
        }

        int scaledWidth = (int) (width * scale) ;
        int scaledHeight = (int) (height * scale) ;

        int x = Math.round((paneWidth - scaledWidth) / 2.0f) + 2 ;
        int y = Math.round((paneHeight - scaledHeight) / 2.0f) + 2 ;

        preview.setBounds(x, y, scaledWidth, scaledHeight);
    }
}
