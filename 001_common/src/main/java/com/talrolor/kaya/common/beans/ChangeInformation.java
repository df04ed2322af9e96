package com.talrolor.kaya.common.beans;

import java.io.Serializable;
import java.util.Objects;

/**
 * Base of the create and modify information: who (a user id) and when. Equal by class, user and
 * date.
 */
@SuppressWarnings("serial")
abstract class ChangeInformation implements Serializable {

	private final Long by;
	private final DayAndTime date;

	ChangeInformation(Long by, DayAndTime date) {
		this.by = by;
		this.date = date;
	}

	Long getBy() {
		return this.by;
	}

	DayAndTime getDate() {
		return this.date;
	}

	/**
	 * Writes the user and the date on two lines that start with the indent.
	 */
	public String toString(String indent) {
		// No trailing newline; a missing user or date prints as null.
		return indent + "By: " + this.by + "\n" + indent + "Date: " + this.date;
	}

	public boolean equals(Object o) {
		// Exact class match, so a CreateInformation never equals a ModifyInformation with the same
		// user and date.
		if (o == null || !o.getClass().equals(getClass())) {
			return false;
		}
		ChangeInformation other = (ChangeInformation)o;
		return Objects.equals(this.by, other.by) && Objects.equals(this.date, other.date);
	}

	public int hashCode() {
		return Objects.hash(this.by, this.date);
	}
}
