/*
 * Tests paging of DBSearchResults over an in-memory H2 table of seven rows, then
 * EmptySearchResults. It also tests copying a ListSearchResults into another item type with
 * SearchResultsCopier, keeping the paging figures.
 */
package com.talrolor.kaya.common.search;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SearchResultsTest
{
    private Connection conn;

    /**
     * Criteria with a zero-based first offset of (page - 1) * itemsPerPage and last = first +
     * itemsPerPage. Inactive rows are never included.
     */
    @SuppressWarnings("serial")
    static class PageCriteria implements SearchCriteria
    {
        private int page;
        private int itemsPerPage;

        PageCriteria(int page, int itemsPerPage)
        {
            this.page = page;
            this.itemsPerPage = itemsPerPage;
        }

        public int getFirst() { return (page - 1) * itemsPerPage; }
        public int getLast() { return getFirst() + itemsPerPage; }
        public int getItemsPerPage() { return itemsPerPage; }
        public void setItemsPerPage(int itemsPerPage) { this.itemsPerPage = itemsPerPage; }
        public int getPage() { return page; }
        public void setPage(int page) { this.page = page; }
        public boolean isInactiveIncluded() { return false; }
        public void setInactiveIncluded(boolean inactiveIncluded) { }
    }

    /**
     * Source and Destination expose the same name property, which the copy test expects to carry
     * over.
     */
    public static class Source
    {
        private String name;
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
    }

    public static class Destination
    {
        private String name;
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
    }

    @Before
    public void createRows() throws SQLException
    {
        // A named H2 in-memory database lasts while this connection is open, and @After closes it
        // after each test.
        conn = DriverManager.getConnection("jdbc:h2:mem:search");
        Statement stmt = conn.createStatement();
        stmt.execute("CREATE TABLE item (id INT)");
        // SYSTEM_RANGE fills the ids 1 to 7.
        stmt.execute("INSERT INTO item SELECT X FROM SYSTEM_RANGE(1, 7)");
    }

    @After
    public void close() throws SQLException
    {
        conn.close();
    }

    private DBSearchResults<Integer> search(SearchCriteria criteria) throws SQLException
    {
        ResultSet rs = conn.createStatement().executeQuery("SELECT id FROM item ORDER BY id");
        // Each row becomes its first column as an Integer.
        DBSearchResultsItemBuilder<Integer> builder = row -> row.getInt(1);
        // Null criteria selects the unpaged constructor.
        return criteria == null ? new DBSearchResults<Integer>(rs, builder) : new DBSearchResults<Integer>(criteria, rs, builder);
    }

    @Test
    public void pagedSearchOverJdbc() throws SQLException
    {
        DBSearchResults<Integer> page2 = search(new PageCriteria(2, 3));
        // Page 2 at 3 per page covers offsets 3 to 5, which are ids 4, 5 and 6.
        assertEquals(Arrays.asList(4, 5, 6), page2.getItems());
        assertEquals(7, page2.getTotalItems());
        // Seven rows at 3 per page need 3 pages, since 7/3 rounds up to 3.
        assertEquals(3, page2.getPageCount());
        assertArrayEquals(new int[] { 1, 2, 3 }, page2.getPagesToDisplay());

        DBSearchResults<Integer> all = search(null);
        assertEquals(7, all.getItems().size());
        // Without criteria, every row falls on one page.
        assertEquals(1, all.getPageCount());

        // Page 5 starts at offset 12, past all seven rows. The total and page count still reflect
        // the whole table.
        DBSearchResults<Integer> pastTheEnd = search(new PageCriteria(5, 3));
        assertTrue(pastTheEnd.getItems().isEmpty());
        assertEquals(7, pastTheEnd.getTotalItems());
        assertEquals(3, pastTheEnd.getPageCount());

        EmptySearchResults<Integer> empty = new EmptySearchResults<Integer>(3, 1);
        assertTrue(empty.getItems().isEmpty());
        // Even with no items, one page is expected to display.
        assertArrayEquals(new int[] { 1 }, empty.getPagesToDisplay());
    }

    @Test
    public void copierCopiesItemsAndKeepsPaging() throws Exception
    {
        Source source = new Source();
        source.setName("ann");
        // The arguments are page 2, 3 per page, 3 pages and 7 items in total.
        SearchResults<Source> results = new ListSearchResults<Source>(Arrays.asList(source), 2, 3, 3, 7);

        SearchResults<Destination> copy = new SearchResultsCopier<Source, Destination>(
                new DefaultSearchItemFactory<Source, Destination>(Destination.class)).copySearchResults(results);

        assertEquals("ann", copy.getItems().get(0).getName());
        assertEquals(2, copy.getPage());
        // first is (2-1)*3 = 3 and last is 3+3 = 6, both taken from ListSearchResults and kept by
        // the copy.
        assertEquals(3, copy.getFirst());
        assertEquals(6, copy.getLast());
        assertEquals(3, copy.getPageCount());
        assertEquals(7, copy.getTotalItems());
    }
}
