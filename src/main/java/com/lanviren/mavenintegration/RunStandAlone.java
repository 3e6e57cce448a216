package com.lanviren.mavenintegration;

/*
 * RunStandAlone - run as a standalone jar independent of IDEA
 */
public class RunStandAlone
{

    public RunStandAlone()
    {
    }

    public static void main( String args[] )
    {

        // Logging must be set up before the environment is initialised, as in the IDE component.
        Environment.getInstance().setupLoggingProperties();
        //initiate the filepath to the maven and idea configuration file(s)
        boolean runAsStandAlone = true;
        Environment.getInstance().initialiseEnv( runAsStandAlone, true );
        // Starts a session directly, without the IDE action.
        Boot.getInstance().sessionStarted();

    }

}
