package com.lanviren.mavenintegration;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.log4j.Logger;

/**
 * Runs Maven 1 so that it fetches the jars of a project's dependencies into
 * its local repository
 */

public class Maven {

	/**
	 * static logger to handle logging messages
	 */
	private final static Logger logger = Logger.getLogger(Maven.class
			.getName());

	/**
	 * runs the maven command from the PATH in the project folder and waits
	 * for it
	 * 
	 * @param projectFolder
	 *            the folder holding project.xml
	 * @throws PIException
	 *             .TYPE_MAVEN_COMMAND_FAILED when maven can't be started or
	 *             fails
	 */
	public static void obtainLibraries(String projectFolder) throws PIException {
		logger.debug("running maven in: " + projectFolder);
		try {
			// build:start does nothing but verify the project, which
			// downloads its dependencies
			ProcessBuilder builder = new ProcessBuilder(new String[] {
					"maven", "build:start" });
			builder.directory(new File(projectFolder));
			// Errors are merged into the output, so one reader drains both. Reading to the end
			// before waitFor keeps the child from stalling on a full pipe.
			builder.redirectErrorStream(true);
			Process process = builder.start();

			BufferedReader output = new BufferedReader(new InputStreamReader(
					process.getInputStream()));
			String line;
			while ((line = output.readLine()) != null) {
				logger.info("maven: " + line);
			}
			output.close();
			// Only a status of 0 counts as success. Any other status becomes a failure whose
			// message is "exit status N".
			int status = process.waitFor();
			logger.debug("maven ended with status: " + status);
			if (status != 0) {
				throw new PIException(PIException.TYPE_MAVEN_COMMAND_FAILED,
						"exit status " + status);
			}
		} catch (IOException e) {
			logger.info("maven could not be run: " + e);
			throw new PIException(PIException.TYPE_MAVEN_COMMAND_FAILED, e
					.getMessage());
		} catch (InterruptedException e) {
			logger.info("interrupted while waiting for maven: " + e);
			throw new PIException(PIException.TYPE_MAVEN_COMMAND_FAILED, e
					.getMessage());
		}
	}
}
