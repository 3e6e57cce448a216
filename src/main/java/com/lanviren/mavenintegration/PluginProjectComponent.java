/*
 * Per-project IDE component that keeps the Controller's list of open projects in step with the
 * IDE. It adds the project when it is constructed. On close, it first gives the project to the
 * Controller as the last project and then removes it from the list. The remaining callbacks only
 * log or do nothing.
 */
package com.lanviren.mavenintegration;

import com.intellij.openapi.components.ProjectComponent;
import com.intellij.openapi.project.Project;

import org.apache.log4j.Logger;

public class PluginProjectComponent implements ProjectComponent
{

    private Project project;

    private static final Logger logger = Logger.getLogger( PluginProjectComponent.class );

    public PluginProjectComponent( Project project )
    {
        this.project = project;
        Controller.getInstance().addToOpenProjectsList( project );
    }

    public void projectOpened()
    {
    }

    public void projectClosed()
    {
        Controller cntrl = Controller.getInstance();
        // This runs before the removal below, while the project is still in the open-projects
        // list.
        cntrl.configureLastProject( project );
        cntrl.removeFromOpenProjectsList( project );
        logger.debug( "project closed: " + project.getProjectFile().getPath() );

    }

    public void disposeComponent()
    {
    }

    public String getComponentName()
    {
        return "maven-integration.projectComponent";
    }

    public void initComponent()
    {
        logger.debug( "project opened: " + project.getProjectFile().getPath() );
    }

}
