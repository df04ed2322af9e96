/*
 * Stand-in for the ExpressionOasis expression engine, which no registry serves: only the members
 * that this project calls, written from its callers.
 */
package org.vedantatree.types;

/**
 * A value together with its declared type.
 */
public class ValueObject
{
    private final Object value;
    private final Type valueType;

    public ValueObject(Object value, Type valueType)
    {
        this.value = value;
        this.valueType = valueType;
    }

    public Object getValue()
    {
        return value;
    }

    public Type getValueType()
    {
        return valueType;
    }
}
