/*
 * Stand-in for the ExpressionOasis expression engine, which no registry serves: only the members
 * that this project calls, written from its callers.
 */
package org.vedantatree.types;

/**
 * The types a variable value can be declared with.
 */
public enum Type
{
    STRING, LONG, DOUBLE, BOOLEAN, BYTE, OBJECT
}
