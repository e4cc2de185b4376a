/*
 * Stand-in for the old JSR-223 reference Groovy engine, which no registry serves. It hands all
 * work on to the Groovy JSR-223 engine (org.apache.groovy:groovy-jsr223), which compiles and
 * invokes the scripts.
 */
package com.sun.script.groovy;

import groovy.lang.GroovyClassLoader;

import org.codehaus.groovy.jsr223.GroovyScriptEngineImpl;

public class GroovyScriptEngine extends GroovyScriptEngineImpl {

    /**
     * Scripts see the classes of the given loader.
     */
    public GroovyScriptEngine(ClassLoader loader) {
        super(new GroovyClassLoader(loader));
    }
}
