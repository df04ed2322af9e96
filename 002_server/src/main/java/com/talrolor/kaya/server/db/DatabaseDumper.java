package com.talrolor.kaya.server.db;

import java.io.File;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * A utility to dump a databases metadate.
 *
 */
public class DatabaseDumper {

	// ** CONSTANTS ** //

	public static final String END_OF_LINE = System.getProperty("line.separator");

	/**
	 * Created on first use by getLogger. Being transient, it is not serialised and is created
	 * again after deserialisation.
	 */
	private transient Logger logger = null;

	// ** MEMBER VARIABLES ** //

	/** The database driver for the database being dumped */
	private String driver;

	/** The JDBC URL to the database to dump */
	private String url;

	/** The JDBC connection to the database being dumped */
	private Connection conn;

	/** The database meta data */
	private DatabaseMetaData metaData;

	// ** CONSTRUCTORS ** //

	/**
	 * <p>
	 * Constructs a new DatabaseDumper
	 * </p>
	 * 
	 * @param driver
	 *            the name of the driver class to use
	 * @param url
	 *            the JDBC connection URL
	 * @throws ClassNotFoundException
	 *             thrown when the driver is not in the class path
	 */
	public DatabaseDumper(String driver, String url)
	throws ClassNotFoundException {

		this.driver = driver;
		this.url = url;

		// make sure the driver is available
		loadDriver();
	}

	// ** PROTECTED METHODS ** //

	protected Logger getLogger() {
		if (logger == null) {
			// getClass gives the runtime class, so a subclass logs under its own name.
			logger = LoggerFactory.getLogger(getClass());
		}
		return logger;
	}

	// ** PRIVATE METHODS ** //

	/**
	 * <p>
	 * Attempts to load the JDBC driver class
	 * </p>
	 * 
	 * @throws ClassNotFoundException
	 *             thrown when the driver is not in the class path
	 */
	private void loadDriver()
	throws ClassNotFoundException {

		// Loading the class lets the driver register itself with DriverManager, so connect can
		// resolve the URL, and a missing driver fails at construction time.
		Class.forName(driver);
	}

	// ** PUBLIC METHODS ** //

	/**
	 * <p>
	 * Connects the dumper to the database
	 * </p>
	 * 
	 * @throws SQLException
	 *             thrown when an error occurs
	 */
	public void connect()
	throws SQLException {

		// Must run before any get method, since they all read metaData and would throw a
		// NullPointerException otherwise. Calling it again replaces the connection without closing
		// the previous one.
		conn = DriverManager.getConnection(url);
		metaData = conn.getMetaData();
	}

	/**
	 * <p>
	 * Gets the product information for the database
	 * </p>
	 * 
	 * @return the information Strings
	 * @throws SQLException
	 *             thrown when an error occurs
	 */
	public String getProductInfo()
	throws SQLException {

		// Product details with no indentation.
		return getProductInfo("");
	}

	/**
	 * <p>
	 * Gets the product information for the database
	 * </p>
	 * 
	 * @param indent
	 *            the indentation to use
	 * @return the information Strings
	 * @throws SQLException
	 *             thrown when an error occurs
	 */
	public String getProductInfo(String indent)
	throws SQLException {

		StringBuffer buf;

		buf = new StringBuffer();

		// Output is two labelled lines, for the product name and the version.
		buf
		.append(indent)
		.append("Product name:    ")
		.append(metaData.getDatabaseProductName())
		.append(END_OF_LINE);
		buf
		.append(indent)
		.append("Product version: ")
		.append(metaData.getDatabaseProductVersion())
		.append(END_OF_LINE);

		return buf.toString();
	}

	/**
	 * <p>
	 * Retrieves the schema information
	 * </p>
	 * 
	 * @return the schema info
	 * @throws SQLException
	 *             thrown when an error occurs
	 */
	public String getSchemaInfo()
	throws SQLException {

		return getSchemaInfo("");
	}

	/**
	 * <p>
	 * Retrieves the schema information
	 * </p>
	 * 
	 * @param indent
	 *            the indentation to use
	 * @return the schema info
	 * @throws SQLException
	 *             thrown when an error occurs
	 */
	public String getSchemaInfo(String indent)
	throws SQLException {

		StringBuffer buf;
		List<String> schemas;
		ResultSet schemaRs;
		String schema;

		buf = new StringBuffer();
		schemas = new ArrayList<String>();
		// All schema names are read into a list before any table is dumped, so getTables issues
		// its own metadata query only after this result set has been fully read.
		schemaRs = metaData.getSchemas();

		while (schemaRs.next()) {
			schema = schemaRs.getString("TABLE_SCHEM");
			schemas.add(schema);
		}
		schemaRs.close();

		for (int i = 0; i < schemas.size(); i++) {
			schema = schemas.get(i);
			buf
			.append(indent)
			.append("Schema: ")
			.append(schema)
			.append(END_OF_LINE);
			// Tables are indented one tab deeper than their schema, and their details one tab
			// deeper again.
			buf.append(getTables(schema, indent + "\t"));
		}

		return buf.toString();
	}

	/**
	 * <p>
	 * Obtains the tables and related metadata from the database
	 * </p>
	 * 
	 * @param schema
	 *            the schema to dump
	 * @return the table data
	 * @throws SQLException
	 *             thrown when an error occurs
	 */
	public String getTables(String schema)
	throws SQLException {

		return getTables(schema, "");
	}

	/**
	 * <p>
	 * Obtains the tables and related metadata from the database
	 * </p>
	 * 
	 * @param schema
	 *            the schema to dump
	 * @param indent
	 *            the indentation to use
	 * @return the table data
	 * @throws SQLException
	 *             thrown when an error occurs
	 */
	public String getTables(String schema, String indent)
	throws SQLException {

		StringBuffer buf;
		List<String> tables;
		ResultSet tableRs;
		String table;

		buf = new StringBuffer();
		tables = new ArrayList<String>();
		// A null catalog means the catalog is not used to narrow the search. "%" matches every
		// table name, and a null types array asks for every table type.
		tableRs = metaData.getTables(null, schema, "%", null);

		// Table names are collected first and described afterwards, because each table triggers
		// five more metadata queries on the same connection.
		while (tableRs.next()) {
			table = tableRs.getString("TABLE_NAME");
			tables.add(table);
		}
		tableRs.close();

		for (int i = 0; i < tables.size(); i++) {
			table = tables.get(i);
			buf
			.append(indent)
			.append("Table: ")
			.append(table)
			.append(END_OF_LINE);

			String newIndent = indent + "\t";

			// The order of these appends fixes the layout of each table block: columns, primary
			// keys, indexes, exported keys, then imported keys, followed by a line holding only
			// the indent.
			buf.append(getColumns(schema, table, newIndent));
			buf.append(getPrimaryKeys(schema, table, newIndent));
			buf.append(getIndexInfo(schema, table, newIndent));
			buf.append(getExportedKeys(schema, table, newIndent));
			buf.append(getImportedKeys(schema, table, newIndent));
			buf.append(indent).append(END_OF_LINE);
		}

		return buf.toString();
	}

	/**
	 * <p>
	 * Gets the columns for the table
	 * </p>
	 * 
	 * @param schema
	 *            the schem to use
	 * @param table
	 *            the table to find columns for
	 * @return the columns data
	 * @throws SQLException
	 *             thrown when an error occurs
	 */
	public String getColumns(String schema, String table)
	throws SQLException {

		return getColumns(schema, table, "");
	}

	/**
	 * <p>
	 * Gets the columns for the table
	 * </p>
	 * 
	 * @param schema
	 *            the schema
	 * @param table
	 *            the table to find columns for
	 * @param indent
	 *            the indentation to use
	 * @return the columns data
	 * @throws SQLException
	 *             thrown when an error occurs
	 */
	public String getColumns(String schema, String table, String indent)
	throws SQLException {

		StringBuffer buf;
		ResultSet columnRs;
		String columnName;
		String columnType;
		String columnSize;
		boolean nullable;

		buf = new StringBuffer();

		columnRs = metaData.getColumns(null, schema, table, null);
		buf.append(indent).append("Columns").append(END_OF_LINE);
		while (columnRs.next()) {
			columnName = columnRs.getString("COLUMN_NAME");
			columnType = columnRs.getString("TYPE_NAME");
			columnSize = columnRs.getString("COLUMN_SIZE");
			// getBoolean on the integer NULLABLE column yields true for any non-zero value, so a
			// column whose nullability is unknown is also printed as NULL.
			nullable   = columnRs.getBoolean("NULLABLE");
			buf
			.append(indent)
			.append("\t")
			.append(columnName)
			.append(" ")
			.append(columnType)
			.append(" (")
			.append(columnSize)
			.append(") ")
			.append(nullable ? "NULL" : "NOT NULL")
			.append(END_OF_LINE);
		}
		columnRs.close();

		return buf.toString();
	}

	/**
	 * <p>
	 * Gets the primary keys for the table
	 * </p>
	 * 
	 * @param schema
	 *            the schema to use
	 * @param table
	 *            the table to find columns for
	 * @return the primary keys data
	 * @throws SQLException
	 *             thrown when an error occurs
	 */
	public String getPrimaryKeys(String schema, String table)
	throws SQLException {

		return getPrimaryKeys(schema, table, "");
	}

	/**
	 * <p>
	 * Gets the primary keys for the table
	 * </p>
	 * 
	 * @param schema
	 *            the schema to use
	 * @param table
	 *            the table to find columns for
	 * @param indent
	 *            the indentation to use
	 * @return the primary keys data
	 * @throws SQLException
	 *             thrown when an error occurs
	 */
	public String getPrimaryKeys(String schema, String table, String indent)
	throws SQLException {

		StringBuffer buf;
		ResultSet pkRs;
		String columnName;
		String keySeq;
		String pkName;

		buf = new StringBuffer();
		pkRs = metaData.getPrimaryKeys(null, schema, table);

		buf.append(indent).append("Primary Keys").append(END_OF_LINE);
		while (pkRs.next()) {
			columnName = pkRs.getString("COLUMN_NAME");
			// KEY_SEQ gives the position of the column within a composite key, starting at 1, so a
			// two-column key prints "(1)" and "(2)".
			keySeq     = pkRs.getString("KEY_SEQ");
			pkName     = pkRs.getString("PK_NAME");
			buf
			.append(indent)
			.append("\t")
			.append(columnName)
			.append(" (")
			.append(keySeq)
			.append(") (")
			.append(pkName)
			.append(")")
			.append(END_OF_LINE);
		}
		pkRs.close();

		return buf.toString();
	}

	/**
	 * <p>
	 * Gets the index information for the table
	 * </p>
	 * 
	 * @param schema
	 *            the schem to use
	 * @param table
	 *            the table to find columns for
	 * @return the index data
	 * @throws SQLException
	 *             thrown when an error occurs
	 */
	public String getIndexInfo(String schema, String table)
	throws SQLException {

		return getIndexInfo(schema, table, "");
	}

	/**
	 * <p>
	 * Gets the index information for the table
	 * </p>
	 * 
	 * @param schema
	 *            the schema to use
	 * @param table
	 *            the table to find columns for
	 * @param indent
	 *            the indentation to use
	 * @return the index data
	 * @throws SQLException
	 *             thrown when an error occurs
	 */
	public String getIndexInfo(String schema, String table, String indent)
	throws SQLException {

		StringBuffer buf;
		ResultSet indexRs;
		String columnName;
		String indexName;
		boolean nonUnique;

		buf = new StringBuffer();
		// The two false flags ask for non-unique indexes as well as unique ones, and allow the
		// driver to return approximate statistics instead of exact ones.
		indexRs = metaData.getIndexInfo(null, schema, table, false, false);

		buf.append(indent).append("Index Info").append(END_OF_LINE);
		while (indexRs.next()) {
			columnName = indexRs.getString("COLUMN_NAME");
			indexName  = indexRs.getString("INDEX_NAME");
			// NON_UNIQUE is true for an index that allows duplicates, so UNIQUE is printed only
			// when the driver reports false, and nothing is printed otherwise.
			nonUnique  = indexRs.getBoolean("NON_UNIQUE");
			buf
			.append(indent)
			.append("\t")
			.append(columnName)
			.append(" (")
			.append(indexName)
			.append(") ")
			.append(nonUnique ? "" : "UNIQUE")
			.append(END_OF_LINE);
		}
		indexRs.close();

		return buf.toString();
	}

	/**
	 * <p>
	 * Gets the keys exported from the table
	 * </p>
	 * 
	 * @param schema
	 *            the schema t use
	 * @param table
	 *            the table to find columns for
	 * @return the exported key data
	 * @throws SQLException
	 *             thrown when an error occurs
	 */
	public String getExportedKeys(String schema, String table)
	throws SQLException {

		return getExportedKeys(schema, table, "");
	}

	/**
	 * <p>
	 * Gets the keys exported from the table
	 * </p>
	 * 
	 * @param schema
	 *            the schema to use
	 * @param table
	 *            the table to find columns for
	 * @param indent
	 *            the indentation to use
	 * @return the exported key data
	 * @throws SQLException
	 *             thrown when an error occurs
	 */
	public String getExportedKeys(String schema, String table, String indent)
	throws SQLException {

		StringBuffer buf;
		ResultSet exportKeysRs;
		String pkCatalog;
		String pkSchema;
		String pkTable;
		String pkColumn;
		String fkCatalog;
		String fkSchema;
		String fkTable;
		String fkColumn;
		String sequence;
		String fkName;
		String pkName;

		buf = new StringBuffer();
		exportKeysRs = metaData.getExportedKeys(null, schema, table);

		buf.append(indent).append("Exported Keys").append(END_OF_LINE);
		while (exportKeysRs.next()) {
			pkCatalog = exportKeysRs.getString("PKTABLE_CAT");
			pkSchema  = exportKeysRs.getString("PKTABLE_SCHEM");
			pkTable   = exportKeysRs.getString("PKTABLE_NAME");
			pkColumn  = exportKeysRs.getString("PKCOLUMN_NAME");

			fkCatalog = exportKeysRs.getString("FKTABLE_CAT");
			fkSchema  = exportKeysRs.getString("FKTABLE_SCHEM");
			fkTable   = exportKeysRs.getString("FKTABLE_NAME");
			fkColumn  = exportKeysRs.getString("FKCOLUMN_NAME");

			sequence  = exportKeysRs.getString("KEY_SEQ");
			fkName    = exportKeysRs.getString("FK_NAME");
			pkName    = exportKeysRs.getString("PK_NAME");

			buf
			.append(indent)
			.append("\t")
			.append(fkCatalog == null ? "" : fkCatalog + ".")
			.append(fkSchema)
			.append(".")
			.append(fkTable)
			.append(".")
			.append(fkColumn)
			.append(" -> ")
			.append(pkCatalog == null ? "" : pkCatalog + ".")
			.append(pkSchema)
			.append(".")
			.append(pkTable)
			.append(".")
			.append(pkColumn)
			.append(END_OF_LINE);
			// The second line pairs the foreign key name with the primary key name it references.
			// A composite key gives one pair of lines per column, marked by its sequence number.
			buf
			.append(indent)
			.append("\t\t")
			.append(fkName)
			.append(" -> ")
			.append(pkName)
			.append(" (")
			.append(sequence)
			.append(")")
			.append(END_OF_LINE);
		}
		exportKeysRs.close();

		return buf.toString();
	}

	/**
	 * <p>
	 * Gets the keys imported by the table
	 * </p>
	 * 
	 * @param schema
	 *            the schema t use
	 * @param table
	 *            the table to find columns for
	 * @return the imported key data
	 * @throws SQLException
	 *             thrown when an error occurs
	 */
	public String getImportedKeys(String schema, String table)
	throws SQLException {

		return getImportedKeys(schema, table, "");
	}

	/**
	 * <p>
	 * Gets the keys imported by the table
	 * </p>
	 * 
	 * @param schema
	 *            the schema to use
	 * @param table
	 *            the table to find columns for
	 * @param indent
	 *            the indentation to use
	 * @return the imported key data
	 * @throws SQLException
	 *             thrown when an error occurs
	 */
	public String getImportedKeys(String schema, String table, String indent)
	throws SQLException {

		StringBuffer buf;
		ResultSet importKeysRs;
		String pkCatalog;
		String pkSchema;
		String pkTable;
		String pkColumn;
		String fkCatalog;
		String fkSchema;
		String fkTable;
		String fkColumn;
		String sequence;
		String fkName;
		String pkName;

		buf = new StringBuffer();
		importKeysRs = metaData.getImportedKeys(null, schema, table);

		buf.append(indent).append("Imported Keys").append(END_OF_LINE);
		while (importKeysRs.next()) {
			pkCatalog = importKeysRs.getString("PKTABLE_CAT");
			// The row layout matches getExportedKeys, but here this table is on the foreign key
			// side of each row, not the primary key side.
			pkSchema  = importKeysRs.getString("PKTABLE_SCHEM");
			pkTable   = importKeysRs.getString("PKTABLE_NAME");
			pkColumn  = importKeysRs.getString("PKCOLUMN_NAME");

			fkCatalog = importKeysRs.getString("FKTABLE_CAT");
			fkSchema  = importKeysRs.getString("FKTABLE_SCHEM");
			fkTable   = importKeysRs.getString("FKTABLE_NAME");
			fkColumn  = importKeysRs.getString("FKCOLUMN_NAME");

			sequence  = importKeysRs.getString("KEY_SEQ");
			fkName    = importKeysRs.getString("FK_NAME");
			pkName    = importKeysRs.getString("PK_NAME");

			buf
			.append(indent)
			.append("\t")
			.append(fkCatalog == null ? "" : fkCatalog + ".")
			.append(fkSchema)
			.append(".")
			.append(fkTable)
			.append(".")
			.append(fkColumn)
			.append(" -> ")
			.append(pkCatalog == null ? "" : pkCatalog + ".")
			.append(pkSchema)
			.append(".")
			.append(pkTable)
			.append(".")
			.append(pkColumn)
			.append(END_OF_LINE);
			buf
			.append(indent)
			.append("\t\t")
			.append(fkName)
			.append(" -> ")
			.append(pkName)
			.append(" (")
			.append(sequence)
			.append(")")
			.append(END_OF_LINE);
		}
		importKeysRs.close();

		return buf.toString();
	}

	/**
	 * <p>
	 * Closes the database connection
	 * </p>
	 * 
	 * @throws SQLException
	 *             thrown when an error occurs
	 */
	public void close()
	throws SQLException {

		// Throws a NullPointerException if connect was never called.
		conn.close();
	}

	/**
	 * <p>
	 * Main method used to invoke the dump
	 * </p>
	 * 
	 * @param args
	 *            the JDBC driver, JDBC URL and output file name
	 * @throws Exception
	 *             thrown when an error occurs
	 */
	public static void main(String[] args)
	throws Exception {

		File file;
		DatabaseDumper dumper;
		PrintStream out;

		// Exactly three arguments are required. Any other count prints the usage text and ends the
		// process with status -1 before anything is opened.
		if (args.length != 3) {
			System.err
			.println(
					"You must supply:\n"
					+ "\t1. Driver name\n"
					+ "\t2. Database URL\n"
					+ "\t3. Out File");
			System.exit(-1);
		}

		file = new File(args[2]);
		out = null;
		// The driver is loaded before the output file is created, so a missing driver exits
		// without touching the file.
		dumper = new DatabaseDumper(args[0], args[1]);

		try {
			// The PrintStream creates the file or truncates an existing one.
			out = new PrintStream(file);

			dumper.connect();
			out.println(dumper.getProductInfo());
			out.println(dumper.getSchemaInfo());
		} finally {
			// If connect never succeeded, conn is null. The resulting exception is caught and
			// logged here, so that the output stream is still closed.
			try {
				dumper.close();
			} catch (Exception e) {
				LoggerFactory.getLogger(DatabaseDumper.class).error("Unable to close database dumper", e);
			}

			try {
				// If the file could not be opened, out is still null. The resulting exception is
				// logged rather than hiding the original failure.
				out.close();
			} catch (Exception e) {
				LoggerFactory.getLogger(DatabaseDumper.class).error("Unable to close output file", e);
			}
		}

		// Exit explicitly with status 0 after a successful dump.
		System.exit(0);
	}

}
