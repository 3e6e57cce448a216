package com.lanviren.mavenintegration.actions;

import com.lanviren.mavenintegration.Environment;
import com.lanviren.mavenintegration.Table;
import com.lanviren.mavenintegration.ViewMain;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;

/**
 *  Listens when the current selected row changes in the table and updates the entry form accordingly.
 */

public class TableRowsChangedListener implements ListSelectionListener {
    /**
     * The table.
     */
    private Table table;

    /**
     * The main application view.
     */
    private ViewMain viewMain;

    /**
     * log4j logger.
     */
    private static final Logger logger =
        Logger.getLogger(TableRowsChangedListener.class);


    /**
     * Constructor.
     *
     * @param viewMain The main application view holding the entry form.
     * @param table The table to listen on.
     */
    public TableRowsChangedListener(ViewMain viewMain, Table table) {
        this.table = table;
        this.viewMain = viewMain;
    }

    /**
     * Perform the listening action.
     */
    public void valueChanged(ListSelectionEvent e) {

        //Set the entry form's contents to match the currently selected row of the table.
        final int numOfFieldsInEntryForm =
            Environment.getInstance().getColumnsUsedInEntryForm().length;

        // With no row selected, the form is emptied (a type combo box keeps its item, see
        // setTextFieldValue).
        if (table.getSelectedRow() == -1) {
            for (int i = 0; i < numOfFieldsInEntryForm; i++) {
                viewMain.setTextFieldValue(i, "");
            }
        }

        // With no selection or an empty table, the selection is cleared. Otherwise form position i
        // is filled from table column getColumnsUsedInEntryForm()[i] of the selected row.
        if (table.getSelectedRow() == -1 || table.getRowCount() == 0)
            table.clearSelection();
        else {
            for (int i = 0; i < numOfFieldsInEntryForm; i++) {
                final int row = table.getSelectedRow();
                final int col = Environment.getInstance().getColumnsUsedInEntryForm()[i];
                // Cells in entry-form columns must hold Strings, or this cast throws
                // ClassCastException.
                viewMain.setTextFieldValue(i, (String)table.getValueAt(row, col));
            }
        }

    }
}
