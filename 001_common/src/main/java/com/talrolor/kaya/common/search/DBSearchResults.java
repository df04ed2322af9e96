package com.talrolor.kaya.common.search;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Implementation of SearchResults that allows for custom processing of the result set.
 * 
 * @param <T>
 */
public class DBSearchResults<T> extends AbstractSearchResults<T>
{
    /**
     * Counts every row in the result set, not just those on the current page.
     */
    private int totalItems;

    public DBSearchResults(ResultSet resultSet, DBSearchResultsItemBuilder<T> itemBuilder) throws SQLException
    {
        init(resultSet, itemBuilder);
    }

    public DBSearchResults(SearchCriteria searchCriteria, ResultSet resultSet, DBSearchResultsItemBuilder<T> itemBuilder)
            throws SQLException
    {
        super(searchCriteria);
        init(resultSet, itemBuilder);
    }

    /**
     * Assumes a forward-only cursor positioned before the first row; rows [first, last) become
     * this page's items.
     */
    private void init(ResultSet resultSet, DBSearchResultsItemBuilder<T> itemBuilder)
            throws SQLException
    {
        int first = getFirst();
        int last = getLast();

        totalItems = 0;
        // Scroll to the first record
        while (totalItems < first && resultSet.next())
        {
            totalItems++;
        }

        // Iterate over records to add for the page
        while (totalItems < last && resultSet.next())
        {
            addItem(itemBuilder.buildRow(resultSet));
            totalItems++;
        }

        // Iterate past over records to determine the total number of items
        while (resultSet.next())
        {
            totalItems++;
        }
    }

    @Override
    public int getPageCount()
    {
        // An empty result still reports one page so page navigation always has a page to show.
        if (totalItems == 0)
        {
            return 1;
        }
        // For example 25 items at 10 per page gives ceil(2.5) = 3 pages.
        return (int)Math.ceil((double)totalItems / getItemsPerPage());
    }

    @Override
    public int getTotalItems()
    {
        return totalItems;
    }
}
