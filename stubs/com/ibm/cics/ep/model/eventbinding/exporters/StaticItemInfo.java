/*
 * Stand-in for the maker's event-processing model library: StaticItemInfo, one static data item
 * written into an exported schema.
 */
package com.ibm.cics.ep.model.eventbinding.exporters;

public class StaticItemInfo {

	private final String name;

	public StaticItemInfo(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
