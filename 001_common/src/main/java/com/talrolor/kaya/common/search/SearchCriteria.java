package com.talrolor.kaya.common.search;

import java.io.Serializable;

/**
 * Interface which defines behaviors for a search criteria object.
 * 
 */
public interface SearchCriteria extends Serializable
{
    /**
     * Sort direction values: positive for ascending, negative for descending.
     */
    public static final int SORT_ASCENDING = 1;
    public static final int SORT_DESCENDING = -1;

    /**
     * Returns the index of the item that begins the page
     * 
     * @return int. The first item.
     */
    public int getFirst();

    /**
     * Returns the index of the item that ends the page
     * 
     * @return int. The last item.
     */
    public int getLast();

    /**
     * Returns the number of items per page (should be same as pageSize).
     * 
     * @return int. The number of items per page.
     */
    public int getItemsPerPage();

    /**
     * Sets the number of items per page.
     * 
     * @param itemsPerPage int.
     */
    public void setItemsPerPage(int itemsPerPage);

    /**
     * Returns the current page number (1 - n).
     * 
     * @return int. The current page number.
     */
    public int getPage();

    /**
     * Sets the current page number (1 - n).
     * 
     * @param page int.
     */
    public void setPage(int page);

    /**
     * Determines whether or not inactive records should be included in the search.
     * 
     * @return True if inactive records should be included in the search.
     */
    public boolean isInactiveIncluded();

    /**
     * Sets whether or not to include inactive records in the search.
     * 
     * @param inactiveIncluded Whether or not to include inactive records.
     */
    public void setInactiveIncluded(boolean inactiveIncluded);
}
