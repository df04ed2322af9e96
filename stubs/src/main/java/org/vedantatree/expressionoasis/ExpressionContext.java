/*
 * Stand-in for the ExpressionOasis expression engine, which no registry serves: only the members
 * that this project calls, written from its callers.
 */
package org.vedantatree.expressionoasis;

import java.util.ArrayList;
import java.util.List;

import org.vedantatree.expressionoasis.exceptions.ExpressionEngineException;
import org.vedantatree.expressionoasis.extensions.FunctionProvider;
import org.vedantatree.expressionoasis.extensions.VariableProvider;

/**
 * The functions and variables an expression is evaluated with, asked in the order added.
 */
public class ExpressionContext
{
    private final List<FunctionProvider> functionProviders = new ArrayList<FunctionProvider>();
    private final List<VariableProvider> variableProviders = new ArrayList<VariableProvider>();

    public void addFunctionProvider(FunctionProvider functionProvider)
    {
        functionProviders.add(functionProvider);
    }

    public void addVariableProvider(VariableProvider variableProvider) throws ExpressionEngineException
    {
        variableProvider.initialize(this);
        variableProviders.add(variableProvider);
    }

    List<FunctionProvider> getFunctionProviders()
    {
        return functionProviders;
    }

    List<VariableProvider> getVariableProviders()
    {
        return variableProviders;
    }
}
