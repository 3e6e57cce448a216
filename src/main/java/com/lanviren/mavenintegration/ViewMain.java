package com.lanviren.mavenintegration;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

/**
 *  View class that constructs the main application screen.
 */
public class ViewMain extends JFrame {

    /**
     * The singleton instance.
     */
    private static ViewMain ourInstance;

    /**
     * log4j logger.
     */
    private static final Logger logger = Logger.getLogger(ViewMain.class);

    /**
     * Instance fields map to dependency's fields.
     */
    private JComponent[] entryFormFields;


    /**
     * Constuctor.
     *
     * @param controller The controller for this main view screen.
     * @param table The table to be displayed as part of the main view screen.
     */
    public ViewMain(Controller controller, Table table) {
        Environment env = Environment.getInstance();

        // Set up the main frame.
        setTitle(env.getString("ViewMain.title"));
        addWindowListener(controller.getWindowListener());


        // Create the sections of the frame.
        JComponent tablePane = new JPanel();
        JComponent editPane = new JPanel();
        JComponent validatePane = new JPanel();
        JComponent topPane = new JPanel();
        JPanel buttonsPane = new JPanel();

        //Build the table pane.
        tablePane.setLayout(new GridLayout(1, 0));
        JScrollPane scrollPane = new JScrollPane(table);
        tablePane.add(scrollPane);

        //Build the edit pane.
        editPane.setLayout(new FlowLayout());


        // Nine rows fit the two buttons plus seven entry-form rows in one column. With the row
        // count fixed, GridLayout adds more columns once more than nine components are added.
        buttonsPane.setLayout(new GridLayout(9,1));

        // Add the add dependency button.
        JButton btnAdd = new JButton(controller.getAddDependencyAction(this));
        buttonsPane.add(btnAdd);

        // Add the remove dependency button.
        JButton btnRemove = new JButton(controller.getRemoveDependencyAction(this));
        buttonsPane.add(btnRemove);

        // Add the field labels to the entry form.
        entryFormFields = new JComponent[env.getColumnsUsedInEntryForm().length];
        for(int i = 0; i < entryFormFields.length; i++) {
            JPanel txtP = new JPanel();

            //Make the label pane.
            FlowLayout fl = new FlowLayout();
            JPanel pLabel = new JPanel();
            String labelValue = env.getColumnName(env.getColumnsUsedInEntryForm()[i]);
            JLabel lblNext = new JLabel(labelValue);
            fl.setAlignment(FlowLayout.LEFT);
            pLabel.setLayout(fl);
            pLabel.add(lblNext);

            //Make the field pane.
            JPanel pField = new JPanel();
            String fieldName = env.getColumnName(env.getColumnsUsedInEntryForm()[i]);
            JComponent nextField;
            
            // The field is picked by comparing column names. Only the column whose name equals
            // getColType gets a combo box limited to the allowed Maven types; every other column
            // gets a text field.
            if (!fieldName.equals(env.getColType()))
                nextField = new JTextField(env.getTextFieldsLength());
            else
                nextField = new JComboBox(env.getAllowedMavenTypes());
                
            entryFormFields[i] = nextField;
            fl = new FlowLayout();
            fl.setAlignment(FlowLayout.RIGHT);
            pField.setLayout(fl);
            pField.add(nextField);

            //Make the pane into a BorderLayout.
            txtP.setLayout(new BorderLayout());
            txtP.add(pLabel, BorderLayout.WEST);
            txtP.add(pField, BorderLayout.CENTER);

            //Add the field pane.
            buttonsPane.add(txtP);
        }

        editPane.add(buttonsPane);


        // Build the top pane.
        topPane.add(new JLabel(" "));

        // Build the pane with application control buttons.
        JPanel valPaneRight = new JPanel();
        valPaneRight.setLayout(new FlowLayout());

        JButton btnOK = new JButton(controller.getSynchroniseAction());
        valPaneRight.add(btnOK);

        JButton btnCancel = new JButton(controller.getCancelSessionAction());
        valPaneRight.add(btnCancel);


        JButton btnAdvancedOptions = new JButton(controller.getAdvancedOptionsAction());
        btnAdvancedOptions.setVisible(false); // The advanced options action is not implemented, so the button stays hidden.
        btnAdvancedOptions.setEnabled(false);
        valPaneRight.add(btnAdvancedOptions);

        // Build the validate pane.
        JPanel valPaneLeft = new JPanel();
        valPaneLeft.add(new JLabel(""), BorderLayout.WEST);
        validatePane.add(valPaneLeft, BorderLayout.WEST);
        validatePane.add(valPaneRight, BorderLayout.EAST);

        // Set up the content pane.
        JComponent contents = (JComponent)getContentPane();
        contents.setLayout(new BorderLayout());

        contents.add(topPane, BorderLayout.NORTH);
        contents.add(tablePane, BorderLayout.CENTER);
        contents.add(validatePane, BorderLayout.SOUTH);
        contents.add(editPane, BorderLayout.EAST);
        contents.add(new JLabel(" "), BorderLayout.WEST);

        // pack sizes the frame first, so the preferred size read below reflects the finished
        // layout.
        pack();
        validate();

        // Move the frame to the middle of the screen.
        Dimension dmScreen = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dmFrame = getPreferredSize();

        // Centres the frame. Example: a 1920x1080 screen and an 800x600 frame give (560, 240). A
        // frame larger than the screen gets negative coordinates.
        setLocation(
            (int)((dmScreen.getWidth() - dmFrame.getWidth()) / 2),
            (int)((dmScreen.getHeight() - dmFrame.getHeight()) / 2)
        );

        // Show the frame.
        if(env.isEnableGUI())
            setVisible(true);


        // Set last, after layout and after the frame is shown when the GUI is enabled. getInstance
        // polls for this assignment.
        ourInstance = this;
    }

    /**
     * Sets the text value for the text entry fields in the entry form.
     *
     * @param indexTextField The text entry field to have it's value changed.
     * @param fieldValue The new value of the field to be changed.
     */
    public void setTextFieldValue(int indexTextField, String fieldValue) {
       // indexTextField is a position in the entry form. For a non-editable JComboBox, Swing
       // ignores a value that is not in its list, so passing "" leaves the current type selected.
       if(entryFormFields[indexTextField] instanceof JComboBox) {
            JComboBox typeField = (JComboBox) entryFormFields[indexTextField];
            typeField.setSelectedItem(fieldValue);                
        } else {
            ((JTextField)entryFormFields[indexTextField]).setText(fieldValue);
        }
    }

    /**
     * Returns the value of the specified text entry field.
     *
     * @param indexTextField The text entry field to have it's value returned.
     */
    public String getTextFieldValue(int indexTextField) {
        String result;
        if(entryFormFields[indexTextField] instanceof JComboBox) {
            JComboBox typeField = (JComboBox) entryFormFields[indexTextField];
            // getSelectedItem returns null when nothing is selected.
            result = (String) typeField.getSelectedItem();                
        } else {
            result = ((JTextField)entryFormFields[indexTextField]).getText();
        }
        return result;
    }

    /**
     * Returns all the text values for the text entry fields in the entry form.
     *
     */
    public String[] getAllTextFieldValuesAsArray() {
        // Values come back in entry-form order, matching getColumnsUsedInEntryForm.
        String[] result = new String[entryFormFields.length];
        for(int i=0; i < entryFormFields.length; i++) {
            result[i] = getTextFieldValue(i);
        }
        return result;
    }

    /**
     * Gets the Singleton instance. This method blocks until the instance has been created.
     *
     * @return  The singleton instance.
     * @throws Exception
     */
    public static ViewMain getInstance() throws Exception {
        // Polls every 10 ms and never returns if no ViewMain is ever constructed. An interrupt
        // ends the wait with InterruptedException.
        while (ourInstance == null) {
            Thread.sleep(10);
        }
        return ourInstance;
    }

}
