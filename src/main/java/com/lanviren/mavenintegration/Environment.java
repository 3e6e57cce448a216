package com.lanviren.mavenintegration;

import com.intellij.openapi.project.Project;

import java.awt.Color;
import java.awt.Dimension;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * Singleton class which holds the settings, the texts and the state of a
 * plugin session
 */

public class Environment {
	// need this for singleton
	private static Environment ourInstance = null;

	/**
	 * static logger to handle logging messages
	 */
	private final static Logger logger = Logger.getLogger(Environment.class
			.getName());

	/**
	 * name of the user's configuration file in the user's home folder
	 */
	private final static String CONFIGURATION_FILE = "mavenintegration.properties";

	/**
	 * True when the session runs outside IDEA; initialiseEnv then takes officeIdea and officeMaven
	 * from the folder the program started in.
	 */
	private boolean runAsStandAlone;

	private boolean enableGUI;

	/**
	 * the user's settings, backed by the defaults shipped in the jar
	 */
	private Properties settings;

	/**
	 * the texts shown to the user
	 */
	private ResourceBundle messages;

	/**
	 * Holds the user.home path, not a user name; the configuration file is looked for in this
	 * folder.
	 */
	private String user;

	/**
	 * Set only by initialiseEnv in standalone mode or by the setter; otherwise it keeps whatever
	 * an earlier session left, which is null in the first one.
	 */
	private File currentDirectory;

	private File ideaFilePath;

	private File mavenFilePath;

	private File officeIdea;

	private File officeMaven;

	private File repoRelativePath;

	/**
	 * the paths of the idea projects which are open
	 */
	private HashSet openProjects;

	private Project lastProject;

	private Boot boot;

	// singleton constructor
	private Environment() {

	}

	/**
	 * gets instance for singleton
	 * 
	 * @return the instance
	 */
	public static synchronized Environment getInstance() {
		// Created lazily; synchronized so two threads can't each create an instance. The one
		// instance is reused for every session.
		if (ourInstance == null) {
			ourInstance = new Environment();
		}
		return ourInstance;
	}

	/**
	 * configures log4j from the settings shipped in the jar
	 */
	public void setupLoggingProperties() {
		PropertyConfigurator.configure(Environment.class
				.getResource("/log4j.properties"));
		logger.debug("logging configured");
	}

	/**
	 * initialises the environment of a new plugin session
	 * 
	 * @param runAsStandAlone
	 *            true when run independent of IDEA
	 * @param enableGUI
	 *            false to send every message to the signal instead of a
	 *            dialogue
	 */
	public void initialiseEnv(boolean runAsStandAlone, boolean enableGUI) {
		// The instance outlives sessions, so each call resets this state. Fields not set here keep
		// the previous session's values: the file paths, boot, and, when not standalone,
		// currentDirectory, officeIdea and officeMaven.
		this.runAsStandAlone = runAsStandAlone;
		this.enableGUI = enableGUI;
		openProjects = new HashSet();
		lastProject = null;
		// Must be read before loadSettings, which builds the configuration file path from it.
		user = System.getProperty("user.home");

		messages = ResourceBundle
				.getBundle("com.lanviren.mavenintegration.messages");
		loadSettings();

		// the idea file is searched for in the folder the program started in
		if (runAsStandAlone) {
			// user.dir is read anew on each initialisation, so the tests can set it first.
			currentDirectory = new File(System.getProperty("user.dir"));
			// officeIdea is the folder itself, while officeMaven names project.xml inside it.
			officeIdea = currentDirectory;
			officeMaven = new File(currentDirectory, "project.xml");
		}
		logger.debug("environment initialised, standalone: " + runAsStandAlone
				+ ", GUI: " + enableGUI);
	}

	/**
	 * reads the user's configuration file; when it can't be read the user is
	 * told and the defaults are used and written as that file
	 */
	private void loadSettings() {
		// Read relative to this class's package, so the defaults file must sit beside
		// Environment.class. log4j.properties instead uses a path from the jar root.
		Properties defaults = new Properties();
		try {
			InputStream in = Environment.class
					.getResourceAsStream("mavenintegration.properties");
			defaults.load(in);
			in.close();
		} catch (IOException e) {
			logger.error("default settings could not be read.", e);
		}
		// Keys missing from the user's file fall back to the jar's defaults. For example, a file
		// holding only runOutsideOffice=true still answers columnNames.
		settings = new Properties(defaults);

		File configuration = new File(user, CONFIGURATION_FILE);
		try (InputStream in = new FileInputStream(configuration)) {
			settings.load(in);
			logger.debug("settings read from: " + configuration);
		} catch (IOException e) {
			logger.info("No valid configuration file found: " + configuration);
			ViewDialogues.noValidConfigurationFileFound();
			// Fails when the home folder doesn't exist. The user is then told a second time, and
			// settings still answer from the defaults.
			try {
				OutputStream out = new FileOutputStream(configuration);
				// Only the defaults are written, never keys already loaded from a file that failed
				// part way.
				defaults.store(out, "maven-integration settings");
				out.close();
				logger.debug("default settings written to: " + configuration);
			} catch (IOException e2) {
				logger.info("Default configuration file not created: " + e2);
				ViewDialogues.defaultConfigurationFileNotCreated(e2.getMessage());
			}
		}
	}

	/**
	 * gets the text shown to the user
	 * 
	 * @param key
	 *            the key of the text
	 * @return the text
	 */
	public String getString(String key) {
		// An unknown key makes ResourceBundle throw MissingResourceException.
		return messages.getString(key);
	}

	/**
	 * The key must be present in the user's file or in the defaults, because StringTokenizer does
	 * not accept null. Empty items are skipped, so "a,,b" gives two names. Spaces are kept as part
	 * of a name.
	 */
	private String[] getStringArray(String key) {
		StringTokenizer tokenizer = new StringTokenizer(settings
				.getProperty(key), ",");
		String[] result = new String[tokenizer.countTokens()];
		for (int i = 0; i < result.length; i++) {
			result[i] = tokenizer.nextToken();
		}
		return result;
	}

	private int[] getIntArray(String key) {
		return Util.tokenizerStringToIntArray(settings.getProperty(key));
	}

	/**
	 * The first three values are red, green and blue, each in 0..255, or Color throws. Any further
	 * values are ignored.
	 */
	private Color getColor(String key) {
		int[] rgb = getIntArray(key);
		return new Color(rgb[0], rgb[1], rgb[2]);
	}

	public String[] getColumnNames() {
		return getStringArray("columnNames");
	}

	/**
	 * Index from 0; an index out of range throws. Each call parses the setting again.
	 */
	public String getColumnName(int index) {
		return getColumnNames()[index];
	}

	/**
	 * gets the index of a column
	 * 
	 * @param columnName
	 *            the name of the column
	 * @return the index, or -1 when there is no such column
	 */
	public int getColumnIndex(String columnName) {
		// The match is exact and case-sensitive; when names repeat, the first one wins.
		String[] names = getColumnNames();
		for (int i = 0; i < names.length; i++) {
			if (names[i].equals(columnName)) {
				return i;
			}
		}
		return -1;
	}

	public int[] getColumnsUsedInEntryForm() {
		return getIntArray("columnsUsedInEntryForm");
	}

	public int[] getColumnsUsedInEntryFormNonBlank() {
		return getIntArray("columnsUsedInEntryFormNonBlank");
	}

	public int[] getColumnsUsedInIdentity() {
		return getIntArray("columnsUsedInIdentity");
	}

	public String getColNumber() {
		return settings.getProperty("colNumber");
	}

	public String getColSelection() {
		return settings.getProperty("colSelection");
	}

	public String getColGroup() {
		return settings.getProperty("colGroup");
	}

	public String getColArtifact() {
		return settings.getProperty("colArtifact");
	}

	public String getColVersion() {
		return settings.getProperty("colVersion");
	}

	public String getColType() {
		return settings.getProperty("colType");
	}

	public String getColJar() {
		return settings.getProperty("colJar");
	}

	public int[] getTableColumnsWidth() {
		return getIntArray("tableColumnsWidth");
	}

	public Dimension getTableSize() {
		// The first value is the width and the second the height.
		int[] size = getIntArray("tableSize");
		return new Dimension(size[0], size[1]);
	}

	public Color getTableBackgroundColor() {
		return getColor("tableBackgroundColor");
	}

	public Color getTableSelectionColor() {
		return getColor("tableSelectionColor");
	}

	public int getTextFieldsLength() {
		// Throws NumberFormatException unless the setting is a plain integer.
		return Integer.parseInt(settings.getProperty("textFieldsLength"));
	}

	public String[] getAllowedMavenTypes() {
		return getStringArray("allowedMavenTypes");
	}

	public String getDefaultMavenType() {
		return settings.getProperty("defaultMavenType");
	}

	public String getForceIndentationStyleURI() {
		return settings.getProperty("forceIndentationStyleURI");
	}

	public String getIndentation() {
		return settings.getProperty("indentation");
	}

	/**
	 * Only "true", in any case, gives true; a missing key or any other text gives false.
	 */
	public boolean isRunOutsideOffice() {
		return Boolean.valueOf(settings.getProperty("runOutsideOffice"))
				.booleanValue();
	}

	/**
	 * These paths need their key set, since new File(null) throws.
	 */
	public File getHomeIdea() {
		return new File(settings.getProperty("homeIdea"));
	}

	public File getHomeMaven() {
		return new File(settings.getProperty("homeMaven"));
	}

	public File getRepoRelativePathHome() {
		return new File(settings.getProperty("repoRelativePathHome"));
	}

	public File getRepoRelativePathOffice() {
		return new File(settings.getProperty("repoRelativePathOffice"));
	}

	public boolean isRunAsStandAlone() {
		return runAsStandAlone;
	}

	public boolean isEnableGUI() {
		return enableGUI;
	}

	/**
	 * gets the user's home folder
	 * 
	 * @return the path of the user's home folder
	 */
	public String getUser() {
		return user;
	}

	public File getCurrentDirectory() {
		return currentDirectory;
	}

	public void setCurrentDirectory(File currentDirectory) {
		this.currentDirectory = currentDirectory;
	}

	public File getIdeaFilePath() {
		return ideaFilePath;
	}

	public void setIdeaFilePath(File ideaFilePath) {
		this.ideaFilePath = ideaFilePath;
	}

	public File getMavenFilePath() {
		return mavenFilePath;
	}

	public void setMavenFilePath(File mavenFilePath) {
		this.mavenFilePath = mavenFilePath;
	}

	public File getOfficeIdea() {
		return officeIdea;
	}

	public void setOfficeIdea(File officeIdea) {
		this.officeIdea = officeIdea;
	}

	public File getOfficeMaven() {
		return officeMaven;
	}

	public void setOfficeMaven(File officeMaven) {
		this.officeMaven = officeMaven;
	}

	public File getRepoRelativePath() {
		return repoRelativePath;
	}

	public void setRepoRelativePath(File repoRelativePath) {
		this.repoRelativePath = repoRelativePath;
	}

	/**
	 * gets the paths of the open idea projects
	 * 
	 * @return the set of paths
	 */
	public HashSet getOpenProjects() {
		// This is the live set, so callers add and remove paths on it directly. It is replaced by
		// an empty set on each initialiseEnv.
		return openProjects;
	}

	public Project getLastProject() {
		return lastProject;
	}

	public void setLastProject(Project lastProject) {
		this.lastProject = lastProject;
	}

	public Boot getBoot() {
		return boot;
	}

	public void setBoot(Boot boot) {
		this.boot = boot;
	}
}
