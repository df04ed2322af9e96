/*
 * Tests BeanUtil's text dumps of named values and of beans, and ListUtils' conversion of a list to
 * a map keyed by a property.
 */
package com.talrolor.kaya.common.util;

import static org.junit.Assert.*;

import com.talrolor.kaya.common.beans.CreateInformation;
import com.talrolor.kaya.common.beans.Password;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

public class BeanUtilTest
{
    /**
     * Fixed getters give one value of each kind the dump handles: text, a number, a list, an empty
     * set, a map, and a CreateInformation with a null date.
     */
    public static class Person
    {
        public String getName() { return "ann"; }
        public Long getAge() { return 30L; }
        public List<String> getTags() { return Arrays.asList("a", "b"); }
        public Set<String> getCodes() { return Collections.emptySet(); }
        public Map<String, Integer> getScores() { return Collections.singletonMap("math", 9); }
        public CreateInformation getCreated() { return new CreateInformation(7L, null); }
    }

    @Test
    public void toStringOfNamesAndValuesMasksPasswords()
    {
        String text = BeanUtil.toString("", Person.class, new String[] { "user", "secret" },
                new Object[] { "ann", new Password("hidden") });

        // The dump opens with the full class name and a colon, then one tab-indented line per
        // name. The Password value prints as eight x characters.
        assertEquals(Person.class.getName() + ":\n\tuser: ann\n\tsecret: xxxxxxxx\n", text);
    }

    @Test
    public void toStringOfABeanNestsListsSetsAndMaps()
    {
        String text = BeanUtil.toString("", new Person());

        // The bean form opens with the simple class name and no colon.
        assertTrue(text, text.startsWith("Person\n"));
        assertTrue(text, text.contains("\tname: ann\n"));
        assertTrue(text, text.contains("\ttags:\n\t\ta\n\t\tb\n"));
        // An empty collection prints the word Empty.
        assertTrue(text, text.contains("\tcodes:\n\t\tEmpty\n"));
        // Map entries print as key:value with no spaces.
        assertTrue(text, text.contains("\tscores:\n\t\tmath:9\n"));
        // CreateInformation prints its two-line form one tab deeper than the property name.
        assertTrue(text, text.contains("\tcreated:\n\t\tBy: 7\n\t\tDate: null"));
    }

    @Test
    public void convertListToMapByProperty() throws Exception
    {
        Person person = new Person();
        List<Person> people = Arrays.asList(person);

        // With only a key property, the map values are the list elements. Given a value property,
        // they are that property's value.
        assertSame(person, ListUtils.convertListToMap(people, "name").get("ann"));
        assertEquals(30L, ListUtils.convertListToMap(people, "name", "age").get("ann"));
        // An empty list gives null, not an empty map.
        assertNull(ListUtils.convertListToMap(Collections.emptyList(), "name"));
        try
        {
            ListUtils.convertListToMap(people, "height");
            fail("unknown property");
        }
        catch (Exception expected)
        {
            // An unknown property fails, and the message names whether it was the key or the
            // value.
            assertEquals("Could not find key method height", expected.getMessage());
        }
        try
        {
            ListUtils.convertListToMap(people, "name", "height");
            fail("unknown property");
        }
        catch (Exception expected)
        {
            assertEquals("Could not find value method height", expected.getMessage());
        }
    }
}
