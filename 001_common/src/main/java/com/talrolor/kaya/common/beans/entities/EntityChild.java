package com.talrolor.kaya.common.beans.entities;

/**
 * This interface defines the basic behaviors of an EntityChild bean.
 */
public interface EntityChild extends Entity {
	/**
	 * Returns this child's immediate parent.
	 */
	public Entity getParent();

	/**
	 * Returns this child's master.
	 */
	public EntityMaster getMaster();
}
