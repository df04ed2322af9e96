/*
 * Wraps a list that is already one page and stores the given page count and total rather than
 * computing them. Items are added to the base list in order.
 */
package com.talrolor.kaya.common.search;

import java.util.List;

/**
 * SearchResults over items that are already paged, with the figures as given.
 * 
 * @param <T>
 */
public class ListSearchResults<T> extends AbstractSearchResults<T>
{
    private final int pageCount;
    private final int totalItems;

    public ListSearchResults(List<T> items, int page, int itemsPerPage, int pageCount, int totalItems)
    {
        // first and last are zero-based offsets of the page. For example, page 2 with 3 per page
        // gives first (2-1)*3 = 3 and last 3+3 = 6.
        super(page, itemsPerPage, (page - 1) * itemsPerPage, (page - 1) * itemsPerPage + itemsPerPage);
        this.pageCount = pageCount;
        this.totalItems = totalItems;
        for (T item : items)
        {
            addItem(item);
        }
    }

    @Override
    public int getPageCount()
    {
        return pageCount;
    }

    @Override
    public int getTotalItems()
    {
        return totalItems;
    }
}
