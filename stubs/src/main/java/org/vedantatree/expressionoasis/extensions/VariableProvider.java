/*
 * Stand-in for the ExpressionOasis expression engine, which no registry serves: only the members
 * that this project calls, written from its callers.
 */
package org.vedantatree.expressionoasis.extensions;

import org.vedantatree.expressionoasis.ExpressionContext;
import org.vedantatree.expressionoasis.exceptions.ExpressionEngineException;
import org.vedantatree.types.Type;
import org.vedantatree.types.ValueObject;

/**
 * Supplies the values of the names used in an expression.
 */
public interface VariableProvider
{
    void initialize(ExpressionContext context) throws ExpressionEngineException;

    Type getVariableType(String variableName) throws ExpressionEngineException;

    ValueObject getVariableValue(String variableName) throws ExpressionEngineException;

    boolean supportsVariable(String variableName) throws ExpressionEngineException;
}
