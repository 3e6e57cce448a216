package com.lanviren.mavenintegration;

import java.util.ArrayList;

import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

public class TableModel extends DefaultTableModel
{

    public TableModel()
    {
        super();
        setColumnIdentifiers( Environment.getInstance().getColumnNames() );
        fireTableDataChanged();
    }

    /**
     * Replace the rows of the table model.
     * 
     * @param rowsList
     *            ArrayList of rows to set.
     */
    public void setRows( ArrayList rowsList )
    {
        //clear any existing entrys in the tabel model
        int rowsToDelete = getRowCount();
        // The count is taken before the loop because getRowCount shrinks with each removal. Index
        // 0 is always removed because the remaining rows shift up.
        for ( int i = 0; i < rowsToDelete; i++ )
        {
            removeRow( 0 );
        }
        //now add the list of rows to the table model
        for ( int i = 0; i < rowsList.size(); i++ )
        {
            // Every list element must be an Object[], or a ClassCastException is thrown.
            addRow( (Object[]) rowsList.get( i ) );
        }

        fireTableDataChanged();
    }

    public Class getColumnClass( int columnIndex )
    {
        // The column class is taken from row 0. This throws on an empty table or a null cell.
        return getValueAt( 0, columnIndex ).getClass();
    }

    public boolean isCellEditable( int row, int col )
    {
        // Column 0 is read-only and every other column is editable.
        if ( col > 0 )
        {
            return true;
        }
        return false;
    }

    public void setTableModelListener( TableModelListener tml )
    {
        addTableModelListener( tml );
    }

}
