package com.lanviren.mavenintegration;

import java.io.File;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class represents a dependency from the idea module or maven module
 */

public class Dependency implements Comparable {

	/**
	 * static logger to handle logging messages
	 */
	private final static Logger logger = Logger.getLogger(Dependency.class
			.getName());

	/**
	 * the tags in this dependency identified by descriptions
	 */
	private final Properties tags;

	/**
	 * the url to be placed in idea
	 */
	private String tagUrlIdea;

	/**
	 * registers whether a dependency is in the maven project file
	 */
	private boolean inMaven = true;

	/**
	 * flags whether a variable is used in the pom.file
	 */
	private boolean isVersionVariableUsed = false;

	/**
	 * the node of the dependency in maven xml file
	 */
	private Node mavenNode;

	/**
	 * private constructor which is called by the factory method
	 */
	private Dependency() {
		tags = new Properties();
	}

	/**
	 * This factory method instantiates a dependency from entry form fields
	 * 
	 * @param fields
	 *            the columns
	 * @return the new dependency, or null if the fields are incomplete
	 */
	public static Dependency createNewDependencyInstance(String[] fields) {
		// fields[i] belongs to the entry form's column i, stored under
		// getColumnNames()[getColumnsUsedInEntryForm()[i]]. With columns used {2, 5}, fields[0] is
		// stored under column name 2. Returns null on a length mismatch or any null field, so
		// callers must check.
		Dependency d = new Dependency();

		Environment env = Environment.getInstance();

		int numFieldsInEntryForm = env.getColumnsUsedInEntryForm().length;
		// don't add anything if no field is written, exception thrown
		// elsewhere
		if (fields.length != numFieldsInEntryForm) {
			return null;
		}

		for (int i = 0; i < numFieldsInEntryForm; i++) {
			// gets index of columnused in entry form
			int indexGlobal = env.getColumnsUsedInEntryForm()[i];
			// gets the name of field
			String fieldName = env.getColumnNames()[indexGlobal];
			String fieldValue = fields[i];

			// don't add if a field is null, exception thrown elsewhere
			if (fieldValue == null) {
				return null;
			}

			// set this to tags
			d.setTag(fieldName, fieldValue);

		}
		// initialise common attributes
		d.initialiseCommonAttributes();

		return d;
	}

	/**
	 * this is another factory method which instantiates a dependency from an
	 * xml node info.
	 * 
	 * @param n
	 *            the xml node from which this dependency needs to be made
	 * @param pomVersion
	 * @return the new dependency
	 */
	public static Dependency createMavenDependencyInstance(Node n,
			String pomVersion) {
		Environment env = Environment.getInstance();

		Dependency d = new Dependency();
		d.mavenNode = n;

		// check if id tag is present in the node
		String idTag = null;
		// The id tag counts only when there is exactly one id element and its first child is text.
		NodeList nList = ((Element) n).getElementsByTagName("id");
		if (nList.getLength() == 1
				&& nList.item(0).getFirstChild().getNodeType() == Node.TEXT_NODE) {
			idTag = nList.item(0).getFirstChild().getNodeValue();
		}

		int numFieldsInEntryForm = env.getColumnsUsedInEntryForm().length;
		// One pass per entry form column, plus a final pass for "id". Because that pass comes
		// last, an id value overwrites whatever artifactId and groupId read earlier.
		for (int i = 0; i < 1 + numFieldsInEntryForm; i++) {

			String fieldName = "";

			if (i < numFieldsInEntryForm) {
				int indexGlobal = env.getColumnsUsedInEntryForm()[i];
				fieldName = env.getColumnName(indexGlobal);
			} else {
				fieldName = "id";
			}
			String fieldValue = "";
			NodeList nodeList = d.mavenNode.getChildNodes();

			// All text children of every matching direct child are concatenated. A missing element
			// gives "".
			for (int k = 0; k < nodeList.getLength(); k++) {
				Node nextNode = nodeList.item(k);

				// if node name is same as the fieldname retrieve text nodes
				// from this
				if (nextNode.getNodeName().equals(fieldName)) {
					// get all children of the node
					for (int j = 0; j < nextNode.getChildNodes().getLength(); j++) {
						Node attrNode = nextNode.getChildNodes().item(j);
						// if the node is a text node, append the value to field
						// value
						if (attrNode.getNodeType() == Node.TEXT_NODE) {
							fieldValue += attrNode.getNodeValue();
						}
					}
				}
			}

			// if this is an id tag
			if (fieldName.equals("id") && idTag != null) {
				d.setTag("artifactId", fieldValue);
				d.setTag("groupId", fieldValue);
			}

			// if field is type and field value is empty, change this to
			// the default maven type
			if (fieldName.equals(Environment.getInstance().getColType())
					&& fieldValue.equals("")) {
				// An empty type falls back to the default Maven type.
				fieldValue = Environment.getInstance().getDefaultMavenType();
			}
			d.setTag(fieldName, fieldValue);

			// if this dependency has a version field, a pom.currentVersion var
			// and a pom version is given
			if (pomVersion != null
					&& fieldName.equals(Environment.getInstance()
							.getColVersion())
					&& fieldValue.equals("${pom.currentVersion}")) {
				// "${pom.currentVersion}" is replaced by the given pom version only when one is
				// passed. The flag records that the version came from the variable.
				d.isVersionVariableUsed = true;
				d.setTag(fieldName, pomVersion);
			}
		}

		d.initialiseCommonAttributes();

		return d;
	}

	/**
	 * This method initialises attributes common between idea and manually added
	 * ones.
	 */
	private void initialiseCommonAttributes() {
		Environment env = Environment.getInstance();

		// need to add jar://dir/file.jar!/ to the location in .iml
		// get the jar name by concatenating artifact and version
		String fileName = tags.getProperty(env.getColArtifact()) + "-"
				+ tags.getProperty(env.getColVersion()) + ".jar";
		// if there is a jar as a field
		if (!tags.getProperty(env.getColJar()).equals("")) {
			fileName = tags.getProperty(env.getColJar());
		}

		// base location of repository directory
		File repoLoc = new File(env.getUser());
		repoLoc = new File(repoLoc, env.getRepoRelativePath().getPath());
		// get the location of jar
		repoLoc = new File(repoLoc, tags.getProperty(env.getColGroup()));
		// get the location of jar folder
		repoLoc = new File(repoLoc, "jars");
		// get the location of exact versioned jar
		repoLoc = new File(repoLoc, fileName);

		// set the url to be added to intellij if any
		tagUrlIdea = "jar://" + repoLoc.getAbsolutePath() + "!/";
	}

	/**
	 * override object equals.
	 * 
	 * @param o
	 * @return true if both dependencies have the same identity
	 */
	public boolean equals(Object o) {
		// Equality is by string identity, the same test compareTo uses and duplicate removal
		// relies on.
		return compareTo(o) == 0;
	}

	/**
	 * compares this dependency with a string identity.
	 * 
	 * @param identityOther
	 * @return true if the identity matches this dependency
	 */
	public boolean equals(String identityOther) {
		// This overload is chosen only when the argument's static type is String. A String passed
		// as Object goes to equals(Object) and gives false.
		String identityThis = Util.convertDependencyToStringIdentity(this);
		return identityThis.compareTo(identityOther) == 0;
	}

	/**
	 * Compare a dependency with this dependency by their string identities; if
	 * the result is 0 then these dependencies are effectively the same
	 * 
	 * @param o
	 * @return the comparison result, -1 if o is not a dependency
	 */
	public int compareTo(Object o) {
		// this must be a dependency
		if (!(o instanceof Dependency)) {
			return -1;
		}
		Dependency other = (Dependency) o;

		// return comparison of strings
		String identityThis = Util.convertDependencyToStringIdentity(this);
		String identityOther = Util.convertDependencyToStringIdentity(other);
		return (identityThis.compareTo(identityOther));
	}

	/**
	 * Converts this dependency into a text string representation
	 * 
	 * @param withHeaderFooter
	 *            true if header and footer information are needed
	 * @return the text representation
	 */
	public String toString(boolean withHeaderFooter) {
		String result = "\n";

		// prints out header
		if (withHeaderFooter) {
			result += "---DEPENDENCY---\n";
		}

		int numFieldsInEntryForm = Environment.getInstance()
				.getColumnsUsedInEntryForm().length;

		for (int i = 0; i < numFieldsInEntryForm; i++) {
			int indexGlobal = Environment.getInstance()
					.getColumnsUsedInEntryForm()[i];
			// gets the name of field
			String fieldName = Environment.getInstance().getColumnName(
					indexGlobal);
			String fieldValue = tags.getProperty(fieldName);

			// the last field ends the line
			if (i == numFieldsInEntryForm - 1) {
				result += fieldValue + "\n";
			} else {
				result += fieldValue + ":";
			}
		}
		// prints out other details
		result += inMaven + "\n" + tagUrlIdea + "\n";

		if (withHeaderFooter) {
			result += "---##########---\n";
		}
		return result;
	}

	public String toString() {
		return toString(true);
	}

	/**
	 * Converts this dependency into array format. The array format order is
	 * the same as the global column order.
	 * 
	 * @param number
	 *            the row number
	 * @return the array representation this dependency
	 */
	public Object[] convertDependencyToArray(int number) {

		Environment env = Environment.getInstance();
		int numFieldsInGlobal = env.getColumnNames().length;

		Object[] result = new Object[numFieldsInGlobal];

		for (int i = 0; i < numFieldsInGlobal; i++) {
			// gets the name of field
			String fieldName = env.getColumnNames()[i];

			// The number column holds the row number as a String and the selection column a
			// Boolean. Other columns hold the tag value, or null if absent.
			if (fieldName.equals(env.getColNumber())) {
				result[i] = number + "";
			} else if (fieldName.equals(env.getColSelection())) {
				result[i] = inMaven;
			} else {
				result[i] = tags.getProperty(fieldName);
			}
		}
		return result;
	}

	public boolean isInMaven() {
		return inMaven;
	}

	public void setInMaven(boolean b) {
		inMaven = b;
	}

	public Node getMavenNode() {
		return mavenNode;
	}

	public void setTag(String name, String value) {
		tags.setProperty(name, value);
		// an edited dependency points idea at the jar of its new values
		if (tagUrlIdea != null) {
			initialiseCommonAttributes();
		}
	}

	public String getTag(String name) {
		// A missing tag yields the marker "???name???", never null.
		if (tags.getProperty(name) == null) {
			return "???" + name + "???";
		} else {
			return tags.getProperty(name);
		}
	}

	public String getTagUrlIdea() {
		return tagUrlIdea;
	}

	public boolean isVersionVariableUsed() {
		return isVersionVariableUsed;
	}
}
