package com.talrolor.kaya.common.beans.entities;

import com.talrolor.kaya.common.beans.CreateInformation;
import com.talrolor.kaya.common.beans.ModifyInformation;

/**
 * AbstractEntityChild represents a child entity and implements some of the requirements
 * of an EntityChild.
 */
@SuppressWarnings("serial")
public abstract class AbstractEntityChild extends AbstractEntity implements EntityChild {

	//==========================================
	// Constructors
	//==========================================
	public AbstractEntityChild(AbstractEntityChild child) {
		super(child);
	}

	public AbstractEntityChild(CreateInformation createInfo) {
		super(createInfo);
	}

	public AbstractEntityChild(CreateInformation createInfo, ModifyInformation modifyInfo) {
		super(createInfo, modifyInfo);
	}

	public AbstractEntityChild(Long id, CreateInformation createInfo, ModifyInformation modifyInfo) {
		super(id, createInfo, modifyInfo);
	}

	//==========================================
	// Methods
	//==========================================
	/**
	 * Returns this Entity's parent.
	 */
	public Entity getParent() {
		// Widens access to public to match the EntityChild interface.
		return super.getParent();
	}

	/**
	 * Adds the master id to the end of the super toString() method.
	 */
	public String toString(String indent) {
		EntityMaster master = getMaster();
		// An unattached child prints "Master: null".
		return super.toString(indent) + "\n" + indent + "\tMaster: " + (master == null ? null : master.getId());
	}

	/**
	 * Returns the master for this Entity instance.
	 */
	public EntityMaster getMaster() {
		// An entity that is both child and master is its own master.
		if (this instanceof EntityMaster) {
			return (EntityMaster)this;
		}

		return getMaster(this);
	}

	private EntityMaster getMaster(EntityChild child) {
		Entity parent = child.getParent();

		if (parent == null) {
			return null;
		}
		else if (parent instanceof EntityMaster) {
			return (EntityMaster)parent;
		}
		else if (parent instanceof EntityChild) {
			// Walks up parent links recursively until it reaches an EntityMaster. A parent that is
			// neither a master nor a child throws; a detached chain returns null.
			return getMaster((EntityChild)parent);
		}

		throw new IllegalArgumentException("Parent " + parent + " is not an EntityMaster or EntityChild");
	}

	/**
	 * Checks to see that two EntityChild's are equal.
	 */
	public boolean equals(Object o) {
		if (o == null || !(o instanceof AbstractEntityChild)) {
			return false;
		}

		return equals((AbstractEntityChild)o);
	}

	/**
	 * Checks to see that two EntityChild's are equal.
	 */
	public boolean equals(AbstractEntityChild child) {
		return super.equals(child);
	}
}
