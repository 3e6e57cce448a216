/*
 * Checks how Environment reads the user's configuration file from the home folder. On the first
 * start it reports that the file is missing and writes the shipped defaults. A home that can't be
 * written to gets both failures reported, yet the session still runs on the defaults.
 * runOutsideOffice switches the session to the home paths from that file.
 */
package com.lanviren.mavenintegration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import org.junit.Test;

/**
 * The user's configuration file and the office/home switch.
 */
public class ConfigurationTest {

	/**
	 * Standalone with the GUI off, so dialogues land in the signal; resetting it first leaves only
	 * this start's messages.
	 */
	private static void initialiseFor(File home) {
		System.setProperty("user.home", home.getPath());
		Util.resetSignal();
		Environment.getInstance().initialiseEnv(true, false);
	}

	@Test
	public void firstStartTellsTheUserAndWritesTheDefaults() throws Exception {
		File home = Session.folder();
		Environment env = Environment.getInstance();

		initialiseFor(home);
		assertArrayEquals(new String[] { env.getString("ViewDialogues.notFound") }, Util.getSignal());
		Properties written = new Properties();
		FileInputStream in = new FileInputStream(new File(home, "mavenintegration.properties"));
		written.load(in);
		in.close();
		assertEquals("No.,Select,groupId,artifactId,version,type,jar", written.getProperty("columnNames"));
		assertEquals("{http://xml.apache.org/xslt}indent-amount", written.getProperty("forceIndentationStyleURI"));

		// The second start finds the file the first one wrote, so nothing is reported.
		initialiseFor(home);
		assertEquals(0, Util.getSignal().length);
	}

	@Test
	public void defaultsThatCannotBeWrittenAreReportedAndUsed() throws Exception {
		// The home folder does not exist, so reading fails and the defaults can't be written there
		// either, giving two messages.
		initialiseFor(new File(Session.folder(), "missing"));

		String[] signal = Util.getSignal();
		assertEquals(2, signal.length);
		assertTrue(signal[1].startsWith(Environment.getInstance().getString("ViewDialogues.defaultNotCreated")));
		assertEquals(7, Environment.getInstance().getColumnNames().length);
	}

	@Test
	public void outsideTheOfficeTheHomePathsAreUsed() throws Exception {
		File home = Session.folder();
		File elsewhere = Session.sample();
		Session.write(home, "mavenintegration.properties", "runOutsideOffice=true\n"
				+ "homeIdea=" + new File(elsewhere, "sample.ipr") + "\n"
				+ "homeMaven=" + new File(elsewhere, "project.xml") + "\n"
				+ "repoRelativePathHome=repository\n");
		// user.dir points at a different sample copy, so the assertions show that the home paths
		// from the file are used, not the start folder.
		System.setProperty("user.dir", Session.sample().getPath());
		initialiseFor(home);
		Boot.getInstance().sessionStarted();
		Session.waitForSwing();

		assertEquals(0, Util.getSignal().length);
		Environment env = Environment.getInstance();
		assertEquals(new File(elsewhere, "sample.ipr"), env.getIdeaFilePath());
		assertEquals(new File(elsewhere, "project.xml"), env.getMavenFilePath());
		assertTrue(DependencyList.getInstance().getDependency(0).getTagUrlIdea().contains(home.getPath() + "/repository/junit/"));
	}
}
