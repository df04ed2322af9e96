package com.talrolor.kaya.common.exception;

import java.sql.SQLException;

/**
 * A SQLException that also carries the failing statement as written and with its values in
 * place, so the statement can be reproduced from the log.
 * 
 */
public class DetailedSQLException extends SQLException {

	private final String originalSQL;
	private final String sqlWithValues;

	/**
	 * Message, SQL state and error code come from the original, which is also the cause.
	 */
	public DetailedSQLException(SQLException e, String originalSQL, String sqlWithValues) {
		// Keeping the SQL state and error code lets callers that test getSQLState or getErrorCode
		// treat this like the original.
		super(e.getMessage(), e.getSQLState(), e.getErrorCode(), e);

		this.originalSQL = originalSQL;
		this.sqlWithValues = sqlWithValues;
	}

	public String getOriginalSQL() {
		return originalSQL;
	}

	public String getSQLWithValues() {
		return sqlWithValues;
	}
}
