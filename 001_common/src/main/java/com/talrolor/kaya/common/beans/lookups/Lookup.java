package com.talrolor.kaya.common.beans.lookups;

import java.io.Serializable;
import java.util.List;

/**
 * Encapsulates a set of related <code>LookupItem</code>s. Routines that wish to
 * use code-type codes should have an argument of this type, and should use the
 * <code>getItems</code> method to get the id value of the item they wish to
 * reference.
 * 
 */
public interface Lookup<T> extends Serializable {
	/**
	 * Get the items of this lookup, as an ordered <code>List</code>.
	 * 
	 * @return the list of items.
	 */
	List<T> getItems();

	/**
	 * Get the items of this lookup in sorted order.
	 * 
	 * @return this lookup's items list, but sorted in ascending order.
	 */
	List<T> getSortedItems();
}
