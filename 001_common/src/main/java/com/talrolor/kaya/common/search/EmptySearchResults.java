/*
 * A fixed SearchResults for a search with no hits: it has no items, zero totals and a single page,
 * and it returns the page size and page number it was built with.
 */
package com.talrolor.kaya.common.search;

import java.util.ArrayList;
import java.util.List;

/**
 * SearchResults implementation for an empty result set.
 * 
 * @param <T>
 */
public class EmptySearchResults<T> implements SearchResults<T>
{
    private final int itemsPerPage;
    private final int page;

    public EmptySearchResults(int itemsPerPage, int page)
    {
        this.itemsPerPage = itemsPerPage;
        this.page = page;
    }

    @Override
    public List<T> getItems()
    {
        // A new list is returned on each call, so a caller that adds to it does not change what
        // later calls return.
        return new ArrayList<>();
    }

    @Override
    public int getFirst()
    {
        return 0;
    }

    @Override
    public int getLast()
    {
        return 0;
    }

    @Override
    public int getItemsPerPage()
    {
        return itemsPerPage;
    }

    @Override
    public int getPage()
    {
        return page;
    }

    @Override
    public int getPageCount()
    {
        // One page rather than zero, which matches the single entry {1} from getPagesToDisplay and
        // the empty-result rule in DBSearchResults.getPageCount.
        return 1;
    }

    @Override
    public int[] getPagesToDisplay()
    {
        return new int[]{1};
    }

    @Override
    public int getTotalItems()
    {
        return 0;
    }
}
