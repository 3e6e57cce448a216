/*
 * Supplies a Swing action for advanced options, labelled with the text the shared environment
 * returns for the advanced-options key.
 */
package com.lanviren.mavenintegration.actions;

import com.lanviren.mavenintegration.Environment;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Advanced options action class.
 */
public class AdvancedOptionsAction extends AbstractAction
{
    /**
     * Constructor.
     */
    public AdvancedOptionsAction() {
        // The environment singleton must hold its strings before this action is built.
        super(Environment.getInstance().getString("ViewMain.advancedOptions"));
    }

    /**
     * Perform the action.
     */
    public void actionPerformed(ActionEvent e) {
        // TODO: STUB.
        throw new UnsupportedOperationException();
    }
}
