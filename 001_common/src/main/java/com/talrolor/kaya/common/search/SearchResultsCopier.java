package com.talrolor.kaya.common.search;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of a SearchResults factory that copies a SearchResults of
 * one type of item to another SearchResults using another type of item.
 *
 * @param <S> Source item type.
 * @param <D> Destination item type.
 */
public class SearchResultsCopier<S, D>
{
    private SearchItemFactory<S, D> factory;

    public SearchResultsCopier(SearchItemFactory<S, D> factory)
    {
        this.factory = factory;
    }

    /**
     * Create a SearchResults instance from a source SearchResults instance.
     *
     * @param source SearchResults<S>.
     * @return SearchResults<D>.
     * @throws Exception
     */
    public SearchResults<D> copySearchResults(SearchResults<S> source) throws Exception
    {
        List<D> items = new ArrayList<D>();
        for (S sourceItem : source.getItems())
        {
            items.add(factory.create(sourceItem));
        }
        // Paging figures come from the source unchanged, so only the items of the current page are
        // converted.
        return new ListSearchResults<D>(items, source.getPage(), source.getItemsPerPage(), source.getPageCount(), source.getTotalItems());
    }
}
