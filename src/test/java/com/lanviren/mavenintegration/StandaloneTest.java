/*
 * Runs standalone sessions on copies of the sample project and checks their effects through the
 * table, the entry form, the dependency list and the signal. Signal entries carry a letter for
 * severity: E for errors, W for warnings and S for a silent end. Each test starts its own session,
 * since Session.start reinitialises the shared Environment.
 */
package com.lanviren.mavenintegration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.File;

import javax.swing.JOptionPane;

import org.junit.Test;

/**
 * The standalone session's jobs: start, add, clear, select, edit and cancel.
 */
public class StandaloneTest {

	private static String text(String key) {
		return Environment.getInstance().getString(key);
	}

	/**
	 * Columns 0 and 1 hold the number and the tick. The five values from column 2 are therefore
	 * group, artifact, version, type and jar, in the order of the default column names.
	 */
	private static String[] row(Table table, int row) {
		String[] values = new String[5];
		for (int col = 2; col < 7; col++) {
			values[col - 2] = (String) table.getValueAt(row, col);
		}
		return values;
	}

	@Test
	public void startListsProjectXmlDependenciesWithoutDuplicatesEachTicked() throws Exception {
		Session.start(Session.sample());

		Table table = Session.table();
		assertEquals(3, table.getRowCount());
		// an <id> names both group and artifact; ${pom.currentVersion} shows the project's version
		assertArrayEquals(new String[] { "junit", "junit", "3.8.1", "jar", "" }, row(table, 0));
		assertArrayEquals(new String[] { "log4j", "log4j", "1.2.8", "jar", "" }, row(table, 1));
		assertArrayEquals(new String[] { "sample", "sample-api", "1.0", "jar", "" }, row(table, 2));
		for (int i = 0; i < 3; i++) {
			assertEquals(Boolean.TRUE, table.getValueAt(i, 1));
		}
		assertEquals(0, Util.getSignal().length);

		// a comment before the root element
		File folder = Session.sample();
		Session.write(folder, "project.xml", "<!-- sample --><project><dependencies><dependency><groupId>a</groupId>"
				+ "<artifactId>b</artifactId><version>1</version></dependency></dependencies></project>");
		Session.start(folder);
		assertEquals(1, Session.table().getRowCount());
		assertEquals(0, Util.getSignal().length);
	}

	/**
	 * Exactly one message is expected, the error that stopped the start.
	 */
	private static String startError(File folder) throws Exception {
		Session.start(folder);
		assertEquals(1, Util.getSignal().length);
		return Util.getSignal()[0];
	}

	@Test
	public void startErrorsAndStartUpAnswersReachTheSignal() throws Exception {
		File folder = Session.folder();
		// Each step adds one file to the same folder, so the error names the first check still
		// failing. No .ipr gives 7, a missing project.xml gives 5 plus its path, unclosed XML
		// gives 8 and two dependencies elements give 10.
		assertEquals("E" + text("PIException.7"), startError(folder));

		Session.write(folder, "a.ipr", "<project/>");
		assertEquals("E" + text("PIException.5") + new File(folder, "project.xml").getPath(), startError(folder));

		Session.write(folder, "project.xml", "<project><dependencies>");
		assertEquals("E" + text("PIException.8"), startError(folder));

		Session.write(folder, "project.xml", "<project><dependencies/><x><dependencies/></x></project>");
		assertEquals("E" + text("PIException.10"), startError(folder));

		// Type 6 is reported although project.xml is still ambiguous, so the .ipr files are
		// counted before project.xml is parsed.
		Session.write(folder, "b.ipr", "<project/>");
		assertEquals("E" + text("PIException.6"), startError(folder));

		// Help shows the help text and goes on; Cancel ends the session silently
		Util.resetSignal();
		ViewDialogues.checkUserInputAtSessionStartup(JOptionPane.CANCEL_OPTION);
		assertArrayEquals(new String[] { text("ViewDialogues.help") }, Util.getSignal());
		try {
			ViewDialogues.checkUserInputAtSessionStartup(JOptionPane.NO_OPTION);
			fail();
		} catch (PIException pie) {
			ViewDialogues.handleExceptions(pie);
		}
		// The S prefix matches severity 2, which PIException gives to type 0.
		assertEquals("S" + text("PIException.0"), Util.getSignal()[1]);
	}

	@Test
	public void addWarnsOnBlankOrExistingIdentity() throws Exception {
		Session.start(Session.sample());
		ViewMain view = ViewMain.getInstance();

		view.setTextFieldValue(0, "commons-lang");
		view.setTextFieldValue(1, "commons-lang");
		Session.click("ViewMain.addDependency");
		// The version field is still blank, so the add is refused before any duplicate check.
		assertArrayEquals(new String[] { "W" + text("PIException.1") }, Util.getSignal());

		view.setTextFieldValue(0, "log4j");
		view.setTextFieldValue(1, "log4j");
		view.setTextFieldValue(2, "9.9");
		// Only the version differs from the existing log4j row, yet the add is refused, so the
		// identity leaves out the version.
		Session.click("ViewMain.addDependency");
		assertEquals("W" + text("PIException.2"), Util.getSignal()[1]);
		assertEquals(3, Session.table().getRowCount());

		// The artifact field keeps log4j from the previous attempt, so the new row is
		// commons-lang/log4j. It adds no message and arrives ticked with the default type.
		view.setTextFieldValue(0, "commons-lang");
		view.setTextFieldValue(2, "2.1");
		Session.click("ViewMain.addDependency");
		assertEquals(2, Util.getSignal().length);
		Table table = Session.table();
		assertArrayEquals(new String[] { "commons-lang", "log4j", "2.1", "jar", "" }, row(table, 3));
		assertEquals(Boolean.TRUE, table.getValueAt(3, 1));
	}

	@Test
	public void clearEmptiesTheEntryForm() throws Exception {
		Session.start(Session.sample());
		ViewMain view = ViewMain.getInstance();
		view.setTextFieldValue(0, "a");
		view.setTextFieldValue(2, "1");

		Session.click("ViewMain.clearFields");

		// After clearing, only the type field is filled, with the default jar type.
		assertArrayEquals(new String[] { "", "", "", "jar", "" }, view.getAllTextFieldValuesAsArray());
	}

	@Test
	public void selectingARowFillsTheEntryForm() throws Exception {
		Session.start(Session.sample());
		Table table = Session.table();

		table.setRowSelectionInterval(2, 2);

		assertArrayEquals(row(table, 2), ViewMain.getInstance().getAllTextFieldValuesAsArray());
	}

	@Test
	public void editUpdatesTheDependencyOrWarnsAndReverts() throws Exception {
		Session.start(Session.sample());
		Table table = Session.table();

		table.setValueAt("1.2.9", 1, 4);
		assertEquals("1.2.9", DependencyList.getInstance().getDependency(1).getTag("version"));
		assertEquals(0, Util.getSignal().length);

		// A blank group is refused with a warning and the cell goes back to log4j.
		table.setValueAt("", 1, 2);
		assertEquals("W" + text("PIException.1"), Util.getSignal()[0]);
		assertEquals("log4j", table.getValueAt(1, 2));

		table.setValueAt("junit", 1, 2);
		// The group change alone is accepted. The artifact change would make row 1 junit/junit
		// like row 0, so it is refused and reverted.
		table.setValueAt("junit", 1, 3);
		assertEquals("W" + text("PIException.2"), Util.getSignal()[1]);
		assertArrayEquals(new String[] { "junit", "log4j", "1.2.9", "jar", "" }, row(table, 1));

		// Unticking clears the dependency's Maven flag, leaving 2 of the 3 in the selected-only
		// list.
		table.setValueAt(Boolean.FALSE, 0, 1);
		assertFalse(DependencyList.getInstance().getDependency(0).isInMaven());
		assertEquals(2, DependencyList.getInstance().getGlobalDependencyListWithSelectedOnly().size());
	}

	@Test
	public void cancelEndsTheSession() throws Exception {
		Session.start(Session.sample());

		Session.click("ViewMain.cancelSession");

		// This entry is plain text with no severity letter.
		assertArrayEquals(new String[] { "user cancelled" }, Util.getSignal());
	}
}
