/*
 * Stand-in for the old JSR-223 reference Groovy engine, which no registry serves. It hands all
 * work on to the Groovy JSR-223 engine (org.apache.groovy:groovy-jsr223), which compiles and
 * invokes the scripts.
 */
package com.sun.script.groovy;

import groovy.lang.GroovyClassLoader;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.script.CompiledScript;

import org.codehaus.groovy.jsr223.GroovyCompiledScript;
import org.codehaus.groovy.jsr223.GroovyScriptEngineImpl;

public class GroovyScriptEngine extends GroovyScriptEngineImpl {

    /**
     * Scripts see the classes of the given loader.
     */
    public GroovyScriptEngine(ClassLoader loader) {
        super(new GroovyClassLoader(loader));
    }

    /**
     * A script text is compiled once and its class is shared by all engines, so an engine made per
     * strategy instance only builds a new script object, with its own state.
     */
    private static final Map<String, Class<?>> SCRIPT_CLASSES = new ConcurrentHashMap<>();

    @Override
    public CompiledScript compile(String script) {
        return new GroovyCompiledScript(this, SCRIPT_CLASSES.computeIfAbsent(script, getClassLoader()::parseClass));
    }
}
