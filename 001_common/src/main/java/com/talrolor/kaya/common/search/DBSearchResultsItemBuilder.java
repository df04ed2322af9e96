package com.talrolor.kaya.common.search;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Callback interface used to built items for paged search results from a JDBC result set.
 * 
 * @param <T>
 */
public interface DBSearchResultsItemBuilder<T>
{
    /**
     * Build an item from the current row in the result set.
     * 
     * @param resultSet ResultSet
     * @return T item
     * @throws SQLException
     */
    T buildRow(ResultSet resultSet) throws SQLException;
}
