package com.lanviren.mavenintegration.actions;

import com.lanviren.mavenintegration.DependencyList;
import com.lanviren.mavenintegration.Environment;
import com.lanviren.mavenintegration.PIException;
import com.lanviren.mavenintegration.Table;
import com.lanviren.mavenintegration.TableModel;
import com.lanviren.mavenintegration.Util;
import com.lanviren.mavenintegration.ViewDialogues;

import java.util.Arrays;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.apache.log4j.Logger;

/**
 *  Listens when the table is edited and updates the dependancy.
 */
public class UserEditedTableListener implements TableModelListener {
    /**
     * The table.
     */
    private Table table;

    /**
     * The table model.
     */
    private TableModel tableModel;

    /**
     * log4j logger.
     */
    private static final Logger logger =
        Logger.getLogger(UserEditedTableListener.class);


    /**
     * Constructor.
     *
     * @param table The table to listen on.
     * @param tableModel The table model of the table.
     */
    public UserEditedTableListener(Table table, TableModel tableModel) {
        this.table = table;
        this.tableModel = tableModel;
    }

    /**
     * Perform the listening action.
     */
    public void tableChanged(TableModelEvent tme) {

        //Get the relevant row/col data.
        int row = tme.getFirstRow();
        int col = tme.getColumn();

        DependencyList dependencyList = DependencyList.getInstance();
        Environment env = Environment.getInstance();

        // Edits to the selection column go straight to the list, with none of the blank or
        // duplicate checks below.
        if(tme.getType() == TableModelEvent.UPDATE && col == env.getColumnIndex(env.getColSelection())) {
            logger.debug("user changed select in the table.");

            Object value = table.getValueAt(row, col);
            dependencyList.updateDependencySelection(row, value);

        }else if(tme.getType() == TableModelEvent.UPDATE &&
                col >= env.getColumnsUsedInEntryForm()[0]) {

            String colName = env.getColumnName(col);
            String cellValue = (String)table.getValueAt(row, col);
            logger.debug(
                "User tried to change the table. Row: " +
                row + ". col: " + colName +
                ". new value: " + cellValue);

            //Check the column clicked is allowed in the entry form and that it is not blank if it is not allowed to be blank.
            if(Arrays.binarySearch(env.getColumnsUsedInEntryForm(), col) < 0) {
                logger.debug(
                        "Not successful: this field cannot be edited.");
                return;
            }

            // Both binarySearch calls need their arrays sorted in ascending order. A required cell
            // left as "" is rejected, and the table is reloaded from the list, which discards the
            // edit.
            if(Arrays.binarySearch(env.getColumnsUsedInEntryFormNonBlank(), col) >= 0) {
                if(cellValue.equals("")) {
                    logger.debug(
                        "Not successful: the required field was left blank.");
                    ViewDialogues.handleExceptions(
                        new PIException(PIException.TYPE_NO_BLANKS_ALLOWED));
                    tableModel.setRows(dependencyList.getGlobalDependencyListAsArray());
                    return;
                }
            }

            //Copy the dependency so that we can perform checking on it.
            final int numOfFieldsInEntryForm =
                Environment.getInstance().getColumnsUsedInEntryForm().length;
            String[] oldDepAsArray = new String[numOfFieldsInEntryForm];

            // The dependency array has two leading values before the entry-form values. Example:
            // with 5 form fields, elements 2..6 become positions 0..4. This holds only while the
            // form columns follow those two in order.
            System.arraycopy(
                dependencyList.getDependency(row).convertDependencyToArray(row),
                2, oldDepAsArray, 0, numOfFieldsInEntryForm);

            //Copy the new dependency so that we can perform checking on it.
            String[] newDepAsArray = new String[numOfFieldsInEntryForm];
            System.arraycopy(oldDepAsArray, 0, newDepAsArray, 0, numOfFieldsInEntryForm);
            // This cannot be negative here: the check at the top of this branch already returned
            // when col is not a form column.
            final int indexInEntryForm =
                Arrays.binarySearch(env.getColumnsUsedInEntryForm(), col);

            newDepAsArray[indexInEntryForm] = cellValue;

            //If we are trying to create a new dependency, then ensure it does not already exist. If it does exist, then revert the table.
            try {
                // The edited values and the row are checked before anything changes. On
                // PIException the dialog is shown and the rows are reloaded from the list, so the
                // cell reverts.
                Util.checkNewEntry(newDepAsArray, row);
            }catch(PIException e) {
                ViewDialogues.handleExceptions(e);
                logger.debug(
                    "Not successful: new dependency already exists.");
                tableModel.setRows(dependencyList.getGlobalDependencyListAsArray());
                return;
            }

            //All is good. Update the dependency.
            dependencyList.updateDependency(row, colName, cellValue);
            tableModel.setRows(dependencyList.getGlobalDependencyListAsArray());
           
            logger.debug("Successful: dependency has been updated.");
        }
    }
}
