package com.baidu.navi;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Runner for tests that start the app (its home page asks the user centre for news over HTTPS) or
 * whose jobs reach the replacement server (stubs/server). android-all carries a
 * partial old copy of org.apache.http (its conn.ssl classes among them) that the sandbox would load
 * in place of the Apache HttpClient the app is built with, and HTTPS then fails; here those
 * packages come from the test class path, where the pom puts HttpClient first.
 */
public class ServerTestRunner extends RobolectricTestRunner {

    public ServerTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.").build();
    }
}
