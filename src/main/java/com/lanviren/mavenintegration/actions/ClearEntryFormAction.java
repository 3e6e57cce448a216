package com.lanviren.mavenintegration.actions;

import com.lanviren.mavenintegration.Environment;
import com.lanviren.mavenintegration.ViewMain;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.apache.log4j.Logger;

/**
 * Clear entry form action class.
 */
public class ClearEntryFormAction extends AbstractAction
{
    /**
     * The main application view.
     */
     private ViewMain viewMain;
     
    /**
     * log4j logger.
     */
     private static final Logger logger = Logger.getLogger(ClearEntryFormAction.class);



    /**
     * Constructor.
     *
     * @param viewMain The main application view.
     */
    public ClearEntryFormAction(ViewMain viewMain) {
        super(Environment.getInstance().getString("ViewMain.clearFields"));
        this.viewMain = viewMain;
    }

    /**
     * Perform the action.
     */
    public void actionPerformed(ActionEvent e) {
        
        //Clear the entry form.
        final int numOfFieldsInEntryForm =
            Environment.getInstance().getColumnsUsedInEntryForm().length;
            
        // Every form field is set to "". Text fields become empty, but a non-editable type combo
        // box rejects "" and keeps its previous selection.
        for(int i = 0; i < numOfFieldsInEntryForm; i++)
            viewMain.setTextFieldValue(i, "");
            
        logger.debug("user cleared the entry form.");            
    }
}
