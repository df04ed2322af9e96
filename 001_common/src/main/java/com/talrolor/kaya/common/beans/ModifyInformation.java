/*
 * Records which user last modified an entity and when, exposing the base class's user and date
 * under modify-specific getter names.
 */
package com.talrolor.kaya.common.beans;

/**
 * Who last modified an entity and when.
 */
@SuppressWarnings("serial")
public class ModifyInformation extends ChangeInformation {

	public ModifyInformation(Long modifyBy, DayAndTime modifyDate) {
		super(modifyBy, modifyDate);
	}

	/**
	 * Copy constructor.
	 */
	public ModifyInformation(ModifyInformation info) {
		// The date object is passed on as the same reference, not rebuilt.
		super(info.getBy(), info.getDate());
	}

	public Long getModifyBy() {
		return getBy();
	}

	public DayAndTime getModifyDate() {
		return getDate();
	}
}
