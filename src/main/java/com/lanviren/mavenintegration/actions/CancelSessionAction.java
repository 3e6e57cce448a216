/*
 * Handles the cancel control: without the GUI it records a "user cancelled" signal through Util
 * and returns, otherwise it logs and asks the shared controller to exit.
 */
package com.lanviren.mavenintegration.actions;

import com.lanviren.mavenintegration.Controller;
import com.lanviren.mavenintegration.Environment;
import com.lanviren.mavenintegration.Util;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.apache.log4j.Logger;

/**
 * Cancel session action class.
 */
public class CancelSessionAction extends AbstractAction {

    /**
     * The main controller.
     */
    private Controller controller;

    /**
     * log4j logger.
     */
    private static final Logger logger =
        Logger.getLogger(CancelSessionAction.class);



    /**
     * Constructor.
     *
     * @param controller The main controller.
     */
    public CancelSessionAction(Controller controller) {
        super(Environment.getInstance().getString("ViewMain.cancelSession"));
        this.controller = controller;
    }

    /**
     * Perform the action.
     */
    public void actionPerformed(ActionEvent e) {
        
        // The GUI flag is read on every call rather than at construction, so the branch follows
        // the current environment setting.
        if(!Environment.getInstance().isEnableGUI()) {
            Util.addSignal("user cancelled");
            return;
        }
        
        logger.debug("user cancelled the current session.");
        
        // Shutdown is left wholly to the controller given at construction.
        controller.exit();
    }
}
