/*
 * Stand-in for the ExpressionOasis expression engine, which no registry serves: only the members
 * that this project calls, written from its callers.
 */
package org.vedantatree.expressionoasis.extensions;

import java.lang.invoke.MethodType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.vedantatree.expressionoasis.ExpressionContext;
import org.vedantatree.expressionoasis.exceptions.ExpressionEngineException;

/**
 * Offers the public methods of a class as functions. Each call runs on an instance made with the
 * class's (ExpressionContext) constructor.
 */
public class DefaultFunctionProvider implements FunctionProvider
{
    private final Class<?> functionClass;

    public DefaultFunctionProvider(Class<?> functionClass)
    {
        this.functionClass = functionClass;
    }

    @Override
    public boolean supportsFunction(String name, int argumentCount)
    {
        return !findMethods(name, argumentCount).isEmpty();
    }

    @Override
    public Object callFunction(String name, Object[] arguments, ExpressionContext context) throws ExpressionEngineException
    {
        for (Method method : findMethods(name, arguments.length))
        {
            Object[] converted = convert(method.getParameterTypes(), arguments);
            if (converted == null)
            {
                continue;
            }
            try
            {
                Object functions = functionClass.getConstructor(ExpressionContext.class).newInstance(context);
                return method.invoke(functions, converted);
            }
            catch (InvocationTargetException e)
            {
                // A function's own runtime exception passes through unchanged
                if (e.getCause() instanceof RuntimeException)
                {
                    throw (RuntimeException)e.getCause();
                }
                throw new ExpressionEngineException("Function '" + name + "' failed: " + e.getCause());
            }
            catch (ReflectiveOperationException e)
            {
                throw new ExpressionEngineException("Function '" + name + "' cannot be called: " + e);
            }
        }
        throw new ExpressionEngineException("Function '" + name + "' does not take the arguments " + Arrays.asList(arguments));
    }

    private List<Method> findMethods(String name, int argumentCount)
    {
        List<Method> methods = new ArrayList<Method>();
        for (Method method : functionClass.getMethods())
        {
            if (method.getDeclaringClass() != Object.class && method.getName().equals(name)
                    && method.getParameterTypes().length == argumentCount)
            {
                methods.add(method);
            }
        }
        return methods;
    }

    /**
     * Fits the arguments to the parameter types: whole numbers reach Long and Integer parameters
     * as those, any number reaches a Double parameter. Returns null where an argument does not fit.
     */
    private static Object[] convert(Class<?>[] types, Object[] arguments)
    {
        Object[] converted = new Object[arguments.length];
        for (int i = 0; i < arguments.length; i++)
        {
            Class<?> type = MethodType.methodType(types[i]).wrap().returnType();
            Object argument = arguments[i];
            boolean whole = argument instanceof Long || argument instanceof Integer || argument instanceof Short
                    || argument instanceof Byte;
            if (whole && type == Long.class)
            {
                argument = ((Number)argument).longValue();
            }
            else if (whole && type == Integer.class)
            {
                argument = ((Number)argument).intValue();
            }
            else if (argument instanceof Number && type == Double.class)
            {
                argument = ((Number)argument).doubleValue();
            }

            if (argument == null ? types[i].isPrimitive() : !type.isInstance(argument))
            {
                return null;
            }
            converted[i] = argument;
        }
        return converted;
    }
}
