package com.lanviren.mavenintegration;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * A separate class that refines the programs interaction with environmental
 * objects like the user or the IDEA GUI and or the operaing system.
 */

public class ViewDialogues {

  /**
   * Read once when the class is initialised. handleExceptions instead reads isEnableGUI on every
   * call.
   */
  private static boolean enableDialogues = Environment.getInstance().isEnableGUI();

  private final static Logger logger = Logger.getLogger( ViewDialogues.class );

  public ViewDialogues() {}

  /**
   * In the beginning of a new plugin session we must inquire the user if idea.xml file that has been loaded is the correct one.
   * The user can choose to read some help or to cancel the whole plugin operation.
   * @param initialChoice Initial choice; 666 with dialogues disabled skips the check.
   */
  public static void checkUserInputAtSessionStartup( int initialChoice ) throws PIException {
    // 666 skips the check only when dialogues are disabled. With dialogues enabled, the dialog is
    // still shown.
    if ( initialChoice == 666 && !enableDialogues ) {
      //in this case, checking with user will be assumed to be always true. i.e. continue
      return;
    }

    Environment env = Environment.getInstance();

    //-------------------------
    Object[] buttons = {env.getString( "ViewDialogues.btnConfirm" ), env.getString( "ViewDialogues.btnCancel" ), env.getString( "ViewDialogues.btnHelp" ) };
    //-------------------------
    int userChoice = initialChoice;
    // With custom buttons, showOptionDialog returns the button index. Confirm is 0 (YES_OPTION),
    // Cancel is 1 (NO_OPTION) and Help is 2 (CANCEL_OPTION). Closing the window returns
    // CLOSED_OPTION, -1, which matches none of these, so the dialog is shown again.
    while ( userChoice != JOptionPane.YES_OPTION ) {
      //-------------------------
      String message = env.getString( "ViewDialogues.prompt1" ) + env.getIdeaFilePath() + env.getString( "ViewDialogues.prompt2" );
      //-------------------------
      if ( enableDialogues ) {
        //-------------------------
        // show dialog get user input
        userChoice = JOptionPane.showOptionDialog( null, message, env.getString( "ViewDialogues.promptTitle" ), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, buttons, buttons[1] );
        //-------------------------
      }
      //-------------------------
      // process answer
      if ( userChoice == JOptionPane.NO_OPTION ) {
        //-------------------------
        // user has cancelled plugin
        logger.debug( "User aborted plugin at confirmation dialogue." );
        // The Cancel button maps to NO_OPTION, so it aborts the plugin.
        throw new PIException( PIException.TYPE_USER_CANCELLED );
        //-------------------------
      } else if ( userChoice == JOptionPane.CANCEL_OPTION ) {
        //-------------------------
        // user has requested help info
        message = env.getString( "ViewDialogues.help" );
        logger.debug( "User selected to read help at confirmation dialogue." );
        // With dialogues shown, the loop repeats after help is read and the prompt appears again.
        if ( enableDialogues ) {
          JOptionPane.showMessageDialog( null, message, env.getString( "ViewDialogues.helpTitle" ), JOptionPane.INFORMATION_MESSAGE, null );
        } else {
          // Without dialogues, the help text is queued as a signal and counted as confirmation,
          // which ends the loop.
          Util.addSignal( message );
          userChoice = JOptionPane.YES_OPTION;
        }
        logger.debug( "User finished with reading help at confirmation dialogue." );
        //-------------------------
      }
    }
    //-------------------------
    //user has confirmed selection
    logger.debug( "User confirmed selection at confirmation dialogue." );
    //-------------------------
  }

  /**
   * Inform the user that no valid configuration file was found.
   */
  public static void noValidConfigurationFileFound() {
    //-------------------------
    Environment env = Environment.getInstance();
    String message = env.getString( "ViewDialogues.notFound" );
    if ( enableDialogues ) {
      JOptionPane.showMessageDialog( null, message, env.getString( "ViewDialogues.notFoundTitle" ), JOptionPane.INFORMATION_MESSAGE, null );
    } else {
      Util.addSignal( message );
    }
    //-------------------------
  }

  /**
   * Warn the user that a new configuration file was not created.
   * @param exceptionMessage User supplied string which describes the exception.
   */
  public static void defaultConfigurationFileNotCreated( String exceptionMessage ) {
    //-------------------------
    Environment env = Environment.getInstance();
    String message = env.getString( "ViewDialogues.defaultNotCreated" ) + exceptionMessage + env.getString( "ViewDialogues.defaultNotCreated2" );
    if ( enableDialogues ) {
      JOptionPane.showMessageDialog( null, message, env.getString( "ViewDialogues.defaultNotCreatedTitle" ), JOptionPane.INFORMATION_MESSAGE, null );
    } else {
      Util.addSignal( message );
    }
    //-------------------------
  }

  /**
   * Display the PIErrorMessage appropriately to the user at runtime.
   * The type of interaction depends on the severity of the error that this message encodes.
   * This method will determine the appropriate level of interaction to efficiently handle
   * this error message from the client program.
   */
  public static void handleExceptions( PIException pie ) {
    // Severity 1 shows an error and exits. Severity 0 only warns. Severity 2 exits without a
    // message. Any other severity does nothing. Without a GUI, no exit happens and the message is
    // only queued.
    logger.debug( "got into handleExceptions section" );

    Environment env = Environment.getInstance();
    //-------------------------
    // severity 1: error
    if ( pie.getSeverity() == 1 ) {
      logger.debug( "displaying the ERROR message: \n" + pie );

      if ( env.isEnableGUI() ) {
      //dialog due to catistrophic failure
        //-------------------------
        JOptionPane.showMessageDialog( null, pie, "Error", JOptionPane.ERROR_MESSAGE );
        //-------------------------
        Controller.getInstance().exit();
        //-------------------------
      } else {
        // The leading letter E, W or S marks the severity for readers of Util.getSignal.
        Util.addSignal( "E" + pie.toString() );
      }
      //-------------------------
    } else if ( pie.getSeverity() == 0 ) {
      //dialog due to non fatal exception
      //-------------------------
      logger.debug( "displaying the WARNING message: \n" + pie );
      //-------------------------
      if ( env.isEnableGUI() ) {
        JOptionPane.showMessageDialog( null, pie, "Warning", JOptionPane.WARNING_MESSAGE );
      } else {
        Util.addSignal( "W" + pie.toString() );
      }
      //-------------------------
    } else if ( pie.getSeverity() == 2 ) {
      //no action, forced exit
      //-------------------------
      logger.debug( "displaying the SILENT message (i.e. no message)." );
      //-------------------------
      if ( env.isEnableGUI() ) {
        Controller.getInstance().exit();
      } else {
        Util.addSignal( "S" + pie.toString() );
      }
    }
    //-------------------------
    logger.debug( "proceeding after non-fatal error" );
  }
}
