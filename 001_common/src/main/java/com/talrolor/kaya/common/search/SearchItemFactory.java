package com.talrolor.kaya.common.search;

/**
 * Interface for an object which creates search item of a specified type given a search result of another type.
 *
 * @param <S> Source item type.
 * @param <D> Destination item type.
 */
public interface SearchItemFactory<S, D>
{
    /**
     * Create an item.
     *
     * @param source Source to be used to create the item.
     * @return Created item.
     * @throws Exception
     */
    D create(S source) throws Exception;
}
