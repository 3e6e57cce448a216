package com.lanviren.mavenintegration;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * Test helper: project folders, and sessions started as RunStandAlone starts
 * them, with dialogues off.
 */
class Session {

	/**
	 * Resolved against the working folder of the test run.
	 */
	static final File SAMPLE = new File("../shared/sample").getAbsoluteFile();

	static File folder() throws IOException {
		return Files.createTempDirectory("mavenintegration").toFile();
	}

	/**
	 * a temporary copy of the sample project
	 */
	static File sample() throws IOException {
		// Only the top level is copied; Files.copy turns a subfolder into an empty folder.
		File folder = folder();
		String[] names = SAMPLE.list();
		for (int i = 0; i < names.length; i++) {
			Files.copy(new File(SAMPLE, names[i]).toPath(), new File(folder, names[i]).toPath());
		}
		return folder;
	}

	static File write(File folder, String name, String text) throws IOException {
		File file = new File(folder, name);
		FileWriter out = new FileWriter(file);
		out.write(text);
		out.close();
		return file;
	}

	/**
	 * initialises the environment of a session started in the folder, for a
	 * user whose home is a new folder, and clears the signal
	 */
	static void initialise(File folder, boolean runAsStandAlone) throws IOException {
		// A new home each time means no configuration file. The signal is cleared after
		// initialiseEnv so the first-start message is dropped.
		System.setProperty("user.home", folder().getPath());
		System.setProperty("user.dir", folder.getPath());
		Environment.getInstance().initialiseEnv(runAsStandAlone, false);
		Util.resetSignal();
	}

	/**
	 * starts a standalone session in the folder and waits until it is set up
	 */
	static void start(File folder) throws Exception {
		initialise(folder, true);
		Boot.getInstance().sessionStarted();
		waitForSwing();
	}

	static void waitForSwing() throws Exception {
		// invokeAndWait with an empty task returns only after every event queued earlier has run.
		// It must not be called on the event thread.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
	}

	static Table table() throws Exception {
		return (Table) find(ViewMain.getInstance(), Table.class, null);
	}

	/**
	 * clicks the button of the main window labelled with the text of the key
	 */
	static void click(String key) throws Exception {
		String text = Environment.getInstance().getString(key);
		((AbstractButton) find(ViewMain.getInstance(), AbstractButton.class, text)).doClick();
	}

	/**
	 * Searches depth-first and returns the first match in component order. When text is given,
	 * type must be a button class because of the cast.
	 */
	private static Component find(Container parent, Class type, String text) {
		Component[] children = parent.getComponents();
		for (int i = 0; i < children.length; i++) {
			if (type.isInstance(children[i])
					&& (text == null || text.equals(((AbstractButton) children[i]).getText()))) {
				return children[i];
			}
			if (children[i] instanceof Container) {
				Component found = find((Container) children[i], type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
