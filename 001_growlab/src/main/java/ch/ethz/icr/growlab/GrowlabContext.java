/*
 * Holds the plug-in descriptor and plug-in manager given at construction, plus a status bar that
 * can be set later but has no getter.
 */
package ch.ethz.icr.growlab;

import org.java.plugin.PluginManager;
import org.java.plugin.registry.PluginDescriptor;

public class GrowlabContext {

    private final PluginManager pluginManager;
    private final PluginDescriptor descriptor;
    private GrowlabStatusBar statusBar;

    public GrowlabContext(PluginDescriptor descriptor, PluginManager pluginManager) {
        this.descriptor = descriptor;
        this.pluginManager = pluginManager;
    }

    public PluginDescriptor getDescriptor() {
        return descriptor;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public void setStatusBar(GrowlabStatusBar statusBar) {
        this.statusBar = statusBar;
    }
}
