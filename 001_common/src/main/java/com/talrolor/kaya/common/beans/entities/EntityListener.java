package com.talrolor.kaya.common.beans.entities;

/**
 * This is a listener that listens to changes on an entity.
 */
public interface EntityListener {
	/**
	 * Called only for real changes, with old and new values that differ, after the new value has
	 * been stored.
	 */
	public void propertyChanged(EntityEvent event);
}
