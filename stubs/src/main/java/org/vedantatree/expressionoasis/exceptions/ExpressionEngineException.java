/*
 * Stand-in for the ExpressionOasis expression engine, which no registry serves: only the members
 * that this project calls, written from its callers.
 */
package org.vedantatree.expressionoasis.exceptions;

/**
 * Raised when an expression cannot be parsed or evaluated; the message says what and where.
 */
public class ExpressionEngineException extends Exception
{
    public ExpressionEngineException(String message)
    {
        super(message);
    }
}
