/*
 * Records which user created an entity and when, exposing the base class's user and date under
 * create-specific getter names.
 */
package com.talrolor.kaya.common.beans;

/**
 * Who created an entity and when.
 */
@SuppressWarnings("serial")
public class CreateInformation extends ChangeInformation {

	public CreateInformation(Long createBy, DayAndTime createDate) {
		super(createBy, createDate);
	}

	/**
	 * Copy constructor.
	 */
	public CreateInformation(CreateInformation info) {
		// The date object is passed on as the same reference, not rebuilt.
		super(info.getBy(), info.getDate());
	}

	public Long getCreateBy() {
		return getBy();
	}

	public DayAndTime getCreateDate() {
		return getDate();
	}
}
