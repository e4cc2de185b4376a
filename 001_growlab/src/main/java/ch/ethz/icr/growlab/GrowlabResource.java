/*
 * Supplies the default resource table: labels for actions and menus, and default values for the
 * main frame's restore-on-startup flag, position and size preferences.
 */
package ch.ethz.icr.growlab;

import com.daltevex.util.resources.AbstractResource;
import com.daltevex.util.resources.Resource;

/**
 * Resource bundle.
 *
 */
public class GrowlabResource extends AbstractResource implements Resource {

    private static final String ACTION_ABOUT_LABEL = "action.about.label";
    private static final String ACTION_ANTIALIASING_LABEL = "action.antialiasing.label";

    private static final String ACTION_EXIT_LABEL = "action.exit.label";

    private static final String MENU_FILE_LABEL = "menu.file.label";
    private static final String MENU_EDIT_LABEL = "menu.edit.label";
    private static final String MENU_OPTIONS_LABEL = "menu.options.label";
    private static final String MENU_HELP_LABEL = "menu.help.label";

    /**
     * Shared by the contents table and the getters below, so both report the same default size of
     * 1000 by 720.
     */
    private static final Integer DEFAULT_MAINFRAME_WIDTH = 1000;

    private static final Integer DEFAULT_MAINFRAME_HEIGHT = 720;

    /**
     * Key/value pairs served through getContents: label keys map to display strings, and
     * preference keys map to typed defaults (Boolean and Integer).
     */
    private final Object[][] contents = {
            // Actions
            {ACTION_ABOUT_LABEL, "About"},
            {ACTION_ANTIALIASING_LABEL, "Antialiasing"},

            {ACTION_EXIT_LABEL, "Exit"},

            {MENU_FILE_LABEL, "File"},
            {MENU_EDIT_LABEL, "Edit"},
            {MENU_OPTIONS_LABEL, "Options"},

            {MENU_HELP_LABEL, "Help"},

            // Preferences keys
            {"mainFrame.restoreOnStartup", true},
            {"mainFrame.x", 0},
            {"mainFrame.y", 0},
            {"mainFrame.width", DEFAULT_MAINFRAME_WIDTH},
            {"mainFrame.height", DEFAULT_MAINFRAME_HEIGHT},
    };

    /**
     * Returns the default width of the mainFrame.
     *
     * @return the default width
     */
    public Integer getMainFrameWidthDefaultValue() {
        return DEFAULT_MAINFRAME_WIDTH;
    }

    /**
     * Returns the default height of the mainFrame.
     *
     * @return the default height
     */
    public Integer getMainFrameHeightDefaultValue() {
        return DEFAULT_MAINFRAME_HEIGHT;
    }

    /**
     * Each key here also appears in contents with its default; main passes this array to
     * ResourcesFactory.getResourceModel together with the locale.
     */
    private static final String[] preferences = {
            "mainFrame.restoreOnStartup",

            // MainFrame geometry preferences
            "mainFrame.x",
            "mainFrame.y",
            "mainFrame.width",
            "mainFrame.height",
    };

    @Override
    protected Object[][] getContents() {
        // Returns the instance's table itself, not a copy.
        return contents;
    }

    /**
     * Returns an array with all preferences keys.
     *
     * @return an array with all preferences keys
     */
    public static String[] getPreferences() {
        // Returns the shared static array itself, so a change made by one caller is seen by all.
        return preferences;
    }

}
