package com.talrolor.kaya.common.search;

import org.apache.commons.beanutils.BeanUtils;

/**
 * Default implementation of a SearchItemFactory that uses BeanUtils.copyProperties.
 *
 * @param <S> Source item type.
 * @param <D> Destination item type.
 */
public class DefaultSearchItemFactory<S, D> implements SearchItemFactory<S, D>
{
    @SuppressWarnings("rawtypes")
    private Class destClass;

    @SuppressWarnings("unchecked")
    public DefaultSearchItemFactory(Class<?> destClass)
    {
        this.destClass = destClass;
    }

    @Override
    public D create(S source) throws Exception
    {
        @SuppressWarnings("unchecked")
        D dest = (D)destClass.newInstance();
        // Only properties with matching names and convertible types are copied.
        BeanUtils.copyProperties(dest, source);
        return dest;
    }
}
