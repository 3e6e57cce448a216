package com.lanviren.mavenintegration;

import com.intellij.openapi.project.Project;
import com.lanviren.mavenintegration.actions.AddDependencyAction;
import com.lanviren.mavenintegration.actions.AdvancedOptionsAction;
import com.lanviren.mavenintegration.actions.CancelSessionAction;
import com.lanviren.mavenintegration.actions.ClearEntryFormAction;
import com.lanviren.mavenintegration.actions.SynchroniseAction;
import com.lanviren.mavenintegration.actions.TableRowsChangedListener;
import com.lanviren.mavenintegration.actions.UserEditedTableListener;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.Iterator;

import javax.swing.Action;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelListener;

import org.apache.log4j.Logger;

/**
 * Class which handles all application processes
 */

public class Controller {

	/**
	 * static logger to handle logging messages
	 */
	private final static Logger logger = Logger.getLogger(Controller.class
			.getName());

	/**
	 * the global dependency list
	 */
	private DependencyList dependencyList;

	/**
	 * the class which parses pom files
	 */
	private ParserMaven parserMaven;

	/**
	 * the class which parses intellij files
	 */
	private ParserIdea parserIdea;

	/**
	 * the table model called by the table for display
	 */
	private TableModel tableModel;

	/**
	 * the table used to display the dependencyList
	 */
	private Table table;

	/**
	 * the view which represents the main menu of the application
	 */
	private ViewMain viewMain;

	// need this for singleton
	private static Controller ourInstance = null;

	/**
	 * gets instance for singleton
	 * 
	 * @return the instance
	 */
	public static synchronized Controller getInstance() {
		if (ourInstance == null) {
			ourInstance = new Controller();
		}
		return ourInstance;
	}

	/**
	 * resets singleton instance to null
	 */
	public static synchronized void reset() {
		if (ourInstance != null) {
			ourInstance = null;
		}
	}

	// singleton constructor
	private Controller() {

	}

	/**
	 * sets up the controller for the plugin session in IntelliJ
	 */
	public void setUpController() {
		// Order matters. initialise() runs first so a missing, already open or Maven-less project
		// throws before any view is built. The list is reset so rows from a previous session do
		// not carry over. The selection listener is attached only after viewMain exists, because
		// it is built with viewMain. On PIException the remaining fields stay as they were,
		// possibly null.
		try {
			// initialise maven and idea
			initialise();

			// check user input correctly
			ViewDialogues.checkUserInputAtSessionStartup(666);

			// get the instances needed
			DependencyList.reset();
			// reset() before getInstance() guarantees an empty list for this session.
			dependencyList = DependencyList.getInstance();
			tableModel = new TableModel();
			table = new Table(tableModel);
			parserMaven = new ParserMaven(null);
			parserIdea = new ParserIdea(null);

			// the main table rendered with dependencies
			viewMain = new ViewMain(this, table);

			// add the listeners needed
			table.setListSelectionListener(getListSelectionListener());
			// Duplicate removal sorts the list, so the table rows come out in dependency identity
			// order, not file order.
			tableModel.setTableModelListener(getTableModelListener());

			// add dependencies from the maven project to global 
			dependencyList.addToGlobalDependencyList(parserMaven
					.getMavenDependencies());
			
			// check for duplicates 
			dependencyList.removeDuplicatesInGlobalDependencyList();

			// set rows of the table and redraw
			tableModel.setRows(dependencyList.getGlobalDependencyListAsArray());
		} catch (PIException pie) {
			logger.debug("exception is thrown");
			ViewDialogues.handleExceptions(pie);
		}
	}

	/**
	 * configures the environment with the current last closed project
	 * 
	 * @param lastProject
	 *            the project to configure to
	 */
	public void configureLastProject(Project lastProject) {
		// Paths derive from the project file. For /work/app/app.ipr the current directory is
		// /work/app, the Idea file is /work/app/app.ipr and the Maven file is
		// /work/app/project.xml. lastProject must not be null.
		Environment env = Environment.getInstance();
		env.setLastProject(lastProject);
		env.setCurrentDirectory(new File(lastProject.getProjectFile()
				.getParent().getPath()));
		env.setOfficeIdea(new File(lastProject.getProjectFile().getPath()));
		env.setOfficeMaven(new File(env.getCurrentDirectory(), "project.xml"));
		Util.doOfficeHomeConfig();
		logger.debug("project after configureLastProj() is:"
				+ env.getIdeaFilePath());
	}

	/**
	 * Adds an open project to the list of open projects.
	 * 
	 * @param project
	 *            the associated ide project
	 */
	public void addToOpenProjectsList(Project project) {
		// The absolute path is stored because initialise() looks projects up by absolute path.
		// Another form would never match.
		File projectFile = new File(project.getProjectFile().getPath());
		boolean added = Environment.getInstance().getOpenProjects().add(
				projectFile.getAbsolutePath());
		logger.debug("added project to project list: " + added);
	}

	/**
	 * Removes a closed project from the list of open projects.
	 * 
	 * @param project
	 *            the associated ide project
	 */
	public void removeFromOpenProjectsList(Project project) {
		File projectFile = new File(project.getProjectFile().getPath());
		boolean removed = Environment.getInstance().getOpenProjects().remove(
				projectFile.getAbsolutePath());
		logger.debug("removed project from project list: " + removed);
	}

	/**
	 * initialises the files needed by the office for maven and idea
	 * 
	 * @throws PIException
	 *             when the project state or the maven file is not valid
	 */
	public void initialise() throws PIException {
		// Checks run in a fixed order. Standalone mode first locates the single .ipr file. Plugin
		// mode fails when no project was closed, then when the last closed project is open again.
		// Both modes finally require the Maven file to exist.
		Environment env = Environment.getInstance();
		logger.debug("starting initialisation for project: "
				+ env.getIdeaFilePath());

		// if not a plugin perform this
		if (env.isRunAsStandAlone()) {
			findIdeaProjectFile();
		}

		Util.doOfficeHomeConfig();

		logger.debug("plugin: " + !env.isRunAsStandAlone());
		logger.debug("last proj: " + env.getLastProject());

		// if not a standalone app and there is no last project then there are
		// no non open projects to select
		if (!env.isRunAsStandAlone() && env.getLastProject() == null) {
			logger.info("No closed projects detected.");
			throw new PIException(
					PIException.TYPE_NO_CLOSED_PROJECTS_DETECTED);
		}

		// if not standalone, and the project is still in project list then
		// notify the user
		if (!env.isRunAsStandAlone()) {
			// check whether the last closed project is now open
			logger.debug("checking if last open project is now open: "
					+ env.getIdeaFilePath());
			// print out list for debugging
			Iterator it = env.getOpenProjects().iterator();
			while (it.hasNext()) {
				logger.debug("next in list: " + it.next());
			}
			// Compared by absolute path, the same form addToOpenProjectsList stores.
			boolean isOpen = env.getOpenProjects().contains(
					env.getIdeaFilePath().getAbsolutePath());
			if (isOpen) {
				logger.info("last closed project is open.");
				throw new PIException(
						PIException.TYPE_LAST_CLOSED_PROJECT_IS_OPEN);
			}
		}

		// check the maven project file exists
		File f = new File(env.getMavenFilePath().getAbsolutePath());
		if (!f.exists()) {
			logger.info("Maven project file was not found in project root: "
					+ env.getMavenFilePath());
			logger.debug("when exception is thrown: " + env.getMavenFilePath());
			throw new PIException(PIException.TYPE_MAVEN_FILE_NOT_FOUND, env
					.getMavenFilePath().getAbsolutePath());
		}
		logger.debug("finished initialising project: " + env.getIdeaFilePath());
	}

	/**
	 * looks for idea project file in the project directory
	 * 
	 * @throws PIException
	 *             .TYPE_MULTIPLE_IDEA_FILES when multiple files exist
	 * @throws PIException
	 *             .TYPE_IDEA_FILE_NOT_FOUND when no idea file exists
	 */
	public void findIdeaProjectFile() throws PIException {
		// Exactly one .ipr file must be in the current directory. A second match throws
		// TYPE_MULTIPLE_IDEA_FILES at once, and none throws TYPE_IDEA_FILE_NOT_FOUND. A current
		// directory that is not a directory also ends in not found. The suffix match is case
		// sensitive, so "app.IPR" is ignored.
		Environment env = Environment.getInstance();
		File dir = env.getCurrentDirectory();

		// search the main directory for the idea project file
		int counter = 0;

		// if directory is actually a directory
		if (dir.isDirectory()) {
			String[] files = dir.list();
			for (int i = 0; i < files.length; i++) {
				// check if file ends in ipr (case sensitive)
				if (files[i].endsWith(".ipr")) {
					// more than one file when counter is more than zero
					if (counter > 0) {
						logger.info("Multiple Idea Files.");
						throw new PIException(PIException.TYPE_MULTIPLE_IDEA_FILES);
					}
					env.setOfficeIdea(new File(env.getOfficeIdea(), files[i]));
					counter++;
				}
			}
		}

		// if there are no correct idea project files
		if (counter == 0) {
			logger.info("Idea file not found");
			throw new PIException(PIException.TYPE_IDEA_FILE_NOT_FOUND);
		}
	}

	/**
	 * gets the add dependency action object
	 * 
	 * @return the add dependency action object
	 */
	public Action getAddDependencyAction(ViewMain viewMain) {
		return new AddDependencyAction(tableModel, viewMain);
	}

	/**
	 * gets the action which clears the entry form
	 * 
	 * @return the clear entry form action object
	 */
	public Action getRemoveDependencyAction(ViewMain viewMain) {
		return new ClearEntryFormAction(viewMain);
	}

	/**
	 * gets the Synchronise Action
	 * 
	 * @return the synchronise action
	 */
	public Action getSynchroniseAction() {
		return new SynchroniseAction(this, parserIdea, parserMaven);
	}

	/**
	 * gets the Cancel action
	 * 
	 * @return the cancel session action
	 */
	public Action getCancelSessionAction() {
		return new CancelSessionAction(this);
	}

	/**
	 * gets the advanced options action
	 * 
	 * @return the advanced options action
	 */
	public Action getAdvancedOptionsAction() {
		return new AdvancedOptionsAction();
	}

	/**
	 * creates and returns the Table model listener object
	 * 
	 * @return the table model listener
	 */
	private TableModelListener getTableModelListener() {
		return new UserEditedTableListener(table, tableModel);
	}

	/**
	 * gets the listener which reacts to changes of the table selection
	 * 
	 * @return the list selection listener
	 */
	private ListSelectionListener getListSelectionListener() {
		return new TableRowsChangedListener(viewMain, table);
	}

	/**
	 * gets the window listener for this application allow window to be closed
	 * 
	 * @return the windowlistener for this app
	 */
	public WindowListener getWindowListener() {
		// Closing the main window ends the whole session through exit().
		return new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				exit();
			}
		};
	}

	/**
	 * exits the session
	 */
	public void exit() {
		// viewMain is null when setup failed before the view was built, hence the check. The
		// session ends through the Boot registered in Environment, which may exit the JVM in
		// standalone GUI mode.
		logger.debug("Got to exit()");
		Environment env = Environment.getInstance();
		logger.debug("in " + env.getIdeaFilePath());
		// destroy the swing window
		logger.debug("Got to exit(), check before disposing view main");
		logger.debug("Got to exit(), disposing view main");
		if (viewMain != null) {
			viewMain.dispose();
		}

		logger.debug("Got to exit(), disposed view main");

		env.getBoot().sessionFinished();
		logger.debug("Got to end of exit ()");
	}
}
