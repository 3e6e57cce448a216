/*
 * Drives the menu action through a project component's open and close. While the project is open
 * the action reports type 3. After closing, it loads that project's files into the table. A new
 * component for the same file then makes it report type 4.
 */
package com.lanviren.mavenintegration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

/**
 * The plug-in in IDEA: the menu action opens the last closed project.
 */
public class PluginTest {

	/**
	 * Waiting for the Swing queue lets work the action posts finish before the signal is read.
	 */
	private static String[] choosePluginAction() throws Exception {
		Util.resetSignal();
		new PluginAction().actionPerformed(null);
		Session.waitForSwing();
		return Util.getSignal();
	}

	private static String error(String key) {
		return "E" + Environment.getInstance().getString(key);
	}

	@Test
	public void actionOpensTheLastClosedProject() throws Exception {
		File folder = Session.sample();
		Session.initialise(Session.folder(), false);
		PluginProjectComponent component = new PluginProjectComponent(IdeaExample.project(new File(folder, "sample.ipr")));
		component.initComponent();
		component.projectOpened();
		assertArrayEquals(new String[] { error("PIException.3") }, choosePluginAction());

		component.projectClosed();
		assertEquals(0, choosePluginAction().length);
		assertEquals(new File(folder, "sample.ipr"), Environment.getInstance().getIdeaFilePath());
		assertEquals(new File(folder, "project.xml"), Environment.getInstance().getMavenFilePath());
		assertEquals(3, Session.table().getRowCount());

		new PluginProjectComponent(IdeaExample.project(new File(folder, "sample.ipr")));
		assertArrayEquals(new String[] { error("PIException.4") }, choosePluginAction());
	}
}
