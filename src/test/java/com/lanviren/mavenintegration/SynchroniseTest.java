/*
 * Tests the main view's synchronise action, which rewrites project.xml and the IDEA module from
 * the dependency table, and checks how failures are reported. Each test builds a sample project
 * folder through Session, starts a session on it and clicks the action. It then reads back the
 * written XML files or the signal that Util recorded. The first test also captures the Maven
 * logger's output to confirm Maven ran in the project folder.
 */
package com.lanviren.mavenintegration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Synchronise: project.xml, the IDEA module's libraries and Maven.
 */
public class SynchroniseTest {

	/**
	 * Parses the file afresh on each call and returns every element with that tag, at any depth,
	 * in document order.
	 */
	private static NodeList elements(File file, String tag) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
		return doc.getElementsByTagName(tag);
	}

	/**
	 * Reads the first matching descendant only; item(0) is null when there is no match, so a
	 * missing tag ends in a NullPointerException.
	 */
	private static String text(Element parent, String tag) {
		return parent.getElementsByTagName(tag).item(0).getTextContent();
	}

	@Test
	public void synchroniseWritesTickedDependenciesAndFetchesTheirJars() throws Exception {
		StringWriter mavenOutput = new StringWriter();
		// The appender is attached before the session starts so that Maven's log from the click is
		// captured.
		Logger.getLogger(Maven.class.getName()).addAppender(new WriterAppender(new SimpleLayout(), mavenOutput));
		File folder = Session.sample();
		Session.start(folder);
		Table table = Session.table();
		// Unticks row 0 and sets row 1's version column to 1.2.9; the later asserts expect log4j
		// at that version in the written file.
		table.setValueAt(Boolean.FALSE, 0, 1);
		table.setValueAt("1.2.9", 1, 4);

		Session.click("ViewMain.synchroniseAction");

		// An empty signal array means no error or warning was raised.
		assertEquals(0, Util.getSignal().length);
		NodeList dependencies = elements(new File(folder, "project.xml"), "dependency");
		assertEquals(2, dependencies.getLength());
		assertEquals("log4j", text((Element) dependencies.item(0), "artifactId"));
		assertEquals("1.2.9", text((Element) dependencies.item(0), "version"));
		assertEquals("sample-api", text((Element) dependencies.item(1), "artifactId"));
		assertEquals("${pom.currentVersion}", text((Element) dependencies.item(1), "version"));

		NodeList entries = elements(new File(folder, "sample.iml"), "orderEntry");
		String repository = new File(Environment.getInstance().getUser(), ".maven/repository").getPath();
		String[] expected = { "inheritedJdk", "sourceFolder",
				"jar://" + repository + "/log4j/jars/log4j-1.2.9.jar!/",
				"jar://" + repository + "/sample/jars/sample-api-1.0.jar!/" };
		String[] found = new String[entries.getLength()];
		for (int i = 0; i < found.length; i++) {
			Element entry = (Element) entries.item(i);
			// The first two entries are compared by their type attribute, the rest by the url of
			// their first root element.
			found[i] = i < 2 ? entry.getAttribute("type") : ((Element) entry.getElementsByTagName("root").item(0)).getAttribute("url");
		}
		assertArrayEquals(expected, found);

		assertTrue(mavenOutput.toString(), mavenOutput.toString().contains("in " + folder.getPath() + ":"));
		// After a successful synchronise the controller is cleared and the main window is no
		// longer displayable.
		assertNull(Boot.getInstance().getController());
		assertFalse(ViewMain.getInstance().isDisplayable());
	}

	@Test
	public void ideaTreeErrorsStopSynchronise() throws Exception {
		File folder = Session.sample();
		// Lists a second module, other.iml, alongside sample.iml, which must stop synchronise with
		// PIException.12.
		String modules = "<project><component name=\"ProjectModuleManager\"><modules>"
				+ "<module filepath=\"$PROJECT_DIR$/sample.iml\"/><module filepath=\"$PROJECT_DIR$/other.iml\"/>"
				+ "</modules></component></project>";
		Session.write(folder, "sample.ipr", modules);
		Session.start(folder);
		Session.click("ViewMain.synchroniseAction");
		assertEquals("E" + Environment.getInstance().getString("PIException.12"), Util.getSignal()[0]);

		// A project file without a ProjectModuleManager component must give PIException.11
		// instead.
		Session.write(folder, "sample.ipr", "<project><component name=\"Other\"/></project>");
		Session.start(folder);
		Session.click("ViewMain.synchroniseAction");
		assertEquals("E" + Environment.getInstance().getString("PIException.11"), Util.getSignal()[0]);
	}

	@Test
	public void mavenThatCannotRunWarns() throws Exception {
		Session.initialise(Session.folder(), true);
		try {
			// A folder that does not exist must throw PIException; fail() catches a normal return.
			Maven.obtainLibraries(new File(Session.folder(), "missing").getPath());
			fail();
		} catch (PIException pie) {
			ViewDialogues.handleExceptions(pie);
		}
		// handleExceptions reports this failure as a warning, marked by the leading W.
		assertTrue(Util.getSignal()[0].startsWith("W" + Environment.getInstance().getString("PIException.15")));
	}
}
