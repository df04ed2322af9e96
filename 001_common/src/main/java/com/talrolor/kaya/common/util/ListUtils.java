package com.talrolor.kaya.common.util;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Utility class containing methods that support list operations, 
 * 
 */
public class ListUtils
{
    ///////////////////////////////////////////////////////////////////////////////////////
    public ListUtils()
    {
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    /**
     * Converts a list into a map given a property method name 
     * 
     * @param list List<Object>.
     * @param keyMethodName String.
     * @return Map<Object, Object>.
     * @throws Exception
     */
    public static Map<Object, Object> convertListToMap(List<?> list, String keyMethodName) throws Exception
    {
        return convertListToMap(list, keyMethodName, null, null);
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    /**
     * Converts a list into a map given a property method names 
     * 
     * @param list List<Object>.
     * @param keyMethodName String. The name of the method that returns the key 
     * @param valueMethodName String. The name of the method that returns the value
     * @return Map<Object, Object>.
     * @throws Exception
     */
    public static Map<Object, Object> convertListToMap(List<?> list, String keyMethodName, String valueMethodName) throws Exception
    {
        return convertListToMap(list, keyMethodName, valueMethodName, null);
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    /**
     * Converts a list into a map given a property method names and an optional class.
     * Returns null if the list is empty.
     * 
     * @param list List<Object>.
     * @param keyMethodName String. The name of the method that returns the key 
     * @param valueMethodName String. The name of the method that returns the value
     * @param clazz Class. The class of the list items; if null, the class of the first item is used.
     * @return Map<Object, Object>.
     * @throws Exception
     */
    public static Map<Object, Object> convertListToMap(List<?> list, String keyMethodName, String valueMethodName, Class<?> clazz)
            throws Exception
    {
        Map<Object, Object> result = new LinkedHashMap<>();
        // An empty list returns null, not an empty map; a null list throws.
        if (list.size() == 0)
        {
            return null;
        }

        // Without an explicit class, the first item's runtime class is introspected, so all items
        // must share its getters.
        if (clazz == null)
        {
            // Only do this if a class was not passed in
            clazz = list.get(0).getClass();
        }

        BeanInfo beanInfo = Introspector.getBeanInfo(clazz);
        PropertyDescriptor[] propertyDescriptors = beanInfo.getPropertyDescriptors();
        Method keyMethod = null;
        Method valueMethod = null;

        for (PropertyDescriptor propertyDescriptor : propertyDescriptors)
        {
            // Names are bean property names, for example "id" for getId, not method names.
            if (propertyDescriptor.getName().equals(keyMethodName))
            {
                keyMethod = propertyDescriptor.getReadMethod();
                // Without a value name the search can stop once the key getter is found.
                if (valueMethodName == null)
                {
                    break;
                }
            }

            if (propertyDescriptor.getName().equals(valueMethodName))
            {
                valueMethod = propertyDescriptor.getReadMethod();
            }

            if (keyMethod != null && valueMethod != null)
            {
                break;
            }
        }

        if (keyMethod == null)
        {
            throw new Exception("Could not find key method " + keyMethodName);
        }

        if (valueMethodName != null && valueMethod == null)
        {
            throw new Exception("Could not find value method " + valueMethodName);
        }

        for (Object item : list)
        {
            Object key = keyMethod.invoke(item);

            Object value;
            if (valueMethod != null)
            {
                // Getters are invoked reflectively; an item lacking the getter fails with an
                // exception.
                value = valueMethod.invoke(item);
            }
            else
            {
                // No value method, so the item itself is the value
                value = item;
            }

            // A duplicate key overwrites the earlier value but keeps its first insertion position.
            result.put(key, value);
        }

        return result;
    }
}
