package com.talrolor.kaya.common.beans.lookups;

import java.io.Serializable;

/**
 * A single item within a <code>Lookup</code>. It mainly just has an id which
 * will be used to reference it in various methods that need access to this
 * data. It also has a description, primarily for use as the option label in UI
 * select lists, and a "display name" something a little shorter, since in UI's
 * often space is lacking.
 * 
 */
public interface LookupItem extends Serializable, Comparable<LookupItem> {
	/**
	 * Identifier used by callers to reference this item; ordering comes from Comparable, which
	 * implementations define.
	 */
	Long getId();

	String getName();

	/**
	 * Longer label, suited to select-list options, alongside the shorter name.
	 */
	String getDescription();
}
