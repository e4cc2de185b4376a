/*
 * Holds the five values of an ApplicationModel in final fields set once by the constructor, and
 * each getter returns its field unchanged.
 */
package com.daltevex.application;

/**
 * An application model holding the values it is given.
 */
public class SimpleApplicationModel implements ApplicationModel {

    private final String name;
    private final String vendor;
    private final String version;
    private final Class<?> mainClass;
    private final String copyrightYears;

    /**
     * Arguments are stored without checks, so a null passed in is returned as null by the matching
     * getter.
     */
    public SimpleApplicationModel(String name, String vendor, String version, Class<?> mainClass, String copyrightYears) {
        this.name = name;
        this.vendor = vendor;
        this.version = version;
        this.mainClass = mainClass;
        this.copyrightYears = copyrightYears;
    }

    public String getName() {
        return name;
    }

    public String getVendor() {
        return vendor;
    }

    public String getVersion() {
        return version;
    }

    public Class<?> getMainClass() {
        return mainClass;
    }

    public String getCopyrightYears() {
        return copyrightYears;
    }
}
