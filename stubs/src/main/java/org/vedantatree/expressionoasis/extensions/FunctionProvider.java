/*
 * Stand-in for the ExpressionOasis expression engine, which no registry serves: only the members
 * that this project calls, written from its callers.
 */
package org.vedantatree.expressionoasis.extensions;

import org.vedantatree.expressionoasis.ExpressionContext;
import org.vedantatree.expressionoasis.exceptions.ExpressionEngineException;

/**
 * Supplies the functions that an expression can call by name.
 */
public interface FunctionProvider
{
    boolean supportsFunction(String name, int argumentCount);

    Object callFunction(String name, Object[] arguments, ExpressionContext context) throws ExpressionEngineException;
}
