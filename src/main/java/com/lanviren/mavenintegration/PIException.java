package com.lanviren.mavenintegration;

import org.apache.log4j.Logger;

/**
 * The checked exception thrown by every part of the plugin. Its type decides
 * the text shown to the user and the severity with which
 * <code>ViewDialogues.handleExceptions</code> treats it.
 */
public class PIException extends Exception {

	public static final int TYPE_USER_CANCELLED = 0;
	public static final int TYPE_NO_BLANKS_ALLOWED = 1;
	public static final int TYPE_DEPENDENCY_ALREADY_EXISTS = 2;
	public static final int TYPE_NO_CLOSED_PROJECTS_DETECTED = 3;
	public static final int TYPE_LAST_CLOSED_PROJECT_IS_OPEN = 4;
	public static final int TYPE_MAVEN_FILE_NOT_FOUND = 5;
	public static final int TYPE_MULTIPLE_IDEA_FILES = 6;
	public static final int TYPE_IDEA_FILE_NOT_FOUND = 7;
	public static final int TYPE_MAVEN_PARSER_EXCEPTION = 8;
	public static final int TYPE_MAVEN_PARSER_TRANSFORMER_EXCEPTION = 9;
	public static final int TYPE_AMBIGUOUS_MAVEN_STRUCTURE = 10;
	public static final int TYPE_IDEA_TREE_BRANCH_NOT_FOUND = 11;
	public static final int TYPE_IDEA_TREE_BRANCH_AMBIGUOUS = 12;
	public static final int TYPE_IDEA_PARSER_EXCEPTION = 13;
	public static final int TYPE_IDEA_PARSER_TRANSFORMER_EXCEPTION = 14;
	public static final int TYPE_MAVEN_COMMAND_FAILED = 15;

	/**
	 * static logger to handle logging messages
	 */
	private final static Logger logger = Logger.getLogger(PIException.class);

	/**
	 * the type of this exception, one of the TYPE_ constants
	 */
	private final int type;

	/**
	 * detail shown after the text of the type, or null
	 */
	private final String detail;

	/**
	 * constructor
	 * 
	 * @param type
	 *            one of the TYPE_ constants
	 */
	public PIException(int type) {
		this(type, null);
	}

	/**
	 * constructor
	 * 
	 * @param type
	 *            one of the TYPE_ constants
	 * @param detail
	 *            detail shown to the user after the text of the type
	 */
	public PIException(int type, String detail) {
		this.type = type;
		this.detail = detail;
		logger.debug("exception of type " + type + " created: " + detail);
	}

	/**
	 * gets the severity of this exception
	 * 
	 * @return 0 for a warning, 1 for an error ending the session, 2 for a
	 *         silent end of the session
	 */
	public int getSeverity() {
		switch (type) {
		case TYPE_USER_CANCELLED:
			return 2;
		case TYPE_NO_BLANKS_ALLOWED:
		case TYPE_DEPENDENCY_ALREADY_EXISTS:
		case TYPE_MAVEN_COMMAND_FAILED:
			return 0;
		default:
			return 1;
		}
	}

	/**
	 * the text the user reads for this exception
	 * 
	 * @return the text of the type followed by the detail, if any
	 */
	public String toString() {
		String text = Environment.getInstance().getString("PIException." + type);
		if (detail != null) {
			text += detail;
		}
		return text;
	}
}
