package com.lanviren.mavenintegration;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.testFramework.LightVirtualFile;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Example playing IntelliJ IDEA's part, which can't run here: given a folder
 * holding an .ipr and project.xml it loads the plug-in's components, opens and
 * closes that project, then chooses the plug-in's menu action.
 */
public class IdeaExample {

	/**
	 * a file on disk as IDEA's virtual file system shows it
	 */
	static class DiskFile extends LightVirtualFile {
		private final File file;

		DiskFile(File file) {
			// Only the name is given to the superclass; the content is empty and the stamp is 0.
			super(file.getName(), null, "", 0);
			this.file = file;
		}

		public String getPath() {
			return file.getPath();
		}

		public VirtualFile getParent() {
			return new DiskFile(file.getParentFile());
		}
	}

	/**
	 * the project IDEA hands to the project component
	 * 
	 * @param ipr
	 *            the project file
	 * @return the project
	 */
	static Project project(final File ipr) {
		// Only getProjectFile is answered. Every other call returns null, and a Proxy throws
		// NullPointerException when null is returned for a primitive type.
		return (Project) Proxy.newProxyInstance(Project.class.getClassLoader(),
				new Class[] { Project.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						return method.getName().equals("getProjectFile") ? new DiskFile(ipr) : null;
					}
				});
	}

	public static void main(String[] args) {
		// Without an argument the current folder is used.
		File folder = new File(args.length > 0 ? args[0] : ".").getAbsoluteFile();
		// At least one .ipr is required. listFiles gives no fixed order, so with several .ipr
		// files the one picked is arbitrary.
		File[] iprs = folder.listFiles(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.endsWith(".ipr");
			}
		});

		// The application component comes first. Then the project is opened and closed before the
		// action, since the action opens the last closed project.
		new PluginApplicationComponent().initComponent();
		PluginProjectComponent component = new PluginProjectComponent(project(iprs[0]));
		component.initComponent();
		component.projectOpened();
		component.projectClosed();
		new PluginAction().actionPerformed(null);
	}
}
