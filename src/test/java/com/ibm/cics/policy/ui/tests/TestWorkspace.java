package com.ibm.cics.policy.ui.tests;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

/**
 * What the tests share: a project in the test workspace, policy files in it, the workbench page and its event loop.
 */
public class TestWorkspace {

	/** The start of a policy file, up to its rules. */
	public static final String POLICY_START = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<policy:policy xmlns:policy=\"http://www.example.org/policy\" policySchemaVersion=\"1\" policySchemaRelease=\"0\">\n"
			+ "  <description>Sample policy</description>\n  <userTag>TAG1</userTag>\n";

	public static final String POLICY_END = "</policy:policy>\n";

	public static IProject project(String name) throws CoreException {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		// An existing project is reused, and opening an already open project does nothing.
		if (!project.exists()) {
			project.create(null);
		}
		project.open(null);
		return project;
	}

	public static IFile writeFile(IProject project, String path, String content) throws CoreException {
		IFile file = project.getFile(path);
		ByteArrayInputStream source = new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8));
		if (file.exists()) {
			// FORCE overwrites even when the workspace is out of sync with the file on disk.
			file.setContents(source, IResource.FORCE, null);
		} else {
			file.create(source, true, null);
		}
		return file;
	}

	/** A policy file holding the given rule elements. */
	public static IFile writePolicy(IProject project, String name, String rules) throws CoreException {
		return writeFile(project, name, POLICY_START + rules + POLICY_END);
	}

	public static String read(IFile file) throws Exception {
		// Refreshed first so content written outside the workspace API is read.
		file.refreshLocal(IResource.DEPTH_ZERO, null);
		try (var in = file.getContents()) {
			// Always decoded as UTF-8, whatever charset the file declares.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	public static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	/** Opens the file with its default editor, as a double-click in the Project Explorer does. */
	public static IEditorPart open(IFile file) throws PartInitException {
		IEditorPart editor = IDE.openEditor(page(), file);
		processEvents();
		return editor;
	}

	public static void processEvents() {
		Display display = Display.getCurrent();
		// readAndDispatch returns false once the queue is empty; this must run on the UI thread,
		// where Display.getCurrent() is not null.
		while (display.readAndDispatch()) {
			// run what is queued
		}
	}

	public static void closeEditors() {
		// false closes editors without saving and without a prompt.
		page().closeAllEditors(false);
		processEvents();
	}
}
