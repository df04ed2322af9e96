package com.talrolor.kaya.server.db;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.Test;

public class DatabaseDumperTest {

	@Test
	public void dumpsTablesColumnsKeysAndIndexes() throws Exception {
		String url = "jdbc:h2:mem:dump;DB_CLOSE_DELAY=-1";
		Connection conn = DriverManager.getConnection(url);
		conn.createStatement().execute("CREATE TABLE customer (id INT PRIMARY KEY, name VARCHAR(40))");
		conn.createStatement().execute("CREATE TABLE orders (id INT PRIMARY KEY, customer_id INT, CONSTRAINT fk_customer FOREIGN KEY (customer_id) REFERENCES customer(id))");

		DatabaseDumper dumper = new DatabaseDumper("org.h2.Driver", url);
		dumper.connect();
		String product = dumper.getProductInfo();
		String schemas = dumper.getSchemaInfo();
		dumper.close();
		conn.close();

		assertTrue(product, product.startsWith("Product name:    H2"));
		String customer = schemas.substring(schemas.indexOf("Schema: PUBLIC"), schemas.indexOf("\tTable: ORDERS"));
		String orders = schemas.substring(schemas.indexOf("\tTable: ORDERS"));
		String link = "DUMP.PUBLIC.ORDERS.CUSTOMER_ID -> DUMP.PUBLIC.CUSTOMER.ID";

		assertTrue(customer, customer.contains("\tTable: CUSTOMER\n\t\tColumns\n\t\t\tID INTEGER (32) NOT NULL\n\t\t\tNAME CHARACTER VARYING (40) NULL\n"));
		assertTrue(customer, customer.contains("\t\tPrimary Keys\n\t\t\tID (1) ("));
		assertTrue(customer, customer.contains("\t\tIndex Info\n\t\t\tID (PRIMARY_KEY_"));
		assertTrue(customer, customer.contains(") UNIQUE\n"));
		assertTrue(customer, customer.contains("\t\tExported Keys\n\t\t\t" + link + "\n\t\t\t\tFK_CUSTOMER -> "));
		assertTrue(orders, orders.contains("\t\t\tCUSTOMER_ID (FK_CUSTOMER_INDEX_"));
		assertTrue(orders, orders.contains("\t\tExported Keys\n\t\tImported Keys\n\t\t\t" + link + "\n"));
	}

	@Test(expected = ClassNotFoundException.class)
	public void unknownDriverFailsAtConstruction() throws Exception {
		new DatabaseDumper("no.such.Driver", "jdbc:none");
	}
}
