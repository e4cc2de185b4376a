/*
 * Launches the application: main parses the command line into a model name, simulator choice,
 * language, logging flags and a plug-in folder list, then sets the default locale and console
 * logging before it builds the resource model. findPluginLocations turns the comma-separated
 * folder list, plus the resource model's own base and models URLs, into plug-in locations.
 * loadCorePlugin publishes those locations to a new plug-in manager, checks their integrity and
 * hands control to the core plug-in's run method by reflection. Failures in the plug-in steps are
 * passed to Logging instead of being thrown out of main.
 */
package ch.ethz.icr.growlab;

import com.daltevex.application.ApplicationModel;
import com.daltevex.application.SimpleApplicationModel;
import com.daltevex.util.cli.CLArgsParser;
import com.daltevex.util.cli.CLOption;
import com.daltevex.util.cli.CLOptionDescriptor;
import com.daltevex.util.cli.CLUtil;
import com.daltevex.util.logging.ConsoleLoggingOutput;
import com.daltevex.util.logging.Logging;
import com.daltevex.util.logging.DaltevexLogFactory;
import com.daltevex.util.resources.ResourcesFactory;
import com.daltevex.util.resources.ResourcesModel;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipException;

import org.java.plugin.ObjectFactory;
import org.java.plugin.Plugin;
import org.java.plugin.PluginManager;
import org.java.plugin.registry.IntegrityCheckReport;
import org.java.plugin.standard.StandardPluginLocation;

public class GROWLab {

    /**
     * Shared description of the application, used for the usage text, the logging window title,
     * the main class handed to the resource lookup and the argument passed to the core plug-in.
     */
    public static final ApplicationModel applicationModel = new SimpleApplicationModel(
            "GROWLab", "Example Institute", "0.9.6", GROWLab.class, "2006-2018"
    );

    /**
     * Option IDs the parser reports for each flag; each must match both its descriptor in options
     * and its case in the switch in main, and must differ from 0, which the switch treats as a
     * plain argument.
     */
    private static final int LANGUAGE_OPT = 108;
    private static final int EXPERT_OPT = 101;
    private static final int DISABLE_LOGGING_OPT = 103;
    private static final int HELP_OPT = 104;
    private static final int MODELS_OPT = 109;
    private static final int BATCH_OPT = 98;
    private static final int DIRECTDRAW_OPT = 100;

    /**
     * Starts the application.
     *
     * @param args command line arguments
     */
    public static void main(String[] args) {
        // The parser checks args against the option descriptors; on an error only the message is
        // printed and nothing is started.
        CLArgsParser parser = new CLArgsParser(args, options);
        if (null != parser.getErrorString()) {
            System.err.println("Error: " + parser.getErrorString());
            return;
        }

        final Vector clOptions = parser.getArguments();
        final int size = clOptions.size();
        String model = null;
        String simulator = null;
        String language = null;

        boolean loggingOut = true;
        boolean loggingErr = true;
        boolean expertMode = false;
        boolean directddraw = false;
        String plugins = "models";

        // Options are applied in order, so a repeated option or a second plain argument overwrites
        // the earlier value: two language options with de and then fr leave language as fr.
        for (int i = 0; i < size; i++) {
            CLOption option = (CLOption) clOptions.get(i);
            switch (option.getId()) {
                case 0:
                    // plain text argument: the model name
                    model = option.getArgument();
                    break;
                case BATCH_OPT:
                    simulator = "batch";
                    break;
                case DIRECTDRAW_OPT:
                    directddraw = true;
                    break;
                case EXPERT_OPT:
                    expertMode = true;
                    break;
                // With an argument, only the named stream is turned off ("err" or "out"; any other
                // word changes nothing); with no argument both are turned off, so no logging
                // output is installed later.
                case DISABLE_LOGGING_OPT:
                    if (option.getArgumentCount() > 0) {
                        String arg = option.getArgument();
                        if (arg.equals("err"))
                            loggingErr = false;
                        if (arg.equals("out"))
                            loggingOut = false;
                    } else {
                        loggingOut = false;
                        loggingErr = false;
                    }
                    break;
                // Usage is printed, but the loop and the launch carry on afterwards.
                case HELP_OPT:
                    CLUtil.printUsage(applicationModel, options);
                    break;
                case LANGUAGE_OPT:
                    language = option.getArgument();
                    break;
                case MODELS_OPT:
                    plugins = option.getArgument();
                    break;
                default:
            }
        }

        // Unless DirectDraw was requested, the property that disables it is set here, before any
        // window has been created.
        if (!directddraw)
            System.setProperty("sun.java2d.noddraw", "true");

        // The country is always CH and only the language varies: language fr gives fr_CH, and with
        // no option a default of en_US gives en_CH. This becomes the JVM default before resources
        // and plug-ins are loaded.
        Locale locale;
        if (language != null)
            locale = new Locale(language, "CH");
        else
            locale = new Locale(Locale.getDefault().getLanguage(), "CH");
        Locale.setDefault(locale);

        // set logging
        Logging.setCommonsLogFactory(DaltevexLogFactory.class);
        // The console output is installed only when at least one stream is still enabled; the log
        // factory above is set in either case.
        if (loggingOut || loggingErr) {
            Logging.getInstance().setOutput(
                    new ConsoleLoggingOutput(applicationModel.getName() + " logging window",
                            loggingOut, loggingErr));
        }

        final ResourcesModel resourcesModel = ResourcesFactory.getResourceModel(applicationModel.getMainClass(),
                GrowlabResource.class, locale, GrowlabResource.getPreferences());

        List<PluginManager.PluginLocation> pluginLocations = findPluginLocations(plugins, resourcesModel);
        loadCorePlugin(applicationModel, model, simulator, expertMode, resourcesModel, pluginLocations);
    }

    /**
     * Runs the whole plug-in start-up in one try block, so the first failure skips every later
     * step, including the core plug-in's run, and is only logged.
     */
    private static void loadCorePlugin(ApplicationModel applicationModel, String modelname, String simulatorName, boolean expertMode, ResourcesModel resourcesModel, List<PluginManager.PluginLocation> pluginLocations) {
        final String PARAM_DATA_FOLDER = ".";

        try {
            PluginManager pluginManager = ObjectFactory.newInstance().createManager();
            pluginManager.publishPlugins(pluginLocations.toArray(new PluginManager.PluginLocation[pluginLocations.size()]));

            // Only the counts and the error-level messages are printed; errors in the report do
            // not stop the launch.
            IntegrityCheckReport integrityCheckReport = pluginManager.getRegistry().checkIntegrity(pluginManager.getPathResolver());
            System.out.println("integrity check done: errors - " + integrityCheckReport.countErrors() + ", warnings - " + integrityCheckReport.countWarnings());
            for (Object o : integrityCheckReport.getItems()) {
                IntegrityCheckReport.ReportItem reportItem = (IntegrityCheckReport.ReportItem) o;
                if (reportItem.getSeverity() == IntegrityCheckReport.Severity.ERROR)
                    System.err.println(reportItem.getMessage());
            }

            // The data folder is the working directory in canonical form; if it is not a
            // directory, the exception is caught below and the core plug-in is never run.
            File dataFolder = new File(PARAM_DATA_FOLDER);
            dataFolder = dataFolder.getCanonicalFile();
            System.out.println("data folder - " + dataFolder);
            if (!dataFolder.isDirectory()) {
                throw new Exception("data folder " + dataFolder + " doesn't exist");
            }

            Collection fragments = pluginManager.getRegistry().getPluginFragments();
            for (Object fragment : fragments) System.err.println(fragment);

            // A missing core plug-in raises an exception whose message is just the plug-in id.
            Plugin corePlugin = pluginManager.getPlugin("ch.ethz.icr.growlab.core");
            if (corePlugin == null)
                throw new Exception("ch.ethz.icr.growlab.core");

            // Because run is found by reflection, the core plug-in class must have a public run
            // method with exactly these five parameter types in this order, including the
            // primitive boolean; otherwise NoSuchMethodException ends up in the catch.
            corePlugin.getClass().getMethod("run", ApplicationModel.class, String.class, String.class, boolean.class, ResourcesModel.class)
                    .invoke(corePlugin, applicationModel, modelname, simulatorName, expertMode, resourcesModel);
        } catch (Exception e) {
            Logging.getInstance().process(e);
        }
    }

    /**
     * Collects plug-in locations from plain folders first, then from jar entries, and returns them
     * in that order.
     */
    private static List<PluginManager.PluginLocation> findPluginLocations(String pluginsFolders, ResourcesModel resourcesModel) {
        List pluginsUrl = new LinkedList();
        // A non-jar resource URL such as file:/opt/app/classes/ appends its file path to the
        // folder list, so "models" becomes "models,/opt/app/classes/"; a jar URL, or one without a
        // protocol, is kept for the jar scan further down.
        URL[] urls = {resourcesModel.getUrl(""), resourcesModel.getUrl("models")};
        for (URL url : urls) {
            if (url != null) {
                if (url.getProtocol() != null && !url.getProtocol().equals("jar"))
                    pluginsFolders += "," + url.getFile();
                else
                    pluginsUrl.add(url);
            }
        }

        // Tokens are split on commas and trimmed; consecutive commas produce no empty token.
        final StringTokenizer st = new StringTokenizer(pluginsFolders, ",", false);
        final List<PluginManager.PluginLocation> pluginLocations = new LinkedList<>();
        while (st.hasMoreTokens()) {
            try {
                String path = st.nextToken().trim();
                File folder;

                // resolve relative to the installation directory when launched by install4j
                String appDir = System.getProperty("install4j.appDir");
                // When that property is set, the path is joined to it by plain string
                // concatenation, with no separator added.
                if (appDir != null)
                    folder = new File(appDir + path);
                else
                    folder = new File(path);

                if (!folder.exists()) {
                    System.err.println("plug-ins folder " + path + " does not exist");
                    continue;
                }
                System.out.println("plug-ins folder - " + folder);
                // Every child of an existing directory is offered to
                // StandardPluginLocation.create, and only non-null results are kept; an existing
                // plain file adds nothing.
                if (folder.isDirectory())
                    for (File pluginFolder : folder.listFiles()) {
                        PluginManager.PluginLocation location = StandardPluginLocation.create(pluginFolder);
                        if (location != null) pluginLocations.add(location);
                    }
            } catch (Exception e) {
                // A failure on one folder is logged, and the loop continues with the next token.
                Logging.getInstance().process(e);
            }
        }

        // Each jar URL is opened as a jar connection, and every entry whose name ends with
        // plugin.xml becomes one location.
        for (Object item : pluginsUrl) {
            URL pluginUrl = (URL) item;
            try {
                try {
                    JarURLConnection con = (JarURLConnection) pluginUrl.openConnection();
                    JarFile jarFile = con.getJarFile();
                    Enumeration entries = jarFile.entries();
                    while (entries.hasMoreElements()) {
                        JarEntry entry = (JarEntry) entries.nextElement();
                        if (entry.getName().endsWith("plugin.xml")) {
                            String ext = pluginUrl.toExternalForm();
                            // The manifest URL keeps the jar URL up to its last char 33 and
                            // appends "!/" and the entry name; the context location stays the
                            // original jar URL.
                            String manifest = ext.substring(0, ext.lastIndexOf(33)) + "!/" + entry.getName();
                            final URL manifestUrl = new URL(manifest);
                            final URL contextUrl = pluginUrl;
                            pluginLocations.add(new PluginManager.PluginLocation() {
                                public URL getManifestLocation() {
                                    return manifestUrl;
                                }

                                public URL getContextLocation() {
                                    return contextUrl;
                                }
                            });
                        }
                    }
                } catch (ZipException e) {
                    // A damaged archive is logged here, so the remaining jar URLs are still
                    // scanned.
                    Logging.getInstance().process(e);
                }
            } catch (IOException e) {
                Logging.getInstance().process(e);
            }
        }

        return pluginLocations;
    }

    /**
     * Descriptors for the accepted options: the long name, a flags value, the ID reported for the
     * option, and the usage text.
     */
    private static final CLOptionDescriptor[] options = {
            new CLOptionDescriptor("models", 2, MODELS_OPT, "list of models directories (default: models)"),
            new CLOptionDescriptor("language", 2, LANGUAGE_OPT, "language"),
            new CLOptionDescriptor("expert", 8, EXPERT_OPT, "expert mode"),
            new CLOptionDescriptor("disable-logging", 4, DISABLE_LOGGING_OPT, "disable logging window"),
            new CLOptionDescriptor("directdraw", 8, DIRECTDRAW_OPT, "enable DirectDraw"),
            new CLOptionDescriptor("batch", 8, BATCH_OPT, "batch mode"),
            new CLOptionDescriptor("help", 8, HELP_OPT, "help")
    };

}
