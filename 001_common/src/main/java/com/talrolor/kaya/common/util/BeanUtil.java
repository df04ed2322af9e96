/*
 * Compares values while tolerating nulls, and builds readable multi-line text dumps of objects.
 * The name/value toString formats parallel arrays supplied by the caller. The bean toString finds
 * properties through java.beans introspection, calls each getter by reflection and nests the
 * output with tab indentation. A value that has its own public toString(String) is asked to render
 * itself at a deeper indent, so beans that delegate to this method print as a tree. Lists, sets
 * and maps are expanded one element at a time, and a failure on one property is written into the
 * text rather than thrown.
 */
package com.talrolor.kaya.common.util;

import com.talrolor.kaya.common.beans.Password;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Utility class for working with Java beans.
 *
 */
public class BeanUtil
{
    /**
     * Compares two objects to determine equality if both are not null. If one is null, it is assumed that the values are
     * not equal.
     *
     * @param o1 Object.
     * @param o2 Object.
     * @return true if o1 and o2 are equal, false otherwise.
     */
    public static boolean isEqual(Object o1, Object o2)
    {
        // If o1 is non-null it goes straight to equals, so a null o2 is judged by o1.equals(null),
        // which under the equals contract returns false.
        if (o1 == null && o2 != null)
        {
            return false;
        }
        else if (o1 == null && o2 == null)
        {
            return true;
        }
        else
        {
            return o1.equals(o2);
        }
    }

    /**
     * Convenience method for building a toString.
     *
     * @param indent String. Leading white space.
     * @param clazz  Class. The name of the class from which to determine the toString.
     * @param names  String[]. An array of the names.
     * @param values Object[]. An array of the values.
     * @return String representation of name values.
     */
    public static String toString(String indent, Class<?> clazz, String[] names, Object[] values)
    {
        StringBuffer buf = new StringBuffer();

        // The header is the indent, the fully qualified class name and a colon; for example,
        // indent "  " with java.lang.String gives "  java.lang.String:".
        buf.append(indent);
        buf.append(clazz.getName());
        buf.append(":\n");

        // Only names drives the loop and values is read at the same index, so values must be at
        // least as long as names.
        for (int i = 0; i < names.length; i++)
        {
            buf.append(indent);
            buf.append('\t');
            buf.append(names[i]);
            buf.append(": ");
            if (values[i] instanceof Password)
            {
                // Passwords are sensitive, so they are always masked
                buf.append("xxxxxxxx");
            }
            else
            {
                // StringBuffer.append(Object) writes a null as "null", so a missing value still
                // gets its own line.
                buf.append(values[i]);
            }

            buf.append("\n");
        }

        return buf.toString();
    }

    /**
     * Convenience method for calling toString on a Java bean. The default Object toString method does not handle string
     * inclusion well, so this can also be used in place of toString as a shortcut.
     *
     * @param indent String. Leading white space.
     * @param bean Object. Object with getter methods.
     * @return String representation of name values.
     */
    public static String toString(String indent, Object bean)
    {
        try
        {
            // The descriptors include the "class" property read through getClass, so every dump
            // has a class line.
            BeanInfo beanInfo = Introspector.getBeanInfo(bean.getClass());
            PropertyDescriptor[] propDescArray = beanInfo.getPropertyDescriptors();
            StringBuilder builder = new StringBuilder();
            // This header uses the simple class name with no colon, unlike the header in the array
            // form.
            builder.append(indent).append(bean.getClass().getSimpleName()).append("\n");
            PropertyDescriptor propDesc = null;
            // propDesc is declared outside the try so the catch below can name the property that
            // failed.
            for (int i = 0; i < propDescArray.length; i++)
            {
                propDesc = propDescArray[i];
                try
                {
                    // Write-only properties have no reader and get an UNKNOWN line further down.
                    Method reader = propDesc.getReadMethod();
                    if (reader != null)
                    {
                        // An exception from a getter arrives as InvocationTargetException and is
                        // written out by the per-property catch, and the loop goes on to the next
                        // property.
                        Object prop = reader.invoke(bean);
                        Method toStringWithIndent = null;
                        try
                        {
                            // A null prop throws NullPointerException here, which the catch
                            // absorbs. toStringWithIndent stays null, and the branches below print
                            // the null.
                            toStringWithIndent = prop.getClass().getMethod("toString", String.class);
                        }
                        catch (Exception e)
                        {
                            // No toString(String) available; fall back to the checks below
                        }

                        // A self-rendering value gets a name line and then its own output two tabs
                        // deeper. Its text is appended unchanged, so that text must end with its
                        // own newline.
                        if (toStringWithIndent != null)
                        {
                            builder.append(indent).append("\t").append(propDesc.getName()).append(":\n");
                            builder.append(toStringWithIndent.invoke(prop, indent + "\t\t"));
                        }
                        else if (List.class.isAssignableFrom(reader.getReturnType()))
                        {
                            if (prop == null)
                            {
                                builder.append(indent).append("\t").append(propDesc.getName()).append(": null\n");
                            }
                            else
                            {
                                List<Object> list = (List<Object>)prop;

                                // An empty list prints the name followed by an indented Empty
                                // line, while a null list is shown inline as ": null".
                                if (list.size() == 0)
                                {
                                    builder.append(indent).append("\t").append(propDesc.getName()).append(":\n");
                                    builder.append(indent).append("\t\tEmpty\n");
                                }
                                else
                                {
                                    builder.append(indent).append("\t").append(propDesc.getName()).append(":\n");
                                    for (Object o : list)
                                    {
                                        try
                                        {
                                            // The lookup is repeated for each element, because
                                            // elements of one list can be of different classes. A
                                            // failed lookup resets the method to null.
                                            toStringWithIndent = o.getClass().getMethod("toString", String.class);
                                        }
                                        catch (Exception e)
                                        {
                                            toStringWithIndent = null;
                                        }

                                        if (toStringWithIndent != null)
                                        {
                                            // Nested elements render at the same depth as plain
                                            // elements, with no separate name line.
                                            builder.append(toStringWithIndent.invoke(o, indent + "\t\t"));
                                        }
                                        else
                                        {
                                            // A plain element is trimmed and printed on its own
                                            // line two tabs in; for example, indent "" with
                                            // element "x " gives "\t\tx".
                                            builder.append(indent).append("\t\t").append(o.toString().trim()).append("\n");
                                        }
                                    }
                                }
                            }
                        }
                        else if (Set.class.isAssignableFrom(reader.getReturnType()))
                        {
                            if (prop == null)
                            {
                                builder.append(indent).append("\t").append(propDesc.getName()).append(": null\n");
                            }
                            else
                            {
                                Set<Object> set = (Set<Object>)prop;

                                if (set.size() == 0)
                                {
                                    builder.append(indent).append("\t").append(propDesc.getName()).append(":\n");
                                    builder.append(indent).append("\t\tEmpty\n");
                                }
                                else
                                {
                                    builder.append(indent).append("\t").append(propDesc.getName()).append(":\n");
                                    // Elements print in the set's own iteration order, which for a
                                    // HashSet is not specified.
                                    for (Object o : set)
                                    {
                                        try
                                        {
                                            toStringWithIndent = o.getClass().getMethod("toString", String.class);
                                        }
                                        catch (Exception e)
                                        {
                                            toStringWithIndent = null;
                                        }

                                        if (toStringWithIndent != null)
                                        {
                                            builder.append(toStringWithIndent.invoke(o, indent + "\t\t"));
                                        }
                                        else
                                        {
                                            builder.append(indent).append("\t\t").append(o.toString().trim()).append("\n");
                                        }
                                    }
                                }
                            }
                        }
                        else if (Map.class.isAssignableFrom(reader.getReturnType()))
                        {
                            if (prop == null)
                            {
                                builder.append(indent).append("\t").append(propDesc.getName()).append(": null\n");
                            }
                            else
                            {
                                Map<Object, Object> map = (Map<Object, Object>)prop;

                                if (map.size() == 0)
                                {
                                    builder.append(indent).append("\t").append(propDesc.getName()).append(":\n");
                                    builder.append(indent).append("\t\tEmpty\n");
                                }
                                else
                                {
                                    builder.append(indent).append("\t").append(propDesc.getName()).append(":\n");
                                    // Entries follow keySet order, and each value is fetched with
                                    // get, so the lookup relies on the keys' equals and hashCode.
                                    for (Object key : map.keySet())
                                    {
                                        Object o = map.get(key);
                                        try
                                        {
                                            toStringWithIndent = o.getClass().getMethod("toString", String.class);
                                        }
                                        catch (Exception e)
                                        {
                                            toStringWithIndent = null;
                                        }

                                        if (toStringWithIndent != null)
                                        {
                                            // A self-rendering value gets a key line and renders
                                            // three tabs deep, one level below its key.
                                            builder.append(indent).append("\t\t").append(key).append(":\n");
                                            builder.append(toStringWithIndent.invoke(o, indent + "\t\t\t"));
                                        }
                                        else
                                        {
                                            // A plain value prints inline after the key with no
                                            // space after the colon; for example, key k with value
                                            // v gives "\t\tk:v".
                                            builder.append(indent).append("\t\t").append(key).append(":").append(o.toString().trim())
                                                    .append("\n");
                                        }
                                    }
                                }
                            }
                        }
                        else
                        {
                            // Any other type, arrays included, prints its trimmed toString inline,
                            // and a null value prints as "null".
                            builder.append(indent).append("\t").append(propDesc.getName()).append(": ")
                                    .append((prop == null) ? "null" : prop.toString().trim()).append("\n");
                        }
                    }
                    else
                    {
                        builder.append(indent).append("\t").append(propDesc.getName()).append(": UNKNOWN - No Reader")
                                .append("\n");
                    }
                }
                catch (Exception e)
                {
                    // The error line uses the bean's indent rather than the property indent. It
                    // records the exception's simple class name and its message.
                    builder.append(indent).append(e.getClass().getSimpleName()).append(" error reading property ")
                            .append(propDesc.getName()).append(": ").append(e.getMessage()).append("\n");
                }
            }

            // Every line the builder wrote ends in a newline, except text appended unchanged from
            // a nested toString(String).
            return builder.toString();
        }
        catch (Exception e)
        {
            // An introspection failure, including a NullPointerException from a null bean, returns
            // a one-line error string instead of throwing.
            return e.getClass().getSimpleName() + " error reading bean information: " + e.getMessage();
        }
    }
}
