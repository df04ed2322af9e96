package com.talrolor.kaya.common.beans.entities;

/**
 * This interface defines the basic behaviors of an EntityMaster bean.
 */
public interface EntityMaster extends Entity {
}
