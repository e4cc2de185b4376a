/*
 * Starts the application from the plugin framework: run builds the shared context and picks which
 * model extension to activate, and activatePlugin turns that extension into a simulation and hands
 * it to a simulator and the main window. Model extensions are found through this plugin's "Model"
 * extension point. A simulator name of "batch" runs without any window, so every use of the frame
 * is guarded against null. run must be called before getExtensions or activatePlugin, since both
 * read the context it creates.
 */
package ch.ethz.icr.growlab.core;

import ch.ethz.icr.growlab.GrowlabContext;
import ch.ethz.icr.growlab.GrowlabFrame;
import ch.ethz.icr.growlab.action.SelectSimulationAction;
import ch.ethz.icr.growlab.lab.LabPlugin;
import ch.ethz.icr.growlab.model.Model;
import ch.ethz.icr.growlab.simulator.SimulatorFactory;

import com.daltevex.application.ApplicationModel;
import com.daltevex.util.logging.Logging;
import com.daltevex.util.resources.ResourcesModel;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import org.java.plugin.Plugin;
import org.java.plugin.PluginManager;
import org.java.plugin.registry.Extension;
import org.java.plugin.registry.ExtensionPoint;
import org.java.plugin.registry.PluginDescriptor;
import org.java.plugin.registry.PluginRegistry;

/**
 * This plugin is the interface to the jpf plugin framework
 *
 */
public class GrowlabPlugin extends Plugin {
    
    GrowlabContext context;
    
    /**
     * Kept so activatePlugin can pass it to the simulator factory; set in run before any model is
     * loaded.
     */
    String simulatorName;

    public final void run(ApplicationModel applicationModel, String modelname, String simulatorName, boolean expertMode, ResourcesModel resourcesModel) {
        context = new GrowlabContext(getDescriptor(), getManager());
        
        this.simulatorName = simulatorName;
        
        loadModels(modelname, simulatorName);
    }
    
    private void loadModels(String modelname, String simulatorName) {
        List<Extension> extensions = getExtensions();
        GrowlabFrame mainFrame;
        
        // Only the exact name "batch" suppresses the frame; a null simulator name still opens one.
        if ((simulatorName != null) && (simulatorName.equals("batch"))) {
            mainFrame = null;
        } else {
            mainFrame = new GrowlabFrame();
        }
        
        SelectSimulationAction action = new SelectSimulationAction(this, mainFrame);
        
        if (mainFrame != null) {
            mainFrame.setSelectSimulationAction(action);
        }
        
        boolean found = false;
        
        // A model name that matches no extension falls through to the same choice as having no
        // name at all.
        if (modelname != null) {
            for (Extension ext : extensions) {
                String name = ext.getParameter("name").valueAsString();
                if (name.equals(modelname)) {
                    activatePlugin(mainFrame, ext);
                    found = true;
                    break;
                }
            }
        }
        
        // Without a match, no models leaves an empty window, a single model is started directly,
        // and several models show the window and open the selection dialog through the action.
        if (!found) {
            if (extensions.size() == 0) {
                if (mainFrame != null) {
                    mainFrame.setVisible(true);                
                }
            } else if (extensions.size() == 1) {
                activatePlugin(mainFrame, extensions.get(0));
            } else {
                if (mainFrame != null) {
                    mainFrame.setVisible(true);                        
                }
                action.actionPerformed(new ActionEvent(this, 0, null));
            }
        }
    }

    public List<Extension> getExtensions() {
        List<Extension> extensions = new ArrayList<Extension>();
        
        PluginManager mgr = context.getPluginManager();
        PluginRegistry reg = mgr.getRegistry();
        PluginDescriptor desc = context.getDescriptor();
        ExtensionPoint toolExtPoint = reg.getExtensionPoint(desc.getId(), "Model");

        for (Object o : toolExtPoint.getConnectedExtensions()) {
            Extension ext = (Extension) o;
            System.out.println("Extension: " + ext);
            extensions.add(ext);
        }
        
        return extensions;
    }
    
    public void activatePlugin(GrowlabFrame mainFrame, Extension ext) {
        ext.getParameter("description");
        ext.getParameter("icon");
        ext.getParameter("category");
        
        try {
            Plugin toolPlugin = context.getPluginManager().getPlugin(ext.getDeclaringPluginDescriptor().getId());
            Class pluginCls = toolPlugin.getClass();

            Class toolCls = pluginCls.getClassLoader().loadClass(ext.getParameter("class").valueAsString());
            
            LabPlugin simulation;
            // True when the configured class is the plugin class itself or a subclass of it, in
            // which case the already loaded plugin instance is used; otherwise a new instance is
            // made through the no-argument constructor.
            if (pluginCls.isAssignableFrom(toolCls)) {
                simulation = (LabPlugin)toolPlugin;
            } else {
                simulation = (LabPlugin) toolCls.newInstance();
            }
            // The simulator is set up before the frame receives the simulation and becomes
            // visible.
            SimulatorFactory.createSimulator(mainFrame, simulation, simulatorName).setup();
            if (mainFrame != null) {
                mainFrame.setSimulation(simulation);
                mainFrame.setVisible(true);
            }
        } catch (Exception e) {
            System.err.println("Error with pluging " + ext.getDeclaringPluginDescriptor().getId());
            Logging.getInstance().process(e);
        } catch (UnsupportedClassVersionError e) {
            System.err.println("Error with pluging " + ext.getDeclaringPluginDescriptor().getId());
            Logging.getInstance().process(e);
        }
    }
    
    
    
    public GrowlabFrame createMainFrame(Model model) {
        GrowlabFrame mainFrame;
        mainFrame = new GrowlabFrame();
        mainFrame.setModel(model);
        return mainFrame;
    }
    
    @Override
    protected void doStart() throws Exception {
    }

    @Override
    protected void doStop() throws Exception {
    }
    
}
