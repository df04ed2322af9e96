package com.talrolor.kaya.common.search;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the paged search results: holds the items of one page and its paging figures.
 * Subclasses give the page count and the total.
 * 
 * @param <T>
 */
public abstract class AbstractSearchResults<T> implements SearchResults<T>
{
    private final List<T> items = new ArrayList<T>();
    private final int page;
    private final int itemsPerPage;
    private final int first;
    private final int last;

    /**
     * No paging: every item falls on page 1.
     */
    public AbstractSearchResults()
    {
        // First 0 and last Integer.MAX_VALUE cover every row, and MAX_VALUE items per page keeps
        // them on one page.
        this(1, Integer.MAX_VALUE, 0, Integer.MAX_VALUE);
    }

    /**
     * Takes the page, items per page, first and last from the criteria.
     */
    public AbstractSearchResults(SearchCriteria searchCriteria)
    {
        // Null criteria throw NullPointerException; the no-argument constructor serves unpaged
        // results.
        this(searchCriteria.getPage(), searchCriteria.getItemsPerPage(), searchCriteria.getFirst(), searchCriteria.getLast());
    }

    protected AbstractSearchResults(int page, int itemsPerPage, int first, int last)
    {
        this.page = page;
        this.itemsPerPage = itemsPerPage;
        this.first = first;
        this.last = last;
    }

    protected void addItem(T item)
    {
        items.add(item);
    }

    @Override
    public List<T> getItems()
    {
        // The live list, not a copy; callers that change it change these results.
        return items;
    }

    @Override
    public int getFirst()
    {
        return first;
    }

    @Override
    public int getLast()
    {
        return last;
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

    /**
     * The page numbers 1 to getPageCount().
     */
    @Override
    public int[] getPagesToDisplay()
    {
        // A page count of 0 gives an empty array, and a negative one throws
        // NegativeArraySizeException.
        int[] pages = new int[getPageCount()];
        for (int i = 0; i < pages.length; i++)
        {
            pages[i] = i + 1;
        }
        return pages;
    }
}
