package com.talrolor.kaya.common.beans.editor;

import com.talrolor.kaya.common.beans.Day;

import java.beans.PropertyEditorSupport;
import java.text.ParseException;

import org.apache.commons.lang.StringUtils;

/**
 * Binds Day properties to and from text; blank text maps to a null value and null maps back to "",
 * so an empty field clears the property.
 */
public class DayEditor extends PropertyEditorSupport {

	//=====================================
	// Methods
	//=====================================
	/**
	 * Sets the text on the property editor.
	 *
	 * @param text  the text to set
	 */
	public void setAsText(String text)
		throws IllegalArgumentException
	{
		try {
			// Set the value to null if the string is blank
			if (StringUtils.isBlank(text) || text.equals(null)) {
				setValue(null);
			}
			// Create a new bean with the String
			else {
				setValue(new Day(text));
			}
		}
		catch(ParseException ex) {
			// A parse failure becomes IllegalArgumentException, the unchecked exception setAsText
			// declares, with the ParseException kept as the cause.
			throw new IllegalArgumentException("Unable to parse day from " + text, ex);
		}
	}

	/**
	 * Gets the text from the property editor.
	 *
	 * @return  the property text
	 */
	public String getAsText() {
		Object value = getValue();

		if (value == null) {
			return "";
		}

		return super.getAsText();
	}
}
