package com.prirolia.qhhapp;

/**
 * Bridge interface to inject Android objects with Dagger.
 * 
 */
public interface CoralInjector {
    void inject(Object object);
}
