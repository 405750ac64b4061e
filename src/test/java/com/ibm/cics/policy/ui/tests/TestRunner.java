/*
 * Runs as a workbench startup hook and does nothing unless policy.tests.result is set.
 * earlyStartup runs all the tests on the UI thread through syncExec, because the tests drive
 * widgets. Each class found by testClasses runs in its own JUnitCore, and the per-class counts and
 * shortened failure traces go into one report. Closing the workbench is queued with asyncExec, so
 * it happens after the synchronous block has returned.
 */
package com.ibm.cics.policy.ui.tests;

import java.io.PrintWriter;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.PlatformUI;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Test harness: once the workbench is up, runs every *Test class of the test fragment (or those whose simple name
 * matches the system property policy.tests.only) on the UI thread, writes the results to the file named by the system property policy.tests.result, and closes the workbench.
 */
public class TestRunner implements IStartup {

	@Override
	public void earlyStartup() {
		String resultFile = System.getProperty("policy.tests.result");
		if (resultFile == null) {
			return;
		}
		Display display = PlatformUI.getWorkbench().getDisplay();
		display.syncExec(() -> {
			StringBuilder out = new StringBuilder();
			// Totals over all classes: run counts the tests started and failed counts their
			// failures, plus one for a harness error.
			int run = 0, failed = 0;
			try {
				for (Class<?> test : testClasses()) {
					Result result = new JUnitCore().run(test);
					run += result.getRunCount();
					failed += result.getFailureCount();
					out.append(test.getSimpleName()).append(": ").append(result.getRunCount() - result.getFailureCount())
							.append(" passed, ").append(result.getFailureCount()).append(" failed\n");
					for (Failure failure : result.getFailures()) {
						// Each trace is cut to its first 12 lines to keep the report readable.
						String trace = failure.getTrace().lines().limit(12).collect(Collectors.joining("\n"));
						out.append("  FAILED ").append(failure.getTestHeader()).append(": ").append(trace).append('\n');
					}
				}
			} catch (Throwable e) {
				// Any throw, such as a class that fails to load, ends the loop; the results of
				// classes already run stay in the report.
				out.append("harness error: ").append(e).append('\n');
				failed++;
			}
			out.append(run - failed).append(" passed, ").append(failed).append(" failed\n");
			// A failed write is only printed, and the workbench still closes.
			try (PrintWriter writer = new PrintWriter(Files.newBufferedWriter(Path.of(resultFile)))) {
				writer.print(out);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Editors close without saving, so closing the workbench does not stop at a save
			// prompt.
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);
			display.asyncExec(() -> PlatformUI.getWorkbench().close());
		});
	}

	private List<Class<?>> testClasses() throws ClassNotFoundException {
		List<Class<?>> classes = new ArrayList<>();
		Enumeration<URL> entries = Platform.getBundle("com.ibm.cics.policy.ui.tests").findEntries("/", "*Test.class", true);
		String only = System.getProperty("policy.tests.only", ".*"); // a pattern of the simple names to run
		for (URL entry : Collections.list(entries)) {
			// An entry path such as /com/ibm/cics/policy/ui/tests/PluginStartTest.class becomes
			// com.ibm.cics.policy.ui.tests.PluginStartTest.
			String name = entry.getPath().substring(1).replace(".class", "").replace('/', '.');
			// String.matches must match the whole simple name, so "Plugin" selects nothing and
			// "Plugin.*" is needed.
			if (!name.substring(name.lastIndexOf('.') + 1).matches(only)) {
				continue;
			}
			classes.add(Class.forName(name, true, TestRunner.class.getClassLoader()));
		}
		// Sorted by full name, so the run order does not depend on the order in which the bundle
		// returns entries.
		classes.sort((a, b) -> a.getName().compareTo(b.getName()));
		return classes;
	}
}
