package com.talrolor.kaya.common.beans.entities;

/**
 * A change of a named property or child list of an entity, with the value before and after it.
 */
public class EntityEvent {

	//==========================================
	// Fields
	//==========================================
	private final String name;
	/**
	 * Held by reference as given, possibly null; when a child is removed, the removed child is the
	 * old value.
	 */
	private final Object oldValue;
	private final Object newValue;

	//==========================================
	// Constructors
	//==========================================
	public EntityEvent(String name, Object oldValue, Object newValue) {
		this.name = name;
		this.oldValue = oldValue;
		this.newValue = newValue;
	}

	//==========================================
	// Methods
	//==========================================
	public String getName() {
		return this.name;
	}

	public Object getOldValue() {
		return this.oldValue;
	}

	public Object getNewValue() {
		return this.newValue;
	}
}
