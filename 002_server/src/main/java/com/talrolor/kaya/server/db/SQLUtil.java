/*
 * Binds nullable values to PreparedStatement parameters. An absent value is written as SQL NULL
 * with a fixed java.sql.Types code, and a present value is converted to a JDBC setter type. Each
 * overload takes the current parameter position and returns the next one, so binds can be chained:
 * index = setValueWithNull(stmt, index, a); index = setValueWithNull(stmt, index, b). Java picks
 * the overload from the static type of the value argument, so a bare null literal would be
 * ambiguous and needs a cast.
 */
package com.talrolor.kaya.server.db;

import com.talrolor.kaya.common.beans.Day;
import com.talrolor.kaya.common.beans.DayAndTime;
import com.talrolor.kaya.common.beans.Dollar;
import com.talrolor.kaya.common.beans.Email;
import com.talrolor.kaya.common.beans.Password;
import com.talrolor.kaya.common.beans.PhoneNumber;
import com.talrolor.kaya.common.beans.SocialSecurityNumber;
import com.talrolor.kaya.common.beans.Time;
import com.talrolor.kaya.common.beans.WebAddress;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

public class SQLUtil {

	public static int setValueWithNull(PreparedStatement stmt, int index, Integer value) 
		throws SQLException
	{
		// The post-increment binds at the position passed in and returns that position plus one,
		// so a call with index 3 fills parameter 3 and returns 4.
		if(value == null)
			stmt.setNull(index++, Types.INTEGER);
		else
			stmt.setInt(index++, value);
		
		return index;
	}
	
	public static int setValueWithNull(PreparedStatement stmt, int index, Long value) 
		throws SQLException
	{
		if(value == null)
			stmt.setNull(index++, Types.BIGINT);
		else
			stmt.setLong(index++, value);
		
		return index;
	}
	
	public static int setValueWithNull(PreparedStatement stmt, int index, Float value) 
		throws SQLException
	{
		if(value == null)
			stmt.setNull(index++, Types.FLOAT);
		else
			stmt.setFloat(index++, value);
		
		return index;
	}
	
	/**
	 * A null Boolean is declared to the driver as BIT, while a present one goes through
	 * setBoolean.
	 */
	public static int setValueWithNull(PreparedStatement stmt, int index, Boolean value) 
		throws SQLException
	{
		if(value == null)
			stmt.setNull(index++, Types.BIT);
		else
			stmt.setBoolean(index++, value);
		
		return index;
	}
	
	public static int setValueWithNull(PreparedStatement stmt, int index, Day value) 
		throws SQLException
	{
		if(value == null)
			stmt.setNull(index++, Types.DATE);
		else
			stmt.setDate(index++, value.toSQLDate());
		
		return index;
	}
	
	public static int setValueWithNull(PreparedStatement stmt, int index, DayAndTime value) 
		throws SQLException
	{
		if(value == null)
			stmt.setNull(index++, Types.TIMESTAMP);
		else
			stmt.setTimestamp(index++, value.toSQLTimestamp());
		
		return index;
	}
	
	public static int setValueWithNull(PreparedStatement stmt, int index, Time value) 
		throws SQLException
	{
		if(value == null)
			stmt.setNull(index++, Types.TIME);
		else
			stmt.setTime(index++, value.toSQLTime());
		
		return index;
	}
	
	public static int setValueWithNull(PreparedStatement stmt, int index, Password value)
	throws SQLException {

		if (value == null) {
			stmt.setNull(index++, Types.VARCHAR);
		} else {
			stmt.setString(index++, value.getPassword());
		}

		return index;
	}

	public static int setValueWithNull(PreparedStatement stmt, int index, PhoneNumber value)
	throws SQLException {

		if (value == null) {
			stmt.setNull(index++, Types.VARCHAR);
		} else {
			stmt.setString(index++, value.getNumber());
		}

		return index;
	}

	/**
	 * Money is sent as a double, taken from getDollarValue, and a null Dollar is declared as
	 * DOUBLE to match.
	 */
	public static int setValueWithNull(PreparedStatement stmt, int index, Dollar value)
	throws SQLException {

		if (value == null) {
			stmt.setNull(index++, Types.DOUBLE);
		} else {
			stmt.setDouble(index++, value.getDollarValue());
		}

		return index;
	}
	
	/**
	 * The column text is whatever Email.toString returns, so changing that method changes what
	 * gets stored.
	 */
	public static int setValueWithNull(PreparedStatement stmt, int index, Email value)
	throws SQLException {

		if (value == null) {
			stmt.setNull(index++, Types.VARCHAR);
		} else {
			stmt.setString(index++, value.toString());
		}

		return index;
	}

	/**
	 * Like the Email overload, this stores the toString form and binds a null reference as a
	 * VARCHAR NULL.
	 */
	public static int setValueWithNull(PreparedStatement stmt, int index, WebAddress value)
	throws SQLException {

		if (value == null) {
			stmt.setNull(index++, Types.VARCHAR);
		} else {
			stmt.setString(index++, value.toString());
		}

		return index;
	}

	public static int setValueWithNull(PreparedStatement stmt, int index, SocialSecurityNumber value)
	throws SQLException {

		// This is the only overload that also checks the wrapped number. A SocialSecurityNumber
		// whose getNumber is null is bound as SQL NULL rather than through setString.
		if (value == null || value.getNumber() == null) {
			stmt.setNull(index++, Types.VARCHAR);
		} else {
			stmt.setString(index++, value.getNumber());
		}

		return index;
	}


}
