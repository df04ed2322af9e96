package com.talrolor.kaya.common.search;

import java.io.Serializable;
import java.util.List;

/**
 * Interface to the results from a paged search.
 * 
 * @param <T> The type of object in the result set.
 */
public interface SearchResults<T> extends Serializable
{
    /**
     * Only the items for the current page, not the full result set.
     */
    public List<T> getItems();

    public int getFirst();

    public int getLast();

    public int getItemsPerPage();

    public int getPage();

    public int getPageCount();

    public int[] getPagesToDisplay();

    public int getTotalItems();
}
