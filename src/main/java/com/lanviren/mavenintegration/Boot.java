package com.lanviren.mavenintegration;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Singleton class which starts and finishes a plugin session and holds the
 * controller for that session
 */

public class Boot {
	// need this for singleton
	private static Boot ourInstance = null;

	/**
	 * static logger to handle logging messages
	 */
	private final static Logger logger = Logger.getLogger(Boot.class.getName());

	// the application class, all functions performed from this class
	private Controller controller;

	// singleton constructor
	private Boot() {

	}

	/**
	 * gets instance for singleton
	 * 
	 * @return the instance
	 */
	public static synchronized Boot getInstance() {
		if (ourInstance == null) {
			ourInstance = new Boot();
		}
		return ourInstance;
	}

	/**
	 * called when a new session is opened in IntelliJ
	 */
	public void sessionStarted() {
		logger.debug("PLUGIN SESSION STARTED\n");

		//set boot to be instance of this
		Environment.getInstance().setBoot(this);

		// run on the swing thread
		SwingUtilities.invokeLater(new Runnable() {
			// A fresh Controller is built for every session: reset() drops any previous instance
			// before getInstance(). Setup runs on the Swing event thread because it builds the
			// views.
			public void run() {
				// null the controller if it is already open
				Controller.reset();
				controller = Controller.getInstance();
				controller.setUpController();
			}
		});
	}

	/**
	 * called when the session ends in IntelliJ
	 */
	public void sessionFinished() {
		// From here on getController() returns null until the next sessionStarted().
		logger.debug("got to sessionFinished()");

		//null the controller
		controller = null;
		
		// request garbage collection
		Runtime.getRuntime().gc();

		logger.debug("PLUGIN SESSION FINISHED\n");

		// exit the program if this is a standalone program with GUI
		if (Environment.getInstance().isRunAsStandAlone()
				&& Environment.getInstance().isEnableGUI()) {
			// The JVM exits only when both flags hold. As a plugin, or standalone without GUI, the
			// process keeps running.
			logger.debug("------------------------Plugin finished------------------\n");
			System.exit(0);
		}
	}

	/**
	 * gets the controller pointed to by boot
	 * 
	 * @return the controller, or null when no session is running
	 */
	public Controller getController() {
		return controller;
	}
}
