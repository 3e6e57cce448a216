package com.lanviren.mavenintegration;

import java.util.ArrayList;
import java.util.Collections;

import org.apache.log4j.Logger;

/**
 * This class represents the global dependency list and its operations
 */

public class DependencyList {
	// need this for singleton
	private static DependencyList ourInstance = null;

	/**
	 * resets singleton instance to null
	 */
	public static synchronized void reset() {
		if (ourInstance != null) {
			ourInstance = null;
		}
	}

	/**
	 * the list which holds dependency objects
	 */
	private ArrayList globalDependencyList = new ArrayList();

	/**
	 * static logger to handle logging messages
	 */
	private final static Logger logger = Logger.getLogger(DependencyList.class
			.getName());

	/**
	 * gets the instance for singleton
	 * 
	 * @return the instance
	 */
	public static synchronized DependencyList getInstance() {
		if (ourInstance == null)
			ourInstance = new DependencyList();
		return ourInstance;
	}

	/**
	 * constructor for dependencyListClass
	 */
	private DependencyList() {
		globalDependencyList = new ArrayList();
	}

	/**
	 * Adds an array of dependencies into the global dependency list
	 * 
	 * @param dependencies
	 *            the array list of dependencies
	 */
	public void addToGlobalDependencyList(ArrayList dependencies) {
		globalDependencyList.addAll(dependencies);
	}

	/**
	 * adds a dependency object into the global dependency list
	 * 
	 * @param d
	 */
	public void addToGlobalDependencyList(Dependency d) {
		globalDependencyList.add(d);
	}

	/**
	 * adds a dependency into the global list given the string fields of a table
	 * format, checks for validity then adds new entry
	 * 
	 * @param fields
	 *            the array of fields
	 * @throws PIException
	 *             when fields are not correct
	 */
	public void addToGlobalDependencyList(String[] fields) throws PIException {
		// Validation runs first, so an invalid entry throws before anything is added.
		Util.checkNewEntry(fields, -1);
		globalDependencyList.add(Dependency.createNewDependencyInstance(fields));
	}

	/**
	 * removes a dependency from the global dependency list
	 * 
	 * @param identityDelete
	 *            the string identity to be deleted
	 */
	public void removeFromDependencyList(String identityDelete) {
		// Only the first matching dependency is removed.
		for (int i = 0; i < globalDependencyList.size(); i++) {
			if (((Dependency) globalDependencyList.get(i))
					.equals(identityDelete)) {
				globalDependencyList.remove(i);
				break;
			}
		}
	}

	/**
	 * Gets the array formatted version of the global list
	 * 
	 * @return the array formatted version
	 */
	public ArrayList getGlobalDependencyListAsArray() {

		int numRows = globalDependencyList.size();
		ArrayList dependencyListAsArray = new ArrayList();

		// The list index becomes the row number, so rows count from 0. Update calls use the same
		// index.
		for (int i = 0; i < numRows; i++) {
			dependencyListAsArray
					.add(((Dependency) globalDependencyList.get(i))
							.convertDependencyToArray(i));
		}
		return dependencyListAsArray;
	}

	/**
	 * gets the global list with only selected dependencies in maven
	 * 
	 * @return the selected dependencies
	 */
	public ArrayList getGlobalDependencyListWithSelectedOnly() {
		ArrayList result = new ArrayList();

		for (int i = 0; i < globalDependencyList.size(); i++) {
			if (((Dependency) globalDependencyList.get(i)).isInMaven()) {
				result.add(globalDependencyList.get(i));
			}
		}
		return result;
	}

	/**
	 * Removes duplicate dependencies in maven project if any
	 */
	public void removeDuplicatesInGlobalDependencyList() {
		// Sorts in place by identity so equal dependencies become neighbours, then keeps the first
		// of each run. [a, b, a] sorts to [a, a, b] and becomes [a, b]. The resulting order is
		// identity order.
		ArrayList result = new ArrayList();

		// no dependency list exists
		if (globalDependencyList == null) {
			return;
		}

		// no dependencies to check in dependency list
		if (globalDependencyList.size() == 0) {
			return;
		}

		Collections.sort(globalDependencyList);

		// add the first dependency
		result.add(globalDependencyList.get(0));

		for (int i = 0; i < globalDependencyList.size(); i++) {
			// Each element is compared with its successor, and the successor is kept only when
			// they differ.
			if (i < globalDependencyList.size() - 1
					&& !globalDependencyList.get(i).equals(
							globalDependencyList.get(i + 1))) {
				result.add(globalDependencyList.get(i + 1));
			}
		}
		globalDependencyList = result;
	}

	/**
	 * called when a user edits a table dependency selection field
	 * 
	 * @param index
	 *            the index of the field edited
	 * @param isSelected
	 *            boolean representing if this field is selected
	 */
	public void updateDependencySelection(int index, Object isSelected) {
		((Dependency) globalDependencyList.get(index))
				.setInMaven(((Boolean) isSelected).booleanValue());
	}

	/**
	 * called when the user changes one of the fields of a dependency
	 * 
	 * @param index
	 *            the index within the dependency list
	 * @param fieldName
	 *            the tag of the dependency
	 * @param value
	 *            the new value of the field
	 */
	public void updateDependency(int index, String fieldName, String value) {
		((Dependency) globalDependencyList.get(index)).setTag(fieldName, value);
	}

	/**
	 * gets the dependency by index
	 * 
	 * @param index
	 *            the index within the dependency list
	 * @return the dependency
	 */
	public Dependency getDependency(int index) {
		// index must be a current list index, as given by the row numbers.
		return (Dependency) globalDependencyList.get(index);
	}
}
