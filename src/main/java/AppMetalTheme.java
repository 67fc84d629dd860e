/*
 * A Metal look-and-feel theme with fixed colors and extra defaults. It supplies its own three
 * primary colors and first two secondary colors, uses white for the third secondary color, and
 * selects text with a dark blue background and white text. addCustomEntriesToTable first lets the
 * default theme fill the UIDefaults table. It then overwrites or adds option-pane button labels,
 * tabbed-pane insets, and icons for option panes, file views and the file chooser.
 */
import java.awt.Color;

import javax.swing.UIDefaults;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.IconUIResource;
import javax.swing.plaf.InsetsUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

final class AppMetalTheme extends DefaultMetalTheme {

    /**
     * The primary and secondary fields are static but not final, so reassigning one changes the
     * colors that every instance of this theme reports.
     */
    private static ColorUIResource primaryDark = new ColorUIResource(0x20, 0x20, 0x20);
    private static ColorUIResource primaryMid = new ColorUIResource(0xa0, 0xa0, 0xb4);
    private static ColorUIResource primaryLight = new ColorUIResource(0xcc, 0xcc, 0xff);
    private static ColorUIResource secondaryDark = new ColorUIResource(0x82, 0x82, 0x82);
    private static ColorUIResource secondaryMid = new ColorUIResource(0xb4, 0xb4, 0xb4);

    /**
     * White doubles as the third secondary color, returned by getSecondary3.
     */
    public static final ColorUIResource white = new ColorUIResource(255, 255, 255);
    public static final ColorUIResource highlight = new ColorUIResource(179, 255, 255);

    public static final ColorUIResource brown = new ColorUIResource(80, 72, 48);

    public static final ColorUIResource gray = new ColorUIResource(86, 86, 86);
    public static final ColorUIResource darkGray = new ColorUIResource(100, 100, 100);

    /**
     * Fifteen colors, indexed by position, with no names attached to the slots.
     */
    public static final Color[] palette = new Color[]{
        new Color(255, 255, 255), new Color(100, 100, 100), new Color(136, 255, 255),
        new Color(255, 255, 255), new Color(64, 64, 64),
        new Color(255, 255, 255), new Color(255, 255, 255),
        new Color(64, 56, 48), new Color(208, 255, 255),
        new Color(255, 255, 255), new Color(64, 56, 48),
        new Color(179, 255, 255), new Color(255, 255, 255),
        new Color(192, 192, 192), new Color(255, 255, 255)
    };

    /**
     * Holds the same fifteen colors in the same order as palette, built as separate Color objects,
     * so changing an entry of one array leaves the other unchanged.
     */
    public static final Color[] paletteAlt = new Color[]{
        new Color(255, 255, 255), new Color(100, 100, 100), new Color(136, 255, 255),
        new Color(255, 255, 255), new Color(64, 64, 64),
        new Color(255, 255, 255), new Color(255, 255, 255),
        new Color(64, 56, 48), new Color(208, 255, 255),
        new Color(255, 255, 255), new Color(64, 56, 48),
        new Color(179, 255, 255), new Color(255, 255, 255),
        new Color(192, 192, 192), new Color(255, 255, 255)
    };

    /**
     * Unlike the static colors, this is per instance and is the background behind selected text.
     */
    private final ColorUIResource textHighlight = new ColorUIResource(32, 32, 116);

    /**
     * The name this theme reports.
     */
    public final String getName() {
        return "DefaultTheme";
    }

    protected final ColorUIResource getPrimary1() {
        return primaryDark;
    }

    protected final ColorUIResource getPrimary2() {
        return primaryMid;
    }

    protected final ColorUIResource getPrimary3() {
        return primaryLight;
    }

    protected final ColorUIResource getSecondary1() {
        return secondaryDark;
    }

    protected final ColorUIResource getSecondary2() {
        return secondaryMid;
    }

    protected final ColorUIResource getSecondary3() {
        return white;
    }

    public final ColorUIResource getTextHighlightColor() {
        return textHighlight;
    }

    /**
     * White text from MetalTheme.getWhite, drawn over the dark textHighlight background.
     */
    public final ColorUIResource getHighlightedTextColor() {
        return getWhite();
    }

    public final void addCustomEntriesToTable(UIDefaults table) {

        // The superclass fills in its entries first, so each put below replaces any entry the
        // default theme set under the same key.
        super.addCustomEntriesToTable(table);

        // Fixed English labels, so option panes show these words whatever the locale.
        table.put("OptionPane.titleText", "Select an Option");
        table.put("OptionPane.yesButtonText", "Yes");
        table.put("OptionPane.noButtonText", "No");
        table.put("OptionPane.okButtonText", "OK");
        table.put("OptionPane.cancelButtonText", "Cancel");

        // Insets are given as top, left, bottom, right; the tab area gets 2 pixels above it and 4
        // to its right.
        table.put("TabbedPane.contentBorderInsets", new InsetsUIResource(2, 2, 2, 2));
        table.put("TabbedPane.selectedTabPadInsets", new InsetsUIResource(0, 0, 0, 0));
        table.put("TabbedPane.tabAreaInsets", new InsetsUIResource(2, 0, 0, 4));
        table.put("TabbedPane.tabInsets", new InsetsUIResource(2, 2, 2, 2));

        // Wrapping in IconUIResource marks each icon as a look-and-feel value, so Swing can
        // replace it when the look and feel changes. The icons are loaded again on every call of
        // this method.
        table.put("OptionPane.informationIcon", new IconUIResource(IconLoader.load("LFInform")));
        table.put("OptionPane.questionIcon", new IconUIResource(IconLoader.load("LFQuestion")));
        table.put("OptionPane.warningIcon", new IconUIResource(IconLoader.load("LFWarn")));
        table.put("OptionPane.errorIcon", new IconUIResource(IconLoader.load("LFError")));

        table.put("FileView.directoryIcon", new IconUIResource(IconLoader.load("LFDirectory")));
        table.put("FileView.fileIcon", new IconUIResource(IconLoader.load("LFFile")));
        table.put("FileView.computerIcon", new IconUIResource(IconLoader.load("LFComputer")));
        table.put("FileView.hardDriveIcon", new IconUIResource(IconLoader.load("LFHardDrive")));
        table.put("FileView.floppyDriveIcon", new IconUIResource(IconLoader.load("LFFloppyDrive")));

        table.put("FileChooser.detailsViewIcon", new IconUIResource(IconLoader.load("LFDetailsView")));
        table.put("FileChooser.homeFolderIcon", new IconUIResource(IconLoader.load("LFHomeFolder")));
        table.put("FileChooser.listViewIcon", new IconUIResource(IconLoader.load("LFListView")));
        table.put("FileChooser.newFolderIcon", new IconUIResource(IconLoader.load("LFNewFolder")));
        table.put("FileChooser.upFolderIcon", new IconUIResource(IconLoader.load("LFUpFolder")));
    }
}
