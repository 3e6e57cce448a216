/*
 * An IDE menu action whose trigger starts a plugin session through the Boot singleton; update
 * changes nothing.
 */
package com.lanviren.mavenintegration;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

public class PluginAction extends AnAction
{
    public PluginAction()
    {
        super();
    }

    public void actionPerformed( AnActionEvent e )
    {
        Boot.getInstance().sessionStarted();
    }

    public void update( AnActionEvent e )
    {}
}
