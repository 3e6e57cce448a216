package com.lanviren.mavenintegration.actions;

import com.lanviren.mavenintegration.DependencyList;
import com.lanviren.mavenintegration.Environment;
import com.lanviren.mavenintegration.PIException;
import com.lanviren.mavenintegration.TableModel;
import com.lanviren.mavenintegration.ViewDialogues;
import com.lanviren.mavenintegration.ViewMain;

import java.awt.event.ActionEvent;
import java.util.Arrays;

import javax.swing.AbstractAction;

import org.apache.log4j.Logger;

/**
 * Add dependency action class.
 */
public class AddDependencyAction extends AbstractAction
{

    /**
     * The table model to build actions around.
     */
     private TableModel tableModel;



    /**
     * The main application view.
     */
     private ViewMain viewMain;
    
    /**
     * log4j logger.
     */
     private static final Logger logger = Logger.getLogger(AddDependencyAction.class);


    /**
     * Constructor.
     *
     * @param tableModel The table model for the table that the action will affect.
     * @param viewMain The main application view.
     */
    public AddDependencyAction(TableModel tableModel, ViewMain viewMain) {
        super(Environment.getInstance().getString("ViewMain.addDependency"));
        this.tableModel = tableModel;
        this.viewMain = viewMain;
    }

    /**
     * Perform the action.
     */
    public void actionPerformed(ActionEvent e) {
        try {
            logger.debug("user attempted to add a new dependency.");

            //Check for any empty fields that aren't allowed to be empty.
            final int lengthEntryForm =
                Environment.getInstance().getColumnsUsedInEntryForm().length;
            for(int i = 0; i < lengthEntryForm; i++) {
                int indexNext =
                    Environment.getInstance().getColumnsUsedInEntryForm()[i];

                // binarySearch needs getColumnsUsedInEntryFormNonBlank sorted in ascending order.
                // It is searched with the table column index indexNext, while the field is read by
                // form position i.
                if(
                    Arrays.binarySearch(
                        Environment.getInstance().
                            getColumnsUsedInEntryFormNonBlank(), indexNext) >= 0) {
                    // Only an exact empty string counts as blank; a value of spaces passes.
                    if(viewMain.getTextFieldValue(i).equals(""))
                        throw new PIException(PIException.TYPE_NO_BLANKS_ALLOWED);
                }

            }

            //Create the new dependency and refresh
            DependencyList dList = DependencyList.getInstance();
            // Reached only when no required field was blank, because the throw above skips the
            // add. Values are passed in entry-form order.
            dList.addToGlobalDependencyList(viewMain.getAllTextFieldValuesAsArray());
            tableModel.setRows(dList.getGlobalDependencyListAsArray());

            logger.debug("dependency was successfully added.");

        } catch(PIException pie) {
            // A blank field and any PIException from adding are shown as a dialog; the table is
            // not refreshed.
            ViewDialogues.handleExceptions(pie);
        }
    }

}
