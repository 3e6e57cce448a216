/*
 * Application-level IDE component that, when initialised, sets up logging and then initialises the
 * shared Environment in IDE mode rather than stand-alone mode; disposal only logs a closing line.
 */
package com.lanviren.mavenintegration;

import com.intellij.openapi.components.ApplicationComponent;

import org.apache.log4j.Logger;

public class PluginApplicationComponent implements ApplicationComponent
{

    private static final Logger logger = Logger.getLogger(PluginApplicationComponent.class);

    public PluginApplicationComponent()
    {}

    public void disposeComponent()
    {
        logger.debug( "-----Plugin finished------------------\n" );
    }

    public String getComponentName()
    {
        return "maven-integration.applicationComponent";
    }

    public void initComponent()
    {
        // Logging is set up first, before the start message and the environment set-up that
        // follows.
        Environment.getInstance().setupLoggingProperties();
        logger.debug( "-----Plugin started------------------\n" );
        //initiate the filepath to the maven and idea configuration file(s)
        boolean runAsStandAlone = false;
        Environment.getInstance().initialiseEnv( runAsStandAlone, true );
    }
}
