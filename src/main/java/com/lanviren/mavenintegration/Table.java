package com.lanviren.mavenintegration;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

/**
 * JTable whose sizes, colours and type-column editor all come from Environment.
 */
public class Table extends JTable
{

    /**
     * Constructor. It initialises table and set its swing model
     * 
     * @param tm
     *            TableModel to use.
     */
    public Table( TableModel tm )
    {
        //set the table model
        setModel( tm );

        setPreferredScrollableViewportSize( Environment.getInstance().getTableSize() );
        //sets the click to permit only one row to be selected at a time
        setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
        setBackground( Environment.getInstance().getTableBackgroundColor() );
        setSelectionBackground( Environment.getInstance().getTableSelectionColor() );

        //sets the size for each column referencing values in properties variable
        int numColumns = Environment.getInstance().getColumnNames().length;
        // getTableColumnsWidth must have at least as many entries as there are column names, or
        // this throws ArrayIndexOutOfBoundsException.
        for ( int i = 0; i < numColumns; ++i )
        {
            getColumnModel().getColumn( i ).setPreferredWidth( Environment.getInstance().getTableColumnsWidth()[i] );
        }

        // getColumnIndex must return an existing column index for the type column.
        int indexColType = Environment.getInstance().getColumnIndex( Environment.getInstance().getColType() );
        setupTagTypeColumnEditor( getColumnModel().getColumn( indexColType ) );
    }

    /**
     * Set up combobox as editor for tag type column in the table. 
     * @param tagTypeColumn TableColumn of the tag type.
     */
    private void setupTagTypeColumnEditor( TableColumn tagTypeColumn )
    {
        // The type column is edited through a combo box listing the allowed Maven types.
        JComboBox jcbTypes = new JComboBox( Environment.getInstance().getAllowedMavenTypes() );
        tagTypeColumn.setCellEditor( new DefaultCellEditor( jcbTypes ) );
    }

    /**
     * Set selection listener to the table.
     * 
     * @param lsl
     *            ListSelectionListener to use.
     */
    public void setListSelectionListener( ListSelectionListener lsl )
    {
        getSelectionModel().addListSelectionListener( lsl );
    }

}
