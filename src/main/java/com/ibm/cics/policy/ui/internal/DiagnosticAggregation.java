/*
 * Collects diagnostics in a set ordered by severity, highest first. Ties are broken by the order
 * in which each instance was first compared. The Diagnostic-style getters all answer from the
 * first entry of that set, and an empty aggregation reports BasicDiagnostic.OK_INSTANCE. merge
 * adds a leaf diagnostic itself, but for a diagnostic with children it adds only the direct
 * children.
 */
package com.ibm.cics.policy.ui.internal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.eclipse.emf.common.util.BasicDiagnostic;
import org.eclipse.emf.common.util.Diagnostic;
import org.eclipse.emf.common.util.DiagnosticChain;

/**
 * A very simple Diagnostic object which holds a set of diagnostics, and
 * delegates itself to another diagnostic, decided on a severity basis. Used as
 * a helper when aggregating different groups of diagnostics.
 */
public class DiagnosticAggregation implements DiagnosticChain {

	static final String COPYRIGHT =
		    "Licensed Materials - Property of IBM " + //$NON-NLS-1$ 
		    "5655-Y04 " + //$NON-NLS-1$
		    "(c) Copyright IBM Corp. 2016" + //$NON-NLS-1$
		    " All Rights Reserved. US Government Users Restricted Rights" + //$NON-NLS-1$
		    " - Use, duplication or disclosure restricted by GSA ADP Schedule" + //$NON-NLS-1$
		    " Contract with IBM Corp."; //$NON-NLS-1$	

	/**
	 * Keyed by identity, so two distinct diagnostics that are equal still get separate sequence
	 * numbers; entries are never removed.
	 */
	private final Map<Diagnostic, Integer> order = new IdentityHashMap<Diagnostic, Integer>();

	private final SortedSet<Diagnostic> children = new TreeSet<Diagnostic>(new Comparator<Diagnostic>() {
		public int compare(Diagnostic o1, Diagnostic o2) {
			// Subtracting o1's severity from o2's puts higher severity first. For example, a
			// WARNING (2) compared with an ERROR (4) gives 2, so the ERROR sorts first.
			int diff = o2.getSeverity()-o1.getSeverity();
			// When severities are equal, the earlier-numbered instance comes first. Only the very
			// same instance compares as 0, so only that instance is dropped as a duplicate.
			return diff != 0 ? diff : sequence(o1) - sequence(o2);
		}
	});

	private int sequence(Diagnostic diagnostic) {
		Integer seq = order.get(diagnostic);
		if (seq == null) {
			// The next number is the current map size, so the first diagnostic seen gets 0, the
			// second gets 1, and so on.
			seq = order.size();
			order.put(diagnostic, seq);
		}
		return seq;
	}
	
	public Diagnostic getRepresentative(){
		return children.isEmpty() ? BasicDiagnostic.OK_INSTANCE : children.first();
	}
	
	public void add(Diagnostic diagnostic) {
		children.add(diagnostic);
	}

	public void addAll(Diagnostic diagnostic) {
		children.addAll(diagnostic.getChildren());
	}

	public void merge(Diagnostic diagnostic) {
		if (diagnostic.getChildren().isEmpty()) {
			add(diagnostic);
		} else {
			addAll(diagnostic);
		}
	}

	public int getSeverity() {
		return getRepresentative().getSeverity();
	}

	public String getMessage() {
		return getRepresentative().getMessage();
	}

	public String getSource() {
		return getRepresentative().getSource();
	}

	public int getCode() {
		return getRepresentative().getCode();
	}

	public Throwable getException() {
		return getRepresentative().getException();
	}

	public List<?> getData() {
		return getRepresentative().getData();
	}

	public List<Diagnostic> getChildren() {
		// Returns a copy, so callers can change the list without altering the sorted set.
		return new ArrayList<Diagnostic>(children);
	}

	@Override
	public String toString() {
		return new StringBuilder()
		.append(getClass().getSimpleName())
		.append("[")
		.append(getSeverity())
		.append(", ")
		.append(getMessage())
		.append("]")
		.toString();
	}
}
