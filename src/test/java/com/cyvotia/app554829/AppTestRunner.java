/*
 * JUnit runner for the app's Robolectric tests; it changes only how one package is loaded.
 */
package com.cyvotia.app554829;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/** Robolectric with the HttpComponents client winning over the few org.apache.http classes of android-all. */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Classes in org.apache.http are loaded by the test classpath's ordinary loader instead of
        // Robolectric's instrumenting one, so the jar's versions apply.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http").build();
    }
}
