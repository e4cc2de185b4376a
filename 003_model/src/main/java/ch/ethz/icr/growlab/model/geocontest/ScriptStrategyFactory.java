/*
 * Turns script source text into strategies. Each newInstance runs the script in a fresh engine and
 * binds its functions to ScriptableStrategy. It then wraps them in ScriptedStrategy, which turns
 * runtime errors from the script into a report and a fallback value. If evaluation or binding
 * fails, newInstance returns a DummyStrategy, so a returned strategy is never null. The
 * constructor builds one instance as the template, so a broken script is reported as soon as the
 * factory is created.
 */
package ch.ethz.icr.growlab.model.geocontest;

import ch.ethz.icr.growlab.random.UniformDistribution;

import com.sun.script.groovy.GroovyScriptEngine;

import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.logging.Level;

import javax.script.Compilable;
import javax.script.CompiledScript;
import javax.script.Invocable;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import org.jdesktop.swingx.JXErrorPane;
import org.jdesktop.swingx.error.ErrorInfo;

class ScriptStrategyFactory implements StrategyFactory {

	private final String script;
	private final String language;
	private final Strategy template;
	
	/**
	 * Set by the first processException call, so only the first error per factory opens a dialog;
	 * later errors are only printed.
	 */
	boolean exceptionThrown = false;
	
	public ScriptStrategyFactory(String script, String language) {
		this.script = script;
		this.language = language;
		// The template answers getName, getAuthor and getColor. It must be built after language is
		// set, because newInstance uses it.
		template = newInstance();
	}
	
	public ScriptStrategyFactory(InputStream is) throws IOException {
		this(is, "js");
	}
	
	public ScriptStrategyFactory(InputStream is, String language) throws IOException {
		this(readFileAsString(is), language);
	}
	
	public ScriptStrategyFactory(File file) throws IOException {
		this(readFileAsString(new FileInputStream(file)), "js");
	}
	
	@Override
	public Strategy newInstance() {

		Invocable inv;
		Strategy strategy = null;
		
		try {
			// The script is evaluated again in a new engine for every instance, so each strategy
			// gets its own script state.
			ScriptEngine engine = createEngine();
			// Compilable engines compile the script and evaluate the compiled form. Either way,
			// the engine that ran the script is cast to Invocable, and a failing cast is a
			// RuntimeException caught below.
			if (engine instanceof Compilable) {
				Compilable comp = (Compilable) engine;
				CompiledScript cs = comp.compile(script);
				cs.eval();
				inv = (Invocable) cs.getEngine();
			} else {
				engine.eval(script);
				inv = (Invocable) engine;
			}
			// The script must define functions matching ScriptableStrategy; the returned object
			// forwards each call to them.
			ScriptableStrategy scriptableStrategy = inv.getInterface(ScriptableStrategy.class);
			strategy = new ScriptedStrategy(scriptableStrategy);
		} catch (ScriptException e) {
			processException(e);
		} catch (RuntimeException e) {
			processException(e);
		} 
		if (strategy != null) {
			return strategy;
		} else {
			return new DummyStrategy();
		}
	}
	
	@Override
	public String getName() {
		return template.getName();
	}

	@Override
	public String getAuthor() {
		return template.getAuthor();
	}
	
	@Override
	public Color getColor() {
		return template.getColor();
	}

	public String getCode() {
		return script;
	}
	
	@Override
	public String toString() {
		return getName();
	}

	
	/**
	 * Adapter from the script object to AbstractStrategy. Each call is guarded, so a script error
	 * is reported and replaced by a fallback such as Unknown or white instead of propagating.
	 */
	private class ScriptedStrategy extends AbstractStrategy {
		
		ScriptableStrategy scriptableStrategy;
		
	    private ScriptedStrategy(ScriptableStrategy scriptableStrategy) {
			super();
			this.scriptableStrategy = scriptableStrategy;
		}

		@Override
		public String getName() {
			try {
				return scriptableStrategy.getName();
			} catch (RuntimeException e) {
				processException(e);
				return "Unknown";
			}
		}

		@Override
		public String getAuthor() {
			try {
				return scriptableStrategy.getAuthor();
			} catch (RuntimeException e) {
				processException(e);
				return "Unknown";
			}
		}

		@Override
		public void decide() {
			try {
				scriptableStrategy.decide(actor, model, random);
			} catch (RuntimeException e) {
				processException(e);
			}
		}

		@Override
		public void init(ActorAccessor actor, ModelAccessor model,
				int type, UniformDistribution random) {
			super.init(actor, model, type, random);
			try {
				scriptableStrategy.init(actor, model, random);
			} catch (RuntimeException e) {
				processException(e);
			}
		}

		@Override
		public void init(ActorAccessor actor, ModelAccessor model,
				Strategy parent) {
			super.init(actor, model, parent);
			// This overload gets no generator, so the script receives the inherited random field.
			try {
				scriptableStrategy.init(actor, model, random);
			} catch (RuntimeException e) {
				processException(e);
			}
		}

		@Override
		public Color getColor() {
			try {
				return scriptableStrategy.getColor();
			} catch (RuntimeException e) {
				processException(e);
				return Color.white;
			}
		}

		/**
		 * Asks the enclosing factory, so a copy runs the script again in a new engine rather than
		 * sharing this one's state.
		 */
		@Override
		public Strategy newInstance() {
			return getSelf().newInstance();
		}

		@Override
		public String toString() {
			return getName();
		}
		
	};
	
	/**
	 * Fallback used when the script cannot be evaluated or bound; it never changes any relation.
	 */
	private class DummyStrategy extends AbstractStrategy {
		
	    private DummyStrategy() {
	    	super();
		}

		@Override
		public String getName() {
			return "Unknown";
		}

		@Override
		public String getAuthor() {
			return "Unknown";
		}

		@Override
		public void decide() {
		}

		@Override
		public Color getColor() {
			return Color.white;
		}

		@Override
		public Strategy newInstance() {
			return getSelf().newInstance();
		}

		@Override
		public String toString() {
			return getName();
		}
		
	};
	
	/**
	 * Every error is printed. Only the first error per factory is also printed to standard output
	 * as its root cause and, when a display is present, shown in an error dialog.
	 */
	private void processException(Throwable e) {
		e.printStackTrace();
		if (!exceptionThrown) {
			exceptionThrown = true;
			Throwable cause = e;
			// Follows the cause chain to its end, so an error wrapped by the engine is shown with
			// the innermost message.
			while (cause.getCause() != null) {
				cause = cause.getCause();
			}
			cause.printStackTrace(System.out);
			ErrorInfo errorInfo = new ErrorInfo("Error in Script", cause.getMessage(), null, null, cause, Level.SEVERE, null);
			if (!GraphicsEnvironment.isHeadless()) {
				JXErrorPane.showDialog(null, errorInfo);
			}
		}
	}
	
	
	/**
	 * Reads the whole stream with the platform default charset, in chunks of up to 1024
	 * characters, then closes the reader and with it the stream. For example, a 2500-character
	 * script can arrive as reads of 1024, 1024 and 452.
	 */
	public static String readFileAsString(InputStream is) throws java.io.IOException{
	    StringBuffer fileData = new StringBuffer(1000);
	    BufferedReader reader = new BufferedReader(
	            new InputStreamReader(is));
	    char[] buf = new char[1024];
	    int numRead=0;
	    while((numRead=reader.read(buf)) != -1){
	        fileData.append(buf, 0, numRead);
	    }
	    reader.close();
	    return fileData.toString();
	}
	
	private ScriptStrategyFactory getSelf() {
		return this;
	}
	
	/**
	 * Groovy gets its own engine; other languages are looked up by name. An unknown name gives
	 * null, so newInstance falls back to DummyStrategy.
	 */
	private ScriptEngine createEngine() {
		ClassLoader loader = getClass().getClassLoader();
		if (!language.equals("groovy")) {
			return new ScriptEngineManager(loader).getEngineByName(language);
		}
		return new GroovyScriptEngine(loader);
	}
}
