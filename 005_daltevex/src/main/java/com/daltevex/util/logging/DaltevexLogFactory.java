/*
 * Hands out one cached log per name and keeps factory attributes in a table. Each log formats its
 * message as LEVEL [name] message and passes it to the Logging singleton. When a throwable is
 * given, its stack trace follows the message, and the is-enabled checks match the levels that
 * print.
 */
package com.daltevex.util.logging;

import java.util.Hashtable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A commons-logging factory whose logs forward warnings, errors and fatal messages to Logging;
 * trace, debug and info messages are dropped.
 */
public class DaltevexLogFactory extends LogFactory {

    /**
     * Hashtable synchronizes each call and rejects null keys and values, so setAttribute turns a
     * null value into a removal.
     */
    private final Hashtable<String, Object> attributes = new Hashtable<String, Object>();
    private final Hashtable<String, Log> logs = new Hashtable<String, Log>();

    public DaltevexLogFactory() {
    }

    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    public String[] getAttributeNames() {
        return attributes.keySet().toArray(new String[0]);
    }

    /**
     * Keyed by the class's full name, so a class and its name share one log.
     */
    public Log getInstance(Class clazz) {
        return getInstance(clazz.getName());
    }

    /**
     * Synchronized so that two threads asking for a new name cannot create two logs; until
     * release, the same name returns the same instance.
     */
    public synchronized Log getInstance(String name) {
        Log log = logs.get(name);
        if (log == null) {
            log = new DaltevexLog(name);
            logs.put(name, log);
        }
        return log;
    }

    /**
     * Only empties the cache: logs already handed out keep working, and later requests create new
     * ones.
     */
    public void release() {
        logs.clear();
    }

    public void removeAttribute(String name) {
        attributes.remove(name);
    }

    public void setAttribute(String name, Object value) {
        if (value == null) {
            attributes.remove(name);
        } else {
            attributes.put(name, value);
        }
    }

    private static class DaltevexLog implements Log {

        private final String name;

        DaltevexLog(String name) {
            this.name = name;
        }

        /**
         * A null message prints as "null" through string concatenation. The throwable goes
         * separately to process, so its trace follows the line.
         */
        private void log(String level, Object message, Throwable t) {
            Logging.getInstance().log(level + " [" + name + "] " + message);
            if (t != null) {
                Logging.getInstance().process(t);
            }
        }

        public boolean isDebugEnabled() {
            return false;
        }

        public boolean isErrorEnabled() {
            return true;
        }

        public boolean isFatalEnabled() {
            return true;
        }

        public boolean isInfoEnabled() {
            return false;
        }

        public boolean isTraceEnabled() {
            return false;
        }

        public boolean isWarnEnabled() {
            return true;
        }

        public void trace(Object message) {
        }

        public void trace(Object message, Throwable t) {
        }

        public void debug(Object message) {
        }

        public void debug(Object message, Throwable t) {
        }

        public void info(Object message) {
        }

        public void info(Object message, Throwable t) {
        }

        public void warn(Object message) {
            log("WARN", message, null);
        }

        public void warn(Object message, Throwable t) {
            log("WARN", message, t);
        }

        public void error(Object message) {
            log("ERROR", message, null);
        }

        public void error(Object message, Throwable t) {
            log("ERROR", message, t);
        }

        public void fatal(Object message) {
            log("FATAL", message, null);
        }

        public void fatal(Object message, Throwable t) {
            log("FATAL", message, t);
        }
    }
}
