package com.daltevex.application;

/**
 * Read-only description of an application: its name, maker, version and main class.
 */
public interface ApplicationModel {

    String getName();

    String getVendor();

    String getVersion();

    Class<?> getMainClass();

    String getCopyrightYears();
}
