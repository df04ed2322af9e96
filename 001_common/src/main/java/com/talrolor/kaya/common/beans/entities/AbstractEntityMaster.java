/*
 * Root type of an entity tree: it adds nothing beyond the EntityMaster marker, so each constructor
 * defers to AbstractEntity, and AbstractEntityChild.getMaster ends its parent-chain climb here.
 */
package com.talrolor.kaya.common.beans.entities;

import com.talrolor.kaya.common.beans.CreateInformation;
import com.talrolor.kaya.common.beans.ModifyInformation;

/**
 * AbstractEntityMaster represents a master entity and implements some of the requirements
 * of an EntityMaster.
 */
@SuppressWarnings("serial")
public abstract class AbstractEntityMaster extends AbstractEntity implements EntityMaster {

	//==========================================
	// Constructors
	//==========================================
	public AbstractEntityMaster(AbstractEntityMaster master) {
		// Clones each child and re-parents it to this copy, while property values are shared by
		// reference.
		super(master);
	}

	public AbstractEntityMaster(CreateInformation createInfo) {
		// Modify information starts out equal to the creator and creation date.
		super(createInfo);
	}

	public AbstractEntityMaster(CreateInformation createInfo, ModifyInformation modifyInfo) {
		super(createInfo, modifyInfo);
	}

	public AbstractEntityMaster(Long id, CreateInformation createInfo, ModifyInformation modifyInfo) {
		super(id, createInfo, modifyInfo);
	}
}
