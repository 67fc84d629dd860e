import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.ListIterator;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Dialog for creating a new shape from the library, a drawn stroke, text,
 * an image or a clip file.
 */
final class NewShapeDialog extends JDialog implements TagTable,
                                                      ActionListener,
                                                      ItemListener,
                                                      MouseListener,
                                                      DocumentListener {
    // Preview image size
    private final Dimension previewSize = new Dimension(146, 146);

    // Properties
    Color penColor = Color.black;

    // UI Elements
    private IconTabBar tabs;

    ShapeLoadingPanel libraryPanel;
    private JComboBox libraryCombo;

    /**
     * This is the template of the highlighted preview. It is returned, copied when possible, when
     * OK is pressed on the library or shape tab.
     */
    private Movie selectedTemplate;
    /**
     * At most one preview is dark gray. Selecting another resets the previous one to gray.
     */
    private LibraryThumbnail selectedItem;

    private ShapeLoadingPanel shapePanel;

    private JLabel strokePreviewLabel;
    private JSlider strokeSlider;
    /**
     * A fixed sample path used only for the preview; it is not part of the result.
     */
    private GeneralPath strokePath;
    /**
     * Rebuilt from the slider on every refresh, and this is what the draw tab returns.
     */
    private BasicStroke stroke;

    private TextPreviewPanel textPreview;
    private JTextArea textArea;

    private JComboBox fontCombo;
    private JCheckBox boldCheck;
    private JCheckBox italicCheck;
    private JRadioButton leftRadio;
    private JRadioButton centerRadio;
    private JRadioButton rightRadio;
    /**
     * Set by updateTextPreview when the font cannot show the text. While it is set, OK refuses to
     * return text.
     */
    private boolean textInvalid;
    TextItem textResult;

    private JFileChooser imageChooser;
    private FilePreview imagePreview;

    private JFileChooser clipChooser;
    PreviewPanel clipPreview;

    private JButton okButton;
    private JButton cancelButton;

    // Execution flags
    private boolean ready = false;

    /**
     * Get result.
     *
     * @return  the object created by the dialog
     */
    public final Object getResult() {
        return this.result;
    }

    // Result fields
    private Object result;
    /**
     * Reset to false on each open. It becomes true only after OK or a double click goes through
     * without returning early.
     */
    boolean accepted;

    /**
     * Test to see if the user has accepted the dialog. This method should be
     * used after setVisible() returns.
     *
     * @return  true if the dialog was accepted
     */
    public final boolean isAccepted() {
        return this.accepted;
    }

    /**
     * Creates a new dialog
     *
     * @param  parent  The parent frame of the dialog.
     */
    public NewShapeDialog(Frame parent) {
        // Set the title
        super(parent, UiStrings.getFormatted("NewShapet0", "Moviesoup"), true);


        // Main content panel
        final JPanel panelTab0 = new JPanel();
        panelTab0.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panelTab0.setLayout(new BorderLayout());

        // Add the button bar and the accompanying views
        this.tabs = new IconTabBar();

        // Set the default tab
        if (Preferences.getPreference("ui.dlg.newshape.default_tab").
                    equals("dlgTabShape")) {
            // The preference only swaps the order of the shape and library tabs. The other four
            // tabs are always added after them in this order.
            this.tabs.addTab("dlgTabShape", buildShapeTab());
            this.tabs.addTab("dlgTabLibrary", buildLibraryTab());
        } else {
            this.tabs.addTab("dlgTabLibrary", buildLibraryTab());
            this.tabs.addTab("dlgTabShape", buildShapeTab());
        }

        this.tabs.addTab("dlgTabDraw", buildStrokeTab());
        this.tabs.addTab("dlgTabText", buildTextTab());

        // Image selection pane
        final JPanel panelTab1 = buildImageTab();
        this.tabs.addTab("dlgTabImage", panelTab1);

        // Timeline selection pane
        final JPanel panelTab2 = buildClipTab();
        this.tabs.addTab("dlgTabFile", panelTab2);
        this.tabs.build();

        // The dialog listens to the tab bar so actionPerformed can pause or resume the clip
        // preview on file-tab events.
        this.tabs.addTabListener(this);

        final JPanel panelTabContainer = new JPanel();
        panelTabContainer.setBorder(BorderFactory.createEmptyBorder(0, 0, 0,
                                                                    0));
        panelTabContainer.add(this.tabs);
        panelTab0.add(panelTabContainer, BorderLayout.CENTER);

        // The button bar
        this.okButton = new JButton(UiStrings.getString("ok"));
        this.okButton.setMnemonic(KeyEvent.VK_O);
        this.okButton.addActionListener(this);
        this.cancelButton = new JButton(UiStrings.getString("cancel"));
        this.cancelButton.setMnemonic(KeyEvent.VK_C);
        this.cancelButton.addActionListener(this);

        final JPanel buttonBar = new JPanel();
        buttonBar.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 10));
        buttonBar.setLayout(new BoxLayout(buttonBar, BoxLayout.X_AXIS));
        buttonBar.add(Box.createRigidArea(new Dimension(15, 0)));
        buttonBar.add(new SmallLabel());
        buttonBar.add(Box.createHorizontalGlue());
        buttonBar.add(this.okButton);
        buttonBar.add(Box.createRigidArea(new Dimension(10, 0)));
        buttonBar.add(this.cancelButton);
        panelTab0.add(buttonBar, BorderLayout.SOUTH);


        // Set up the display
        setContentPane(panelTab0);
        pack();

        // Help support
        HelpKeyBinder.installHelpKey(this);

        // Default button
        getRootPane().setDefaultButton(this.okButton);

        // Close support
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        // A close request from the window frame does not hide the dialog by itself;
        // DialogCloseListener receives it instead.
        addWindowListener(new DialogCloseListener(this));

        // Populate the default shape
        // Prepare the shape panel
        final ArrayList nodeList = ShapeLibrary.getDefaultLibrary()
                                         .getClipartItems(85, 85, 5, this);
        // The shape tab is filled once from the default shape set. This class never rebuilds it
        // afterwards.
        final ListIterator iter = nodeList.listIterator();

        while (iter.hasNext()) {
            final LibraryThumbnail node = (LibraryThumbnail) iter.next();

            // Set the tooltip
            node.setToolTipText(UiStrings.getTooltipHtml(
                                        "NewShapenodepanel"));

            // Add the node to the panel
            this.shapePanel.add(node);
        } // end while
        // Resize the panel size to force the scrollbar
        final int rows = (nodeList.size() / 5) + 1;
        // Five 85-pixel cells plus six 10-pixel gaps make the 485 width. Height is one cell and
        // one gap per row plus a final 10, so 12 items give 12 / 5 + 1 = 3 rows and 3 * 85 + 3 *
        // 10 + 10 = 295 pixels, taller than the 240-high scroll view.
        this.shapePanel.setPreferredSize(new Dimension(485,
                                                       (rows * 85) +
                                                             (rows * 10) +
                                                             10));

        // Generate a sample path for preview
        this.strokePath = new GeneralPath();
        // The sample path fits the 488 x 190 preview even at the widest stroke. At width 50 the
        // round caps reach 25 past each end, so x spans 25 - 25 = 0 to 463 + 25 = 488 and y spans
        // 45 - 25 = 20 to 145 + 25 = 170.
        this.strokePath.moveTo(25, 95);
        this.strokePath.lineTo(162, 45);
        this.strokePath.lineTo(324, 145);
        this.strokePath.lineTo(463, 95);

        // Generate a default basic stroke
        this.stroke = new BasicStroke(10, BasicStroke.CAP_ROUND,
                                      BasicStroke.JOIN_ROUND);

        // Generate a preview
        refreshStrokePreview();

        // Populate the clipart library
        populateLibrary();
        // Item events are ignored until this point. During construction, populateLibrary's own
        // populateShapes call is therefore the only fill of the library panel, and no event
        // reaches a listener before its panels exist.
        this.ready = true;
    } // end constructor


    /**
     * Populates the library list
     */
    public final void populateLibrary() {
        // Remove all the existing items first
        if (this.libraryCombo.getModel().getSize() > 0) {
            // populateLibrary can run again after construction, and clearing first keeps names
            // from being listed twice. Once ready is set, these changes can fire item events that
            // refill the library panel before the explicit call below. setSelectedIndex(0) needs
            // ShapeLibrary to list at least one name.
            this.libraryCombo.removeAllItems();
        }

        // Add all the library items
        final ListIterator iter = ShapeLibrary.listLibraryNames().listIterator();

        // Iterate
        while (iter.hasNext()) {
            // Add the entry
            this.libraryCombo.addItem(iter.next());
        } // end while
        // Select the first item
        this.libraryCombo.setSelectedIndex(0);

        // Populate the default category
        populateShapes(ShapeLibrary.getLibrary((String) this.libraryCombo.getItemAt(
                                                     0)));
    } // end populateLibrary()


    /**
     * Opens the dialog for display.
     *
     * @param  penColorNew    the pen color
     * @param  dialogSuffix   suffix of the title key
     * @param  tabIdentifier  the tab to select, or null
     * @param  fillObject     data to fill the selected tab with, or null
     */
    public final void open(Color penColorNew, String dialogSuffix,
                           String tabIdentifier, Object fillObject) {
        // Save the color
        this.penColor = penColorNew;
        // The stroke preview is painted in penColor, so it is redrawn as soon as the color
        // changes.
        refreshStrokePreview();

        // Select the correct tab
        if (tabIdentifier != null) {
            this.tabs.selectTab(tabIdentifier);
        }

        // Populate the fields
        if (fillObject != null) {
            // Check the current tab
            if ("dlgTabLibrary".equals(tabIdentifier)) {
                // Get the selected item name
                final String selectedItemName = (String) fillObject;

                // Select it
                this.libraryCombo.setSelectedItem(selectedItemName);
            }
            // Text
            else if ("dlgTabText".equals(tabIdentifier)) {
                // Setting the text fires the document listener and selecting the font fires an
                // item event. setSelected on the check boxes and radios fires no action event, so
                // the preview can lag behind the style, but OK rebuilds textResult from every
                // control.
                final TextItem text = (TextItem) fillObject;

                // Populate
                this.textArea.setText(text.text);
                this.fontCombo.setSelectedItem(text
                                                       .font.getName());
                this.boldCheck.setSelected(text.font.isBold());
                this.italicCheck.setSelected(text.font.isItalic());

                // Set the alignment
                if (text.alignment == 1) {
                    // These alignment codes match updateTextPreview: 1 is center, 2 is right, and
                    // anything else is left.
                    this.centerRadio.setSelected(true);
                } else if (text.alignment == 2) {
                    this.rightRadio.setSelected(true);
                } else {
                    this.leftRadio.setSelected(true);
                }
            } // end if
        }

        // Update the title
        setTitle(UiStrings.getFormatted("NewShapet" +
                                                  dialogSuffix, "Moviesoup"));

        // Recapture the required resources based on the tab
        final String currentTab = this.tabs.getSelected();

        // Every preview but the first is reset to gray, and the first is highlighted and chosen,
        // so each open starts from the top item of the grid tab.
        if (currentTab.equals("dlgTabLibrary")) {
            final Component[] tempList = this.libraryPanel.getComponents();

            // Clear the selection flag as needed
            for (int i = 1; i < tempList.length; i++) {
                ((LibraryThumbnail) tempList[i]).setBackground(Color.gray);
            }

            // Try and show the first item
            if (tempList.length > 0) {
                // Scroll the panel to the top
                this.libraryPanel.scrollRectToVisible(new Rectangle(0, 0, 1,
                                                                    1));

                // Get the first item
                this.selectedItem = (LibraryThumbnail) tempList[0];
                this.selectedItem.setBackground(Color.darkGray);

                // Save the selected template
                this.selectedTemplate = this.selectedItem.source;
            } // end
        } else if (currentTab.equals("dlgTabShape")) {
            final Component[] tempList2 = this.shapePanel.getComponents();

            // Clear the selection flag as needed
            for (int i = 1; i < tempList2.length; i++) {
                ((LibraryThumbnail) tempList2[i]).setBackground(Color.gray);
            }

            // Try and show the first item
            if (tempList2.length > 0) {
                // Scroll the panel to the top
                this.shapePanel.scrollRectToVisible(new Rectangle(0, 0, 1,
                                                                  1));

                // Get the first item
                this.selectedItem = (LibraryThumbnail) tempList2[0];
                this.selectedItem.setBackground(Color.darkGray);

                // Save the selected template
                this.selectedTemplate = this.selectedItem.source;
            } // end
        } else if (currentTab.equals("dlgTabDraw")) {
            refreshStrokePreview();
        } else if (currentTab.equals("dlgTabText")) {
            this.textArea.requestFocus();
        } else if (currentTab.equals("dlgTabImage")) {
            // No action required
        } else if (currentTab.equals("dlgTabFile")) {
            // Playback is paused whenever the dialog hides, so it is resumed here when the dialog
            // reopens on the file tab.
            this.clipPreview.resumePlayback();
        } // end else-if

        // Show
        this.result = null;
        // setVisible blocks on this modal dialog until it is hidden, so result and accepted are
        // reset first. Cancel leaves them at null and false.
        this.accepted = false;
        setVisible(true);
    } // end open()


    /**
     * Handles button clicks.
     *
     * @param  e  The event that triggered this method.
     */
    public final void actionPerformed(ActionEvent e) {
        // Watch for tab changes
        if (e.getSource() == this.tabs) {
            // Reaction based on actionCommand
            if (e.getActionCommand().equals("dlgTabFile")) {
                // Pause playback
                if (e.getID() == 1003) {
                    // Only file-tab events matter here, because the clip preview is the one thing
                    // that plays.
                    this.clipPreview.pausePlayback();
                } // Resume playback
                else if (e.getID() == 1002) {
                    this.clipPreview.resumePlayback();
                }
            }
        } else if ((e.getSource() == this.boldCheck) ||
                           (e.getSource() == this.italicCheck) ||
                           (e.getSource() == this.leftRadio) ||
                           (e.getSource() == this.centerRadio) ||
                           (e.getSource() == this.rightRadio)) {
            // Update the text preview
            if (this.textArea.getText().trim().length() > 0) {
                // The preview is rebuilt only for non-blank text. Blank input keeps the last
                // textResult until OK, which refuses it.
                updateTextPreview();
            }
        } // end else-if
        else if (e.getSource() == this.okButton) {
            // OK button to confirm the current selection
            // Get the current tab
            final String currentTab = this.tabs.getSelected();

            if ((currentTab.equals("dlgTabLibrary")) ||
                        (currentTab.equals("dlgTabShape"))) {
                // Attempt to copy the selected template
                try {
                    // A Movie rebuilt from the template's bytes is returned so the template object
                    // itself is not handed out. On any failure the template is returned as is.
                    this.result = new Movie(this.selectedTemplate.toBytes());
                }
                // Fall back to the selected template itself
                catch (Exception ex) {
                    this.result = this.selectedTemplate;
                } // end try-catch
            } else if (currentTab.equals("dlgTabDraw")) {
                // Return the stroke
                this.result = this.stroke;

                // A text layer
            } else if (currentTab.equals("dlgTabText")) {
                // Validate the text field
                if (this.textArea.getText().trim().length() <= 0) {
                    // Blank or whitespace-only text keeps the dialog open with a notice.
                    JOptionPane.showMessageDialog(this,
                                                  UiStrings.getString(
                                                          "NewShapem1"),
                                                  "Moviesoup",
                                                  JOptionPane.INFORMATION_MESSAGE);
                    return;
                } // end if
                // Refresh the text before returning it
                updateTextPreview();

                // Validate the result text
                if (this.textInvalid) {
                    // updateTextPreview ran just above, so textResult and textInvalid reflect
                    // every current control. Text replaced by the unsupported-character message is
                    // never returned.
                    JOptionPane.showMessageDialog(this,
                                                  UiStrings.getString(
                                                          "NewShapem2"),
                                                  "Moviesoup",
                                                  JOptionPane.INFORMATION_MESSAGE);
                    return;
                } // end if

                final TextShape textShape = new TextShape(1,
                                                    this.penColor,
                                                    this.textResult);

                this.result = new Movie(textShape, false);
            } // a generic image
            else if (currentTab.equals("dlgTabImage")) {
                final File imageFile = this.imageChooser.getSelectedFile();

                // Any failure, including having no file selected, shows a warning and keeps the
                // dialog open. The remembered folder changes only after a successful load.
                try {
                    // The name gets the current time in hex as a prefix, so a clock reading of 255
                    // ms would turn "cat.png" into "ffcat.png". Two loads of one file in different
                    // milliseconds get different names.
                    final CompatibleImage image = new CompatibleImage(
                                                          imageFile);

                    // Rename the image
                    image.setName(Long.toHexString(System.currentTimeMillis())
                                          .concat(imageFile.getName()));
                    this.result = image;
                    // Update Preferences
                    Preferences.setPreference("io.image.path",
                                              imageFile.getParent());
                } catch (Exception ex) {
                    JOptionPane.showMessageDialog(this,
                                                  UiStrings.getString(
                                                          "NewShapem3"),
                                                  "Moviesoup",
                                                  JOptionPane.WARNING_MESSAGE);
                    ErrorLogger.logError(ex, "NewShape1", false);
                    return;
                } // end try-catch
            } // end else-if
            else if (currentTab.equals("dlgTabFile")) {
                // With no file selected, getAbsolutePath throws and the catch keeps the dialog
                // open. The clip folder is stored only after the movie loads.
                final File clipFile = this.clipChooser.getSelectedFile();

                // Import the timeline
                try {
                    // Create a movie
                    final Movie movie = new Movie(clipFile.getAbsolutePath());

                    // Single-layer movies drop the first entry of their layer
                    if (!movie.hasMultipleLayers()) {
                        ((Timeline) movie.getLayers().get(0)).remove(0);
                    }
                    // Embed the movie
                    this.result = movie;

                    // Update Preferences
                    Preferences.setPreference("io.clip.path",
                                              clipFile.getParent());
                } catch (Exception ex) {
                    JOptionPane.showMessageDialog(this,
                                                  UiStrings.getString(
                                                          "NewShapem4"),
                                                  "Moviesoup",
                                                  JOptionPane.WARNING_MESSAGE);
                    ErrorLogger.logError(ex, "NewShape2", false);
                    return;
                } // end try-catch
            } // end else-if
            else {
                // Unknown
                ErrorLogger.logError(new Exception(), "NewShape3", false);
            } // end else-if

            // We're done
            this.accepted = true;
            // Every branch that did not return reaches this point, including an unrecognized tab,
            // which accepts with result still null. The clip preview is paused whenever the dialog
            // hides.
            this.clipPreview.pausePlayback();
            setVisible(false);
        } // end else-if
        // Cancel button (we do nothing)
        else if (e.getSource() == this.cancelButton) {
            this.clipPreview.pausePlayback();
            setVisible(false);
        } // end else-if
    } // end actionPerformed()


    /**
     * Watches for mouse entries.
     *
     * @param  e  the mouse event
     */
    public final void mouseEntered(MouseEvent e) {
    } // end mouseEntered()

    /**
     * Watches for mouse exits.
     *
     * @param  e  the mouse event
     */
    public final void mouseExited(MouseEvent e) {
    } // end mouseExited()

    /**
     * Watches for mouse presses.
     *
     * @param  e  the mouse event
     */
    public final void mousePressed(MouseEvent e) {
    } // end mousePressed()

    /**
     * Watches for mouse releases.
     *
     * @param  e  the mouse event
     */
    public final void mouseReleased(MouseEvent e) {
    } // end mouseReleased()


    /**
     * Called when one of the clip panes is clicked, and selects the clicked
     * preview panel.
     *
     * @param  e  the mouse event
     */
    public final void mouseClicked(MouseEvent e) {
        // Unselect the previous selection
        if (this.selectedItem != null) {
            // The source is cast to LibraryThumbnail, so this listener must only be registered on
            // preview panels. A single click only moves the highlight and the template.
            this.selectedItem.setBackground(Color.gray);
        }

        // Update the preview
        this.selectedItem = (LibraryThumbnail) e.getSource();
        this.selectedItem.setBackground(Color.darkGray);

        // Get the selected template
        this.selectedTemplate = this.selectedItem.source;


        // Check for double-clicks
        if (e.getClickCount() == 2) {
            // Copy the result
            // Attempt to copy the selected template
            try {
                // A double click accepts at once, using the same copy-or-fallback as the OK
                // button.
                this.result = new Movie(this.selectedTemplate.toBytes());
            }
            // Fall back to the selected template itself
            catch (Exception ex) {
                this.result = this.selectedTemplate;
            } // end try-catch

            this.accepted = true;
            this.clipPreview.pausePlayback();
            setVisible(false);
        } // end if
    } // end mouseClicked()


    /**
     * Watches for combo box selections.
     *
     * @param  e  the item event
     */
    public final void itemStateChanged(ItemEvent e) {
        // Throw out events from an uninitialized source
        if (!this.ready) {
            // Events fired before the constructor finishes are dropped, since libraryCombo gets
            // its listener before libraryPanel is built.
            return;
        }

        // Ignore deselections
        if (e.getStateChange() != ItemEvent.SELECTED) {
            // A selection change fires a DESELECTED and a SELECTED event, and only the second
            // should rebuild anything.
            return;
        }

        // Check which combo is generating the event
        if (e.getSource() == this.fontCombo) {
            // Update the text preview
            if (this.textArea.getText().trim().length() > 0) {
                updateTextPreview();
            }
        } // end else-if
        else {
            // Populate the list
            populateShapes(ShapeLibrary.getLibrary((String) this.libraryCombo
                                                         .getSelectedItem()));

            // Scroll the panel to the top
            this.libraryPanel.scrollRectToVisible(new Rectangle(0, 0, 1, 1));

            // Show the first item
            this.selectedItem = (LibraryThumbnail) this.libraryPanel
                                        .getComponent(0);
            // Any source other than fontCombo is treated as the library combo. The first preview
            // of the new category becomes the selection, and getComponent(0) needs the category to
            // hold at least one item.
            this.selectedItem.setBackground(Color.darkGray);

            // Save the selected template
            this.selectedTemplate = this.selectedItem.source;
        } // end
    } // end itemStateChanged()


    /**
     * Updates the text when an edit occurs.
     *
     * @param  e  The event that triggered this method.
     */
    public final void insertUpdate(DocumentEvent e) {
        // Update the text preview
        if (this.textArea.getText().trim().length() > 0) {
            updateTextPreview();
        }
    } // end insertUpdate()

    /**
     * Updates the text when an edit occurs.
     *
     * @param  e  The event that triggered this method.
     */
    public final void removeUpdate(DocumentEvent e) {
        // Update the text preview
        if (this.textArea.getText().trim().length() > 0) {
            updateTextPreview();
        }
    } // end removeUpdate()

    /**
     * Called when an attribute, etc. is changed.
     *
     * @param  e  The event that triggered this method.
     */
    public final void changedUpdate(DocumentEvent e) {
    } // end changedUpdate()

    /**
     * Updates the stroke preview image.
     */
    final void refreshStrokePreview() {
        // Update the stroke
        this.stroke = new BasicStroke(this.strokeSlider.getValue(),
                                      BasicStroke.CAP_ROUND,
                                      BasicStroke.JOIN_ROUND);
        // Update the preview image
        this.strokePreviewLabel.setIcon(renderStrokePreview());
    } // end refreshStrokePreview()


    /**
     * Renders an image using the current set parameters.
     *
     * @return  the rendered preview
     */
    private ImageIcon renderStrokePreview() {
        // Create the canvas
        final BufferedImage canvas = new BufferedImage(488, 190,
                                                       BufferedImage.TYPE_INT_RGB);
        // TYPE_INT_RGB has no alpha, so the canvas is filled with the content pane's background to
        // blend in. buildStrokeTab calls this while stroke is still null, which yields the
        // background alone.
        final Graphics2D gr2d = canvas.createGraphics();
        gr2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                              RenderingHints.VALUE_ANTIALIAS_ON);

        // Render the background
        gr2d.setPaint(getContentPane().getBackground());
        gr2d.fillRect(0, 0, 488, 190);

        // Stroke the shape
        if (this.stroke != null) {
            // createStrokedShape outlines the path at the stroke width, so filling that outline
            // paints the same area as drawing the path with the stroke.
            gr2d.setPaint(this.penColor);

            // Fill instead of draw
            gr2d.fill(this.stroke.createStrokedShape(this.strokePath));
        } // end if

        // Copy the canvas to an appropriate image icon
        return new ImageIcon(canvas);
    } // end renderStrokePreview()


    /**
     * Call after text area is updated.
     */
    private void updateTextPreview() {
        // Get a text string from the text area
        String textInput = this.textArea.getText().trim();

        // Get the font properties from the UI
        final String fontName = (String) this.fontCombo.getSelectedItem();
        // Rebuilds textResult from the text area and the style controls at 24 points. If any
        // non-blank line has a character the font cannot show, it uses a fixed message in a
        // 16-point dialog font instead and sets textInvalid.
        int fontStyle = Font.PLAIN;

        // Bold
        if (this.boldCheck.isSelected()) {
            fontStyle = fontStyle | Font.BOLD;
        }

        // Italic
        if (this.italicCheck.isSelected()) {
            fontStyle = fontStyle | Font.ITALIC;
        }
        Font newFont = new Font(fontName, fontStyle, 24);

        // Build the alignment mode
        int alignCoord = 0;

        if (this.centerRadio.isSelected()) {
            alignCoord = 1;
        } else if (this.rightRadio.isSelected()) {
            alignCoord = 2;
        }
        // This is cleared on every call, so corrected text clears the flag.
        this.textInvalid = false;

        // Ensure that the specified font supports the coded text
        final StringBuffer validTextBuilder = new StringBuffer();
        // Each character of the separator string counts as a delimiter, so with "\r\n" the text
        // area's "\n" breaks still split lines. Runs of delimiters give no empty tokens, so blank
        // lines disappear here.
        final StringTokenizer textParser = new StringTokenizer(textInput,
                                                               System
                                                                       .getProperty(
                                                                               "line.separator",
                                                                               "\n"));
        final int lineCount = textParser.countTokens();

        for (int i = 0; i < lineCount; i++) {
            final String nextToken = textParser.nextToken();

            // Let's not bother doing checks for blank lines
            if (nextToken.trim().length() == 0) {
                // Whitespace-only lines are left out of the result as well as out of the check.
                continue;
            }


            // Check that the line can be displayed
            final int dissonance = newFont.canDisplayUpTo(nextToken);

            // canDisplayUpTo returns -1 when the whole line can be shown, and otherwise the index
            // of the first character it cannot show. A line whose third character is unsupported
            // gives 2.
            if ((dissonance != -1) && (dissonance != nextToken.length())) {
                // Force the message
                textInput = UiStrings.getString("NewShapem0");

                // Change the font
                newFont = new Font("dialog", Font.PLAIN, 16);

                // Mark the text as invalid
                this.textInvalid = true;
                // The first bad line ends the scan. Any lines collected so far are dropped,
                // because textInput now holds the fixed message.
                break;
            } // end if
            // Valid string
            else {
                // Kept lines are rejoined with "\n" whatever the platform separator was, so
                // "a\n\nb" becomes "a\nb".
                if (validTextBuilder.length() == 0) {
                    validTextBuilder.append(nextToken);
                } else {
                    validTextBuilder.append("\n").append(nextToken);
                }
            } // end else
        } // end for

        // Update the result if valid
        if (!this.textInvalid) {
            textInput = validTextBuilder.toString();
        }

        // Create a new text item
        this.textResult = new TextItem(textInput, newFont, alignCoord, null);

        // Request the preview panel to update
        this.textPreview.repaint();
    } // end updateTextPreview()


    /**
     * Display all the shapes under the specific category
     *
     * @param  library  the library to show
     */
    private void populateShapes(Library library) {
        // Clear the selection flag as needed
        final Component[] tempList = this.libraryPanel.getComponents();

        for (int i = 1; i < tempList.length; i++) {
            ((LibraryThumbnail) tempList[i]).setBackground(Color.gray);
        }

        // Clear all the existing nodes
        this.libraryPanel.removeAll();

        // Prepare the shape panel
        final ArrayList nodeList = library.getClipartItems(85, 85, 5, this);
        final ListIterator iter = nodeList.listIterator();

        while (iter.hasNext()) {
            final LibraryThumbnail node = (LibraryThumbnail) iter.next();

            // Set the tooltip
            node.setToolTipText(UiStrings.getTooltipHtml(
                                        "NewShapenodepanel"));

            // Add the node to the panel
            this.libraryPanel.add(node);
        } // end while

        // Resize the panel size to force the scrollbar
        final int rows = (nodeList.size() / 5) + 1;
        // This uses the same sizing rule as the shape tab. For example, 7 items give 7 / 5 + 1 = 2
        // rows and 2 * 85 + 2 * 10 + 10 = 200 pixels, which still fits the 240-high view without
        // scrolling.
        this.libraryPanel.setPreferredSize(new Dimension(485,
                                                         (rows * 85) +
                                                               (rows * 10) +
                                                               10));

        // Revalidate is needed by swing
        this.libraryPanel.revalidate();

        // Update the UI
        SwingUtilities.invokeLater(new RepaintTask(this));
    }


    /**
     * Helper method that builds the Library tab.
     *
     * @return  the library tab panel
     */
    private JPanel buildLibraryTab() {
        // Build the library list box
        this.libraryCombo = new JComboBox();
        // The listener is attached before libraryPanel exists, so itemStateChanged relies on ready
        // to skip early events.
        this.libraryCombo.addItemListener(this);
        this.libraryCombo.setToolTipText(UiStrings.getTooltipHtml(
                                                 "NewShapelib"));

        final JPanel panelTabCategory = new JPanel();

        panelTabCategory.setBorder(BorderFactory.createEmptyBorder(0, 0, 0,
                                                                   0));
        panelTabCategory.setLayout(new BoxLayout(panelTabCategory,
                                                 BoxLayout.X_AXIS));
        panelTabCategory.add(new JLabel(UiStrings.getString("NewShapel0")));
        panelTabCategory.add(Box.createHorizontalStrut(12));
        panelTabCategory.add(this.libraryCombo);

        // Build the shape tab
        this.libraryPanel = new ShapeLoadingPanel(this);

        // Set the scroll pane
        final JScrollPane libraryScroll = new JScrollPane(this.libraryPanel);
        // A 528 x 240 view is shorter than the grid once the grid needs three rows (295 pixels),
        // which brings up the scroll bar.
        libraryScroll.setPreferredSize(new Dimension(528, 240));


        // Set the panel for the tab
        final JPanel panelTabLibrary = new JPanel();

        panelTabLibrary.setBorder(BorderFactory.createEmptyBorder(10, 10, 10,
                                                                  10));
        panelTabLibrary.setLayout(new BorderLayout());
        panelTabLibrary.add(panelTabCategory, BorderLayout.NORTH);
        panelTabLibrary.add(libraryScroll, BorderLayout.CENTER);
        return panelTabLibrary;
    } // end buildLibraryTab()


    /**
     * Helper method that builds the Shape tab.
     *
     * @return  the shape tab panel
     */
    private JPanel buildShapeTab() {
        // Build the shape tab
        this.shapePanel = new ShapeLoadingPanel(this);

        // Set the scroll pane
        final JScrollPane shapeScroll = new JScrollPane(this.shapePanel);
        shapeScroll.setPreferredSize(new Dimension(528, 240));


        // Set the panel for the tab
        final JPanel panelTabShape = new JPanel();

        panelTabShape.setBorder(BorderFactory.createEmptyBorder(10, 10, 10,
                                                                10));
        panelTabShape.setLayout(new BorderLayout());
        panelTabShape.add(shapeScroll, BorderLayout.CENTER);
        return panelTabShape;
    } // end buildShapeTab()


    /**
     * Builds the stroke drawing tab panel.
     *
     * @return  the stroke tab panel
     */
    private JPanel buildStrokeTab() {
        // Stroke preview
        this.strokePreviewLabel = new JLabel(renderStrokePreview());
        this.strokePreviewLabel.setToolTipText(UiStrings.getTooltipHtml(
                                                       "NewShapedraw"));

        final JPanel panelTabStrokePreview = new JPanel();
        panelTabStrokePreview.setBorder(BorderFactory
                                                .createEmptyBorder(0, 0, 0, 0));
        panelTabStrokePreview.add(this.strokePreviewLabel);

        // Stroke width slider
        this.strokeSlider = new JSlider(JSlider.HORIZONTAL, 1, 50, 10);
        // Widths run from 1 to 50 and start at 10, matching the default stroke built in the
        // constructor. Only the two ends get text labels.
        this.strokeSlider.setMinorTickSpacing(2);
        this.strokeSlider.setPaintTicks(true);

        final Hashtable labelTable = new Hashtable();
        labelTable.put(Integer.valueOf(1),
                       new JLabel(UiStrings.getString("thin")));
        labelTable.put(Integer.valueOf(50),
                       new JLabel(UiStrings.getString("thick")));
        this.strokeSlider.setLabelTable(labelTable);
        this.strokeSlider.setPaintLabels(true);
        this.strokeSlider.addChangeListener(new StrokeSliderListener(this));
        this.strokeSlider.setPreferredSize(new Dimension(488, 50));
        this.strokeSlider.setToolTipText(UiStrings.getTooltipHtml(
                                                 "NewShapedrawslider"));

        final JPanel panelTabStrokeSlider = new JPanel();
        panelTabStrokeSlider.setBorder(BorderFactory
                                               .createEmptyBorder(10, 0, 0, 0));
        panelTabStrokeSlider.add(this.strokeSlider);

        // Stack the preview and the slider
        final JPanel panelTabStroke = new JPanel();
        panelTabStroke.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        panelTabStroke.setLayout(new BoxLayout(panelTabStroke,
                                               BoxLayout.Y_AXIS));
        panelTabStroke.add(panelTabStrokePreview);
        panelTabStroke.add(panelTabStrokeSlider);

        // Set the panel for the tab
        final JPanel panelTabStroke0 = new JPanel();
        panelTabStroke0.setBorder(BorderFactory.createEmptyBorder(10, 10, 10,
                                                                  10));
        panelTabStroke0.setLayout(new BorderLayout());
        panelTabStroke0.add(panelTabStroke, BorderLayout.CENTER);
        return panelTabStroke0;
    } // end buildStrokeTab()


    /**
     * Builds the text tab panel.
     *
     * @return  the text tab panel
     */
    private JPanel buildTextTab() {
        // Bold checkbox
        this.boldCheck = new JCheckBox(UiStrings.getString("bold"));

        // Both check boxes derive from the bold box's default font, so each label shows its own
        // style.
        final Font currentFont = this.boldCheck.getFont();
        this.boldCheck.setMnemonic(KeyEvent.VK_B);
        this.boldCheck.setFont(currentFont.deriveFont(Font.BOLD));
        this.boldCheck.addActionListener(this);
        this.boldCheck.setToolTipText(UiStrings.getTooltipHtml(
                                              "NewShapebold"));

        // Italic checkbox
        this.italicCheck = new JCheckBox(UiStrings.getString("italic"));
        this.italicCheck.setMnemonic(KeyEvent.VK_I);
        this.italicCheck.setFont(currentFont.deriveFont(Font.ITALIC));
        this.italicCheck.addActionListener(this);
        this.italicCheck.setToolTipText(UiStrings.getTooltipHtml(
                                                "NewShapeitalic"));

        // Align radio
        this.leftRadio = new JRadioButton(UiStrings.getString("left"));
        this.leftRadio.setMnemonic(KeyEvent.VK_L);
        // Left is the default alignment and matches alignment code 0 in updateTextPreview.
        this.leftRadio.setSelected(true);
        this.leftRadio.addActionListener(this);
        this.leftRadio.setToolTipText(UiStrings.getTooltipHtml(
                                              "NewShapeleft"));

        // Center radio
        this.centerRadio = new JRadioButton(UiStrings.getString("center"));
        this.centerRadio.setMnemonic(KeyEvent.VK_E);
        this.centerRadio.addActionListener(this);
        this.centerRadio.setToolTipText(UiStrings.getTooltipHtml(
                                                "NewShapecenter"));

        // Right radio
        this.rightRadio = new JRadioButton(UiStrings.getString("right"));
        this.rightRadio.setMnemonic(KeyEvent.VK_R);
        this.rightRadio.addActionListener(this);
        this.rightRadio.setToolTipText(UiStrings.getTooltipHtml(
                                               "NewShaperight"));

        // Set the button group
        final ButtonGroup alignGroup = new ButtonGroup();
        alignGroup.add(this.leftRadio);
        alignGroup.add(this.centerRadio);
        alignGroup.add(this.rightRadio);

        // Build a panel for the effect
        final JPanel panelTabTextParams = new JPanel();

        panelTabTextParams.setBorder(BorderFactory.createEmptyBorder(0, 0, 0,
                                                                     0));
        panelTabTextParams.setLayout(new BoxLayout(panelTabTextParams,
                                                   BoxLayout.X_AXIS));
        panelTabTextParams.add(new JLabel(UiStrings.getString("NewShapel1")));
        panelTabTextParams.add(Box.createRigidArea(new Dimension(15, 0)));
        panelTabTextParams.add(this.boldCheck);
        panelTabTextParams.add(Box.createRigidArea(new Dimension(10, 0)));
        panelTabTextParams.add(this.italicCheck);
        panelTabTextParams.add(Box.createRigidArea(new Dimension(20, 0)));
        panelTabTextParams.add(new JLabel(UiStrings.getString("NewShapel2")));
        panelTabTextParams.add(Box.createRigidArea(new Dimension(15, 0)));
        panelTabTextParams.add(this.leftRadio);
        panelTabTextParams.add(Box.createRigidArea(new Dimension(10, 0)));
        panelTabTextParams.add(this.centerRadio);
        panelTabTextParams.add(Box.createRigidArea(new Dimension(10, 0)));
        panelTabTextParams.add(this.rightRadio);
        panelTabTextParams.add(Box.createHorizontalGlue());

        // Fonts
        final String[] defaultFonts = {
                          "Dialog", "DialogInput", "Monospaced", "Serif",
                          "SansSerif",
                  };
        final String[] desiredFonts = {
                          "Arial", "Arial Black", "Arial Narrow",
                          "Courier New", "Comic Sans MS", "Georgia",
                          "Impact", "Tahoma", "Times New Roman",
                          "Trebuchet MS", "Verdana",
                  };
        Object[] fontList;

        try {
            final ArrayList availableFonts = new ArrayList();

            // Indicates whether the current font is available
            for (int i = 0; i < desiredFonts.length; i++) {
                // Query for the font
                final Font queryFont = new Font(desiredFonts[i],
                                                Font.PLAIN, 1);

                // Cross-check
                if (queryFont.getFamily().equalsIgnoreCase(desiredFonts[i])) {
                    // Add the item
                    availableFonts.add(desiredFonts[i]);
                } // end if
            } // end for
            // Show the fonts
            if (availableFonts.size() < defaultFonts.length) {
                // Only installed fonts, whose family is the name asked for, are kept. If fewer
                // than five survive, say three, the list falls back to the five logical fonts
                // every Java runtime provides.
                fontList = defaultFonts;
            } // end if
            else {
                fontList = availableFonts.toArray();
            } // end
        }
        // Shouldn't happen
        catch (Exception e) {
            // Set the default
            fontList = defaultFonts;

            ErrorLogger.logError(e, "NewShape0", false);
        } // end try-catch

        // Build the fonts list
        this.fontCombo = new JComboBox(fontList);
        // The listener is added after the combo is built, so the combo's initial selection reaches
        // no listener.
        this.fontCombo.addItemListener(this);
        this.fontCombo.setToolTipText(UiStrings.getTooltipHtml(
                                              "NewShapefont"));

        // Tie the combo box to the font panel
        final JPanel panelTabFontSource = new JPanel();
        panelTabFontSource.setBorder(BorderFactory.createEmptyBorder(10, 0, 5,
                                                                     0));
        panelTabFontSource.setLayout(new BoxLayout(panelTabFontSource,
                                                   BoxLayout.X_AXIS));
        panelTabFontSource.add(new JLabel(UiStrings.getString("NewShapel3")));
        panelTabFontSource.add(Box.createRigidArea(new Dimension(20, 0)));
        panelTabFontSource.add(this.fontCombo);

        // Build the text source tab
        this.textArea = new JTextArea();
        this.textArea.getDocument().addDocumentListener(this);
        this.textArea.setToolTipText(UiStrings.getTooltipHtml(
                                             "NewShapetext"));

        // Set the scroll pane
        final JScrollPane sourceScroll = new JScrollPane(this.textArea);
        sourceScroll.setVerticalScrollBarPolicy(ScrollPaneConstants
                                                        .VERTICAL_SCROLLBAR_ALWAYS);
        sourceScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants
                                                          .HORIZONTAL_SCROLLBAR_AS_NEEDED);
        sourceScroll.setPreferredSize(new Dimension(528, 60));

        final JPanel panelTabTextSource = new JPanel();
        panelTabTextSource.setBorder(BorderFactory
                                             .createEmptyBorder(5, 0, 0, 0));
        panelTabTextSource.setLayout(new BorderLayout());
        panelTabTextSource.add(sourceScroll, BorderLayout.CENTER);

        // Build the text tab preview panel
        this.textPreview = new TextPreviewPanel(this);
        this.textPreview.setPreferredSize(new Dimension(520, 110));
        this.textPreview.setToolTipText(UiStrings.getTooltipHtml(
                                                "NewShapepreview"));

        // Set the text panel
        final JPanel panelTabTextPreviewManager = new JPanel();
        panelTabTextPreviewManager.setBorder(BorderFactory
                                                     .createEmptyBorder(0, 0,
                                                                        0, 0));
        panelTabTextPreviewManager.setLayout(new BorderLayout());
        panelTabTextPreviewManager.add(this.textPreview, BorderLayout.CENTER);

        // Setup the tab
        final JPanel panelTabText = new JPanel();
        panelTabText.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        panelTabText.setLayout(new BoxLayout(panelTabText, BoxLayout.Y_AXIS));
        panelTabText.add(panelTabTextPreviewManager);
        panelTabText.add(panelTabTextSource);
        panelTabText.add(panelTabFontSource);
        panelTabText.add(panelTabTextParams);

        // Set the panel for the tab
        final JPanel panelTabText0 = new JPanel();
        panelTabText0.setBorder(BorderFactory.createEmptyBorder(10, 10, 10,
                                                                10));
        panelTabText0.setLayout(new BorderLayout());
        panelTabText0.add(panelTabText, BorderLayout.CENTER);
        return panelTabText0;
    } // end buildTextTab()


    /**
     * Builds the image tab panel.
     *
     * @return  the image tab panel
     */
    private JPanel buildImageTab() {
        // Build the folder chooser
        final String lastImagePath = Preferences.getPreference(
                                             "io.image.path");
        // The chooser opens in the last folder an image was loaded from.
        this.imageChooser = new JFileChooser(new File(lastImagePath));
        this.imageChooser.addChoosableFileFilter(VideoFileFilter.getInstance(
                                                         VideoFileFilter.ANY_IMAGE));
        // Only files passing the filter are listed. The chooser's own buttons are hidden because
        // the dialog's OK button reads getSelectedFile.
        this.imageChooser.setAcceptAllFileFilterUsed(false);
        this.imageChooser.setControlButtonsAreShown(false);

        // Add a previewer
        this.imagePreview = new FilePreview(this.imageChooser,
                                            this.previewSize);
        this.imageChooser.setAccessory(this.imagePreview);

        // Set the view
        this.imageChooser.setFileView(FileIconView.getInstance());
        this.imageChooser.setPreferredSize(new Dimension(528, 240));
        this.imageChooser.setMinimumSize(new Dimension(528, 240));
        this.imageChooser.setMaximumSize(new Dimension(528, 240));
        this.imageChooser.setToolTipText(UiStrings.getTooltipHtml(
                                                 "NewShapeimage"));

        // Set the panel
        final JPanel panelTabShapeSource = new JPanel();
        panelTabShapeSource.setBorder(BorderFactory
                                              .createEmptyBorder(0, 0, 0, 0));
        panelTabShapeSource.setLayout(new BorderLayout());
        panelTabShapeSource.add(this.imageChooser, BorderLayout.CENTER);

        return panelTabShapeSource;
    } // end buildImageTab()


    /**
     * Builds the file tab panel.
     *
     * @return  the clip tab panel
     */
    private JPanel buildClipTab() {
        // Build the folder chooser
        final String lastClipPath = Preferences.getPreference("io.clip.path");
        this.clipChooser = new JFileChooser(new File(lastClipPath));
        this.clipChooser.addChoosableFileFilter(VideoFileFilter
                                                        .getInstance(VideoFileFilter.FTC));
        this.clipChooser.setAcceptAllFileFilterUsed(false);
        this.clipChooser.setControlButtonsAreShown(false);
        // Add a previewer
        this.clipPreview = new PreviewPanel(this.clipChooser, this.previewSize);

        this.clipChooser.setAccessory(this.clipPreview);

        // Set the view
        this.clipChooser.setFileView(FileIconView.getInstance());
        this.clipChooser.setPreferredSize(new Dimension(528, 240));
        this.clipChooser.setMinimumSize(new Dimension(528, 240));
        this.clipChooser.setMaximumSize(new Dimension(528, 240));
        this.clipChooser.setToolTipText(UiStrings.getTooltipHtml(
                                                "NewShapeclip"));


        // Set the panel
        final JPanel panelTabShapeSource = new JPanel();
        panelTabShapeSource.setBorder(BorderFactory
                                              .createEmptyBorder(0, 0, 0, 0));
        panelTabShapeSource.setLayout(new BorderLayout());
        panelTabShapeSource.add(this.clipChooser, BorderLayout.CENTER);

        return panelTabShapeSource;
    } // end buildClipTab()
} // end class NewShapeDialog
