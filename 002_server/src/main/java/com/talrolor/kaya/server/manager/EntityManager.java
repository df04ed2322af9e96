package com.talrolor.kaya.server.manager;

import com.talrolor.kaya.common.exception.ApplicationException;
import com.talrolor.kaya.common.search.SearchCriteria;
import com.talrolor.kaya.common.search.SearchResults;

import java.util.List;

/**
 * Interface to provide common access to a really basic persistence layer. eg.
 *   User
 *   Room
 *   Lesson
 *
 */
public interface EntityManager<T>
{
    /**
     * Save the specified entity to the database or equplent persistence
     * mechanism.
     *
     * @param entity    The entity to save
     * @return boolean  Whether insert executed properly
     * @throws          ApplicationException on error
     */
    public boolean save(T entity)
        throws ApplicationException;

    /**
     * Get an instance of the entity based on unique primary key
     *
     * @param id           The ID of the object
     * @return T           Instance of entity
     * @throws             ApplicationException on error
     */
    public T get(Long id)
        throws ApplicationException;

    /**
     * Search based on the search criteria provided
     *
     * @param searchCriteria    The criteria to use for searching
     * @return SearchResults<T> The search results
     * @throws                  ApplicationException on error
     */
    public SearchResults<T> search(SearchCriteria searchCriteria)
        throws ApplicationException;

    /**
     * Returns a list of all objects
     *
     * @return List<T>     List of all objects
     * @throws             ApplicationException on error
     */
    public List<T> list()
        throws ApplicationException;

    /**
     * Deletes an object
     *
     * @param object    The object to delete
     * @return boolean  Whether delete executed properly
     * @throws          ApplicationException on error
     */
    public boolean delete(T object)
        throws ApplicationException;
}
