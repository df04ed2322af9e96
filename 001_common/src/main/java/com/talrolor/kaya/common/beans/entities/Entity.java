package com.talrolor.kaya.common.beans.entities;

import com.talrolor.kaya.common.beans.CreateInformation;
import com.talrolor.kaya.common.beans.ModifyInformation;

import java.io.Serializable;

/**
 * This interface defines the basic behaviors of an Entity bean.
 */
public interface Entity extends Serializable, Cloneable {
	/**
	 * Sets the id for this entity.
	 */
	public void setId(Long id);

	/**
	 * Gets the id for this entity.
	 */
	public Long getId();

	/**
	 * The clone method.
	 */
	public Object clone();

	/**
	 * Gets the create information.
	 */
	public CreateInformation getCreateInformation();

	/**
	 * Gets the modify information.
	 */
	public ModifyInformation getModifyInformation();

	/**
	 * Sets the modify information.
	 */
	public void setModifyInformation(ModifyInformation modifyInfo);
	
	/**
	 * Returns all of the children.
	 */
	public EntityChild[] getChildren();

	/**
	 * This adds a listener that will be notified when entity properties
	 * or children are changed.
	 */
	public void addEntityListener(EntityListener listener);

	/**
	 * This removes a listener that was added in the call to addEntityListener.
	 */
	public void removeEntityListener(EntityListener listener);

	/**
	 * Tests to determine whether one Entity is equal to the other
	 * Entity.
	 */
	public boolean equals(Object o);


	/**
	 * The same test as equals, but this does not compare the children.
	 * Very useful in loops over the list of children.
	 */
	public boolean entitySame(Entity entity);

	/**
	 * Displays the entire child in text form with all of the children
	 * and child properties below.
	 */
	public String toString();

	/**
	 * Displays the entire child in text form with all of the children
	 * and child properties below.  Uses the specified indentation to
	 * format the data.
	 */
	public String toString(String indent);
}
