/*
 * A modal dialog for starting a new scene from one of four tabs: a library scene, a blank canvas
 * of preset or typed size, an image file, or a clip file. open clears the result and shows the
 * dialog, which blocks until OK, a double click, Enter in a size field or Cancel hides it. The
 * caller then reads isAccepted and getResult. The result is a Movie, a Dimension or a
 * CompatibleImage depending on the tab. The clip preview is paused whenever the dialog hides or
 * the clip tab is left, and resumed when that tab is shown again.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.ListIterator;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

final class NewSceneDialog extends JDialog implements TagTable, ActionListener, FocusListener, ItemListener, MouseListener {

    /**
     * One size is used for the preview accessories of both file choosers.
     */
    private final Dimension previewSize = new Dimension(146, 146);
    private IconTabBar tabs;
    LoadingPanel libraryGrid;
    /**
     * The thumbnail highlighted in dark gray; its source is kept in selectedScene.
     */
    private LibraryThumbnail selectedItem;
    private JComboBox libraryCombo;
    private Movie selectedScene;
    JTextField widthField;
    JTextField heightField;
    private JRadioButton freeSizeButton;
    private ButtonGroup sizeGroup;
    private JFileChooser imageChooser;
    private FilePreview imageAccessory;
    private JFileChooser fileChooser;
    PreviewPanel fileAccessory;
    private JButton okButton;
    private JButton cancelButton;
    /**
     * Maps each preset radio button to its Dimension. The free-size button has no entry, because
     * its size comes from the two text fields.
     */
    private HashMap sizeByButton = new HashMap();
    /**
     * Stays false while the constructor runs refreshLibrary. Selection events fired as the combo
     * is filled are then ignored, and refreshLibrary fills the grid once itself.
     */
    private boolean initialized = false;
    /**
     * Set by an accepting path and returned by getResult. open resets it to null, so a cancelled
     * dialog leaves it null.
     */
    private Object result;
    /**
     * True only after an accepting path; open resets it to false before showing.
     */
    boolean accepted;

    public final Object getResult() {
        return result;
    }

    public final boolean isAccepted() {
        return accepted;
    }

    /**
     * Builds the tabs, choosers and buttons, sizes the dialog with pack, and fills the library
     * grid last, once every component exists.
     */
    public NewSceneDialog(Frame frame) {
        super(frame, UiStrings.getString("MovieNewScenet0"), true);
        JPanel panel;
        (panel = new JPanel()).setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.setLayout(new BorderLayout());
        tabs = new IconTabBar();
        // The blank tab is added before the library tab only when the preference names it;
        // otherwise the library tab comes first.
        if (Preferences.getPreference("ui.dlg.newscene.default_tab").equals("dlgTabBlank")) {
            tabs.addTab("dlgTabBlank", buildSizePanel());
            tabs.addTab("dlgTabLibrary", buildLibraryPanel());
        } else {
            tabs.addTab("dlgTabLibrary", buildLibraryPanel());
            tabs.addTab("dlgTabBlank", buildSizePanel());
        }
        // The chooser starts in the last image directory used. The accept-all filter is dropped
        // and the chooser's own buttons are hidden, so only the dialog's OK and Cancel finish a
        // choice.
        String imagePath = Preferences.getPreference("io.image.path");
        imageChooser = new JFileChooser(new File(imagePath));
        imageChooser.addChoosableFileFilter(VideoFileFilter.getInstance(VideoFileFilter.ANY_IMAGE));
        imageChooser.setAcceptAllFileFilterUsed(false);
        imageChooser.setControlButtonsAreShown(false);
        imageAccessory = new FilePreview(imageChooser, previewSize);
        imageChooser.setAccessory(imageAccessory);
        imageChooser.setFileView(FileIconView.getInstance());
        // Equal preferred, minimum and maximum sizes fix the chooser at 528 by 240.
        imageChooser.setPreferredSize(new Dimension(528, 240));
        imageChooser.setMinimumSize(new Dimension(528, 240));
        imageChooser.setMaximumSize(new Dimension(528, 240));
        imageChooser.setToolTipText(UiStrings.getTooltipHtml("MovieNewSceneimage"));
        JPanel panel1;
        (panel1 = new JPanel()).setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        panel1.setLayout(new BorderLayout());
        panel1.add(imageChooser, "Center");
        tabs.addTab("dlgTabImage", panel1);
        // The clip chooser is set up the same way, starting in the last open directory and
        // offering only the FTC filter.
        String filePath = Preferences.getPreference("io.open.path");
        fileChooser = new JFileChooser(new File(filePath));
        fileChooser.addChoosableFileFilter(VideoFileFilter.getInstance(VideoFileFilter.FTC));
        fileChooser.setAcceptAllFileFilterUsed(false);
        fileChooser.setControlButtonsAreShown(false);
        fileAccessory = new PreviewPanel(fileChooser, previewSize);
        fileChooser.setAccessory(fileAccessory);
        fileChooser.setFileView(FileIconView.getInstance());
        fileChooser.setPreferredSize(new Dimension(528, 240));
        fileChooser.setMinimumSize(new Dimension(528, 240));
        fileChooser.setMaximumSize(new Dimension(528, 240));
        fileChooser.setToolTipText(UiStrings.getTooltipHtml("MovieNewSceneclip"));
        JPanel panel2;
        (panel2 = new JPanel()).setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        panel2.setLayout(new BorderLayout());
        panel2.add(fileChooser, "Center");
        tabs.addTab("dlgTabFile", panel2);
        tabs.build();
        // Tab changes arrive in actionPerformed with the tab bar as the event source.
        tabs.addTabListener(this);
        JPanel panel3;
        (panel3 = new JPanel()).setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        panel3.add(tabs);
        panel.add(panel3,  "Center");
        okButton = new JButton(UiStrings.getString("ok"));
        okButton.setMnemonic(KeyEvent.VK_O);
        okButton.addActionListener(this);
        cancelButton = new JButton(UiStrings.getString("cancel"));
        cancelButton.setMnemonic(KeyEvent.VK_C);
        cancelButton.addActionListener(this);
        JPanel panel4;
        (panel4 = new JPanel()).setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 10));
        panel4.setLayout(new BoxLayout(panel4, BoxLayout.X_AXIS));
        panel4.add(Box.createRigidArea(new Dimension(15, 0)));
        panel4.add(new SmallLabel());
        panel4.add(Box.createHorizontalGlue());
        panel4.add(okButton);
        panel4.add(Box.createRigidArea(new Dimension(10, 0)));
        panel4.add(cancelButton);
        panel.add(panel4, "South");
        setContentPane(panel);
        pack();
        HelpKeyBinder.installHelpKey(this);
        // With OK as the default button, Enter in most components accepts the dialog.
        getRootPane().setDefaultButton(okButton);
        // The close box does not hide the dialog directly; closing is left to CloseWindowAdapter.
        this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        this.addWindowListener(new CloseWindowAdapter(this));
        // refreshLibrary needs libraryCombo and libraryGrid, which buildLibraryPanel creates. It
        // runs before initialized is set, so item events during the fill are ignored.
        refreshLibrary();
        initialized = true;
    }

    /**
     * Refills the combo with library names, selects the first one and rebuilds the grid from it.
     * At least one name is needed, because setSelectedIndex(0) throws on an empty combo.
     */
    public final void refreshLibrary() {
        if (libraryCombo.getModel().getSize() > 0) {
            libraryCombo.removeAllItems();
        }
        ListIterator iterator = ShapeLibrary.listLibraryNames().listIterator();
        while (iterator.hasNext()) {
            libraryCombo.addItem(iterator.next());
        }
        libraryCombo.setSelectedIndex(0);
        populateLibrary(ShapeLibrary.getLibrary((String) libraryCombo.getItemAt(0)));
    }

    /**
     * sizeKey selects the title string. A non-null dimension forces free size with that width and
     * height and disables every size control. Null re-enables the radio buttons, and the fields
     * too if free size is selected.
     */
    public final void open(String sizeKey, Dimension dimension) {
        setTitle(UiStrings.getFormatted("MovieNewScenet" + sizeKey, "Moviesoup"));
        if (dimension == null) {
            Enumeration elements = sizeGroup.getElements();
            while (elements.hasMoreElements()) {
                ((AbstractButton) elements.nextElement()).setEnabled(true);
            }
            if (freeSizeButton.isSelected()) {
                widthField.setEnabled(true);
                heightField.setEnabled(true);
            }
        } else {
            freeSizeButton.setSelected(true);
            Enumeration elements = sizeGroup.getElements();
            while (elements.hasMoreElements()) {
                ((AbstractButton) elements.nextElement()).setEnabled(false);
            }
            widthField.setText("" + dimension.width);
            heightField.setText("" + dimension.height);
            widthField.setEnabled(false);
            heightField.setEnabled(false);
        }
        String tab;
        if ((tab = tabs.getSelected()).equals("dlgTabLibrary")) {
            // On the library tab the highlight returns to the first thumbnail and the grid scrolls
            // to the top. The loop starts at 1 because component 0 is set to dark gray next.
            Component[] components = libraryGrid.getComponents();
            int i = 1;
            while (i < components.length) {
                ((LibraryThumbnail) components[i]).setBackground(Color.gray);
                ++i;
            }
            if (components.length > 0) {
                libraryGrid.scrollRectToVisible(new Rectangle(0, 0, 1, 1));
                selectedScene = (selectedItem = (LibraryThumbnail) components[0]).source;
                selectedItem.setBackground(Color.darkGray);
            }
        } else if (!tab.equals("dlgTabImage") && tab.equals("dlgTabFile")) {
            fileAccessory.resumePlayback();
        }
        // These are reset before setVisible, because the modal call blocks until the dialog hides
        // and the caller reads both values afterwards.
        result = null;
        accepted = false;
        setVisible(true);
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        if (event.getSource() == tabs) {
            if (event.getActionCommand().equals("dlgTabFile")) {
                // Events from the clip tab carry one of two IDs: 1003 pauses the preview and 1002
                // resumes it.
                if (event.getID() == 1003) {
                    fileAccessory.pausePlayback();
                    return;
                }
                if (event.getID() == 1002) {
                    fileAccessory.resumePlayback();
                }
            }
        } else {
            // Enter in the width or height field accepts as OK does.
            if (event.getSource() == okButton || event.getSource() == widthField || event.getSource() == heightField) {
                String tab;
                if ((tab = tabs.getSelected()).equals("dlgTabLibrary")) {
                    // The result is a new Movie built from the selected scene's bytes. If that
                    // throws, the library's own Movie object is returned instead.
                    try {
                        result = new Movie(selectedScene.toBytes());
                    } catch (Exception e) {
                        result = selectedScene;
                    }
                } else if (tab.equals("dlgTabBlank")) {
                    // Finds the selected preset in the group and returns its mapped size, so the
                    // 1024 button yields Dimension(1024, 768). If no button is selected, the
                    // dialog still accepts and the result stays null.
                    if (!freeSizeButton.isSelected()) {
                        Enumeration elements = sizeGroup.getElements();
                        JRadioButton button;
                        do {
                            if (!elements.hasMoreElements()) {
                                accepted = true;
                                fileAccessory.pausePlayback();
                                setVisible(false);
                                return;
                            }
                        } while (!(button = (JRadioButton) elements.nextElement()).isSelected());
                        result = sizeByButton.get(button);
                    } else {
                        String error = null;
                        int width = 0;
                        int height = 0;
                        // Both fields must parse as integers above zero. "0" or "-5" shows one
                        // message and "abc" or an empty field shows another. After either message
                        // the dialog stays open with no result.
                        try {
                            width = Integer.parseInt(widthField.getText());
                            height = Integer.parseInt(heightField.getText());
                            if (width <= 0 || height <= 0) {
                                error = UiStrings.getString("MovieNewScenem1");
                            }
                        } catch (NumberFormatException e) {
                            error = UiStrings.getString("MovieNewScenem2");
                        }
                        if (error != null) {
                            JOptionPane.showMessageDialog(this, error, "Moviesoup", JOptionPane.INFORMATION_MESSAGE);
                            return;
                        }
                        result = new Dimension(width, height);
                    }
                } else if (tab.equals("dlgTabImage")) {
                    File selectedFile = imageChooser.getSelectedFile();
                    try {
                        CompatibleImage image;
                        (image = new CompatibleImage(selectedFile)).setName(Long.toHexString(System.currentTimeMillis()).concat(selectedFile.getName()));
                        result = image;
                        // The directory is remembered only after a successful load. A failure
                        // shows a warning, logs the error and keeps the dialog open.
                        Preferences.setPreference("io.image.path", selectedFile.getParent());
                    } catch (Exception e) {
                        JOptionPane.showMessageDialog(this, UiStrings.getString("MovieNewScenem3"), "Moviesoup", JOptionPane.WARNING_MESSAGE);
                        ErrorLogger.logError(e, "MovieNewScene0", false);
                        return;
                    }
                } else if (tab.equals("dlgTabFile")) {
                    File selectedFile;
                    try {
                        Movie movie;
                        (movie = new Movie((selectedFile = fileChooser.getSelectedFile()).getAbsolutePath())).setFileUrl(null);
                        result = movie;
                        Preferences.setPreference("io.open.path", selectedFile.getParent());
                    } catch (Exception e) {
                        JOptionPane.showMessageDialog(this, UiStrings.getString("MovieNewScenem4"), "Moviesoup", JOptionPane.WARNING_MESSAGE);
                        ErrorLogger.logError(e, "MovieNewScene1", false);
                        return;
                    }
                } else {
                    // An unknown tab is logged, but the dialog still accepts with a null result.
                    ErrorLogger.logError(new Exception(), "MovieNewScene2", false);
                }
                // Every accepting path pauses the clip preview before hiding the dialog.
                accepted = true;
                fileAccessory.pausePlayback();
                setVisible(false);
            } else {
                // Cancel only hides the dialog, leaving accepted false and result null as open set
                // them.
                if (event.getSource() == cancelButton) {
                    fileAccessory.pausePlayback();
                    setVisible(false);
                }
            }
        }
    }

    /**
     * Only mouseClicked does any work; the other MouseListener methods are empty.
     */
    @Override
    public final void mouseEntered(MouseEvent event) {
    }

    @Override
    public final void mouseExited(MouseEvent event) {
    }

    @Override
    public final void mousePressed(MouseEvent event) {
    }

    @Override
    public final void mouseReleased(MouseEvent event) {
    }

    /**
     * The event source must be a LibraryThumbnail from the library grid. A single click moves the
     * highlight. A double click accepts that scene the same way OK does.
     */
    @Override
	public final void mouseClicked(MouseEvent event) {
        if (selectedItem != null) {
            selectedItem.setBackground(Color.gray);
        }
        selectedScene = (selectedItem = (LibraryThumbnail) event.getSource()).source;
        selectedItem.setBackground(Color.darkGray);
        if (event.getClickCount() == 2) {
            try {
                // This is the same copy-or-fallback used by the library branch of actionPerformed.
                result = new Movie(selectedScene.toBytes());
            } catch (Exception e) {
                result = selectedScene;
            }
            accepted = true;
            fileAccessory.pausePlayback();
            setVisible(false);
        }
    }

    /**
     * Rebuilds the grid only for SELECTED events. Changing the combo also fires DESELECTED for the
     * old item, which is ignored, as are all events before construction ends.
     */
    @Override
	public final void itemStateChanged(ItemEvent event) {
        if (!initialized) {
            return;
        }
        if (event.getStateChange() != ItemEvent.SELECTED) {
            return;
        }
        populateLibrary(ShapeLibrary.getLibrary((String) libraryCombo.getSelectedItem()));
    }

    /**
     * Replaces the grid's thumbnails with the library's background items and highlights the first
     * one. The item list must not be empty, because list.get(0) is read without a check.
     */
    private void populateLibrary(Library library) {
        ListIterator iterator;
        Component[] components;
        ArrayList list;
        LibraryThumbnail item;
        components = libraryGrid.getComponents();
        int i = 1;
        while (i < components.length) {
            ((LibraryThumbnail) components[i]).setBackground(Color.gray);
            ++i;
        }
        libraryGrid.removeAll();
        iterator = (list = library.getBackgroundItems(152, 114, 5, this)).listIterator();
        while (iterator.hasNext()) {
            (item = (LibraryThumbnail) iterator.next()).setToolTipText(UiStrings.getTooltipHtml("MovieNewScenenodepanel"));
            libraryGrid.add(item);
        }
        // three thumbnails per row, 114 px high with 10 px spacing
        int i2 = list.size() / 3 + 1;
        // Seven items give 7 / 3 + 1 = 3 rows, so the height is 3 * 114 + 3 * 10 + 10 = 382. Six
        // items also give 3 rows, leaving one spare row.
        libraryGrid.setPreferredSize(new Dimension(496, i2 * 114 + i2 * 10 + 10));
        libraryGrid.revalidate();
        // The highlight moves to the first new thumbnail, so selectedScene never points into a
        // library that is no longer shown.
        selectedScene = (selectedItem = (LibraryThumbnail) list.get(0)).source;
        selectedItem.setBackground(Color.darkGray);
        libraryGrid.scrollRectToVisible(new Rectangle(0, 0, 1, 1));
        // The repaint task is queued on the event thread, so it runs after the revalidation above
        // has been processed.
        SwingUtilities.invokeLater(new LibraryGridRepaintTask(this));
    }

    /**
     * Selects the whole field on focus: the caret goes to 0, then is dragged to the end, so typing
     * replaces the old number.
     */
    @Override
	public final void focusGained(FocusEvent event) {
        if (event.getComponent() == widthField) {
            widthField.setCaretPosition(0);
            widthField.moveCaretPosition(widthField.getText().length());
          return;
      }
      if (event.getComponent() == heightField) {
          heightField.setCaretPosition(0);
          heightField.moveCaretPosition(heightField.getText().length());
      }
    }

    @Override
	public final void focusLost(FocusEvent event) {
    }

    /**
     * Creates libraryCombo and libraryGrid, which refreshLibrary and populateLibrary use. The item
     * listener added here is silenced by initialized until construction ends.
     */
    private JPanel buildLibraryPanel() {
        libraryCombo = new JComboBox();
        libraryCombo.addItemListener(this);
        libraryCombo.setToolTipText(UiStrings.getTooltipHtml("MovieNewScenelib"));
        JPanel panel;
        (panel = new JPanel()).setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.add(new JLabel(UiStrings.getString("MovieNewScenel0")));
        panel.add(Box.createHorizontalStrut(12));
        panel.add(libraryCombo);
        libraryGrid = new LoadingPanel(this);
        JScrollPane pane;
        (pane = new JScrollPane(libraryGrid)).setPreferredSize(new Dimension(528, 240));
        pane.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
        JPanel panel1;
        (panel1 = new JPanel()).setBorder(BorderFactory.createEmptyBorder(15, 10, 10, 10));
        panel1.setLayout(new BorderLayout());
        panel1.add(panel, "North");
        panel1.add(pane, "Center");
        return panel1;
    }

    /**
     * Lays out four presets in two labelled pairs, then a free-size row with width and height
     * fields. Each preset button is stored in sizeByButton with its Dimension and gets its own
     * action listener.
     */
    private JPanel buildSizePanel() {
        GridBagLayout layout = new GridBagLayout();
        sizeGroup = new ButtonGroup();
        JPanel panel;
        (panel = new JPanel()).setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        panel.setLayout(layout);
        JLabel label;
        Font font = (label = new JLabel(UiStrings.getString("MovieNewScenel1"))).getFont().deriveFont(Font.PLAIN, 16.0F);
        label.setFont(font);
        layout.setConstraints(label, AppUtil.gridConstraints(0, 0, 2, 1, 0, 0));
        panel.add(label);
        JRadioButton button;
        (button = new JRadioButton(UiStrings.getString("MovieNewScenel2"))).setToolTipText(UiStrings.getTooltipHtml("MovieNewSceneopt"));
        // The first button added, 640 by 480, is also the one selected at start.
        sizeByButton.put(button, new Dimension(640, 480));
        button.setSelected(true);
        button.addActionListener(new SizeActionListener(this));
        sizeGroup.add(button);
        layout.setConstraints(button, AppUtil.gridConstraints(0, 1, 1, 1, 0, 0));
        panel.add(button);
        JRadioButton button1;
        (button1 = new JRadioButton(UiStrings.getString("MovieNewScenel3"))).setToolTipText(UiStrings.getTooltipHtml("MovieNewSceneopt"));
        sizeByButton.put(button1, new Dimension(1024, 768));
        button1.addActionListener(new ResizePreset1024Listener(this));
        sizeGroup.add(button1);
        layout.setConstraints(button1, AppUtil.gridConstraints(1, 1, 1, 1, 0, 0));
        panel.add(button1);
        Component component3 = Box.createRigidArea(new Dimension(24, 24));
        layout.setConstraints(component3, AppUtil.gridConstraints(0, 2, 2, 1, 0, 0));
        panel.add(component3);
        JLabel label1;
        (label1 = new JLabel(UiStrings.getString("MovieNewScenel6"))).setFont(font);
        layout.setConstraints(label1, AppUtil.gridConstraints(0, 3, 2, 1, 0, 0));
        panel.add(label1);
        JRadioButton button2;
        (button2 = new JRadioButton(UiStrings.getString("MovieNewScenel7"))).setToolTipText(UiStrings.getTooltipHtml("MovieNewSceneopt"));
        sizeByButton.put(button2, new Dimension(640, 360));
        button2.addActionListener(new ResizePreset640Listener(this));
        sizeGroup.add(button2);
        layout.setConstraints(button2, AppUtil.gridConstraints(0, 4, 1, 1, 0, 0));
        panel.add(button2);
        JRadioButton button3;
        (button3 = new JRadioButton(UiStrings.getString("MovieNewScenel8"))).setToolTipText(UiStrings.getTooltipHtml("MovieNewSceneopt"));
        sizeByButton.put(button3, new Dimension(1280, 720));
        button3.addActionListener(new ResizePreset1280Listener(this));
        sizeGroup.add(button3);
        layout.setConstraints(button3, AppUtil.gridConstraints(1, 4, 1, 1, 0, 0));
        panel.add(button3);
        Component component8 = Box.createRigidArea(new Dimension(24, 24));
        layout.setConstraints(component8, AppUtil.gridConstraints(0, 5, 2, 1, 0, 0));
        panel.add(component8);
        JLabel label2;
        (label2 = new JLabel(UiStrings.getString("MovieNewScenel9"))).setFont(font);
        layout.setConstraints(label2, AppUtil.gridConstraints(0, 6, 2, 1, 0, 0));
        panel.add(label2);
        // Free size is the only group member without an entry in sizeByButton; actionPerformed
        // reads its size from the fields instead.
        freeSizeButton = new JRadioButton(UiStrings.getString("MovieNewScene20"));
        freeSizeButton.addActionListener(new ResetActionListener(this));
        freeSizeButton.setToolTipText(UiStrings.getTooltipHtml("MovieNewSceneoptFree"));
        sizeGroup.add(freeSizeButton);
        widthField = new JTextField(5);
        widthField.setFont(font);
        widthField.setHorizontalAlignment(JTextField.RIGHT);
        widthField.addFocusListener(this);
        widthField.addActionListener(this);
        widthField.setToolTipText(UiStrings.getTooltipHtml("MovieNewSceneoptFreeWidth"));
        JLabel label3;
        (label3 = new JLabel(" x ")).setHorizontalAlignment(JLabel.CENTER);
        label3.setFont(font);
        heightField = new JTextField(5);
        heightField.setFont(font);
        heightField.setHorizontalAlignment(JTextField.LEFT);
        heightField.addFocusListener(this);
        heightField.addActionListener(this);
        heightField.setToolTipText(UiStrings.getTooltipHtml("MovieNewSceneoptFreeHeight"));
        JPanel panel1;
        (panel1 = new JPanel()).setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        panel1.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        panel1.add(freeSizeButton);
        panel1.add(Box.createRigidArea(new Dimension(10, 1)));
        panel1.add(widthField);
        panel1.add(Box.createRigidArea(new Dimension(5, 1)));
        panel1.add(label3);
        panel1.add(Box.createRigidArea(new Dimension(5, 1)));
        panel1.add(heightField);
        ((AbstractButton) sizeGroup.getElements().nextElement()).setSelected(true);
        setFreeSize(640, 480);
        layout.setConstraints(panel1, AppUtil.gridConstraints(0, 7, 2, 1, 0, 0));
        panel.add(panel1);
        return panel;
    }

    /**
     * Shows a size in the free-size fields and leaves them read-only. They become editable again
     * only when open re-enables them while free size is selected.
     */
    void setFreeSize(int width, int height) {
        widthField.setText("" + width);
        heightField.setText("" + height);
        widthField.setEnabled(false);
        heightField.setEnabled(false);
    }

}
