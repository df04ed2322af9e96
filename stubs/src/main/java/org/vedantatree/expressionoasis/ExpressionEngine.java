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
 * Parses and evaluates an expression in one pass: literals, variables, function calls, parentheses
 * and the unary, arithmetic, comparison and logical operators with the usual precedence.
 */
public class ExpressionEngine
{
    /**
     * The binary operators from the lowest precedence to the highest; a longer operator comes
     * before its prefix.
     */
    private static final String[][] LEVELS = { { "||" }, { "&&" }, { "==", "!=" }, { "<=", ">=", "<", ">" },
            { "+", "-" }, { "*", "/", "%" } };

    private final String expression;
    private final ExpressionContext context;
    private int position = 0;

    private ExpressionEngine(String expression, ExpressionContext context)
    {
        this.expression = expression;
        this.context = context;
    }

    public static Object evaluate(String expression, ExpressionContext context) throws ExpressionEngineException
    {
        ExpressionEngine engine = new ExpressionEngine(expression, context);
        Object value = engine.parseLevel(0);
        engine.skipSpaces();
        if (engine.position < expression.length())
        {
            throw engine.error("Unexpected '" + expression.charAt(engine.position) + "'", engine.position);
        }
        return value;
    }

    private ExpressionEngineException error(String message, int at)
    {
        return new ExpressionEngineException(message + " at position " + at + " in '" + expression + "'");
    }

    private void skipSpaces()
    {
        while (position < expression.length() && Character.isWhitespace(expression.charAt(position)))
        {
            position++;
        }
    }

    private boolean take(String token)
    {
        skipSpaces();
        if (expression.startsWith(token, position))
        {
            position += token.length();
            return true;
        }
        return false;
    }

    private Object parseLevel(int level) throws ExpressionEngineException
    {
        if (level == LEVELS.length)
        {
            return parseUnary();
        }
        Object value = parseLevel(level + 1);
        while (true)
        {
            skipSpaces();
            int at = position;
            String operator = null;
            for (String candidate : LEVELS[level])
            {
                if (take(candidate))
                {
                    operator = candidate;
                    break;
                }
            }
            if (operator == null)
            {
                return value;
            }
            value = apply(operator, value, parseLevel(level + 1), at);
        }
    }

    private Object parseUnary() throws ExpressionEngineException
    {
        skipSpaces();
        int at = position;
        if (take("-"))
        {
            Object value = parseUnary();
            if (isWhole(value))
            {
                return -((Number)value).longValue();
            }
            if (value instanceof Number)
            {
                return -((Number)value).doubleValue();
            }
            throw error("Operator '-' cannot take " + describe(value), at);
        }
        if (take("!"))
        {
            Object value = parseUnary();
            if (value instanceof Boolean)
            {
                return !(Boolean)value;
            }
            throw error("Operator '!' cannot take " + describe(value), at);
        }
        return parsePrimary();
    }

    private Object parsePrimary() throws ExpressionEngineException
    {
        skipSpaces();
        int start = position;
        if (start >= expression.length())
        {
            throw error("Unexpected end of expression", start);
        }
        char c = expression.charAt(start);
        if (take("("))
        {
            Object value = parseLevel(0);
            expect(")");
            return value;
        }
        if (c == '\'' || c == '"')
        {
            int end = expression.indexOf(c, start + 1);
            if (end < 0)
            {
                throw error("Unterminated text", start);
            }
            position = end + 1;
            return expression.substring(start + 1, end);
        }
        if (Character.isDigit(c))
        {
            skipDigits();
            if (position + 1 < expression.length() && expression.charAt(position) == '.'
                    && Character.isDigit(expression.charAt(position + 1)))
            {
                position++;
                skipDigits();
                return Double.valueOf(expression.substring(start, position));
            }
            try
            {
                return Long.valueOf(expression.substring(start, position));
            }
            catch (NumberFormatException e)
            {
                throw error("Number out of range", start);
            }
        }
        if (Character.isJavaIdentifierStart(c))
        {
            while (position < expression.length()
                    && (Character.isJavaIdentifierPart(expression.charAt(position)) || expression.charAt(position) == '.'))
            {
                position++;
            }
            String name = expression.substring(start, position);
            if (take("("))
            {
                List<Object> arguments = new ArrayList<Object>();
                if (!take(")"))
                {
                    do
                    {
                        arguments.add(parseLevel(0));
                    }
                    while (take(","));
                    expect(")");
                }
                return callFunction(name, arguments.toArray(), start);
            }
            if (name.equals("true") || name.equals("false"))
            {
                return Boolean.valueOf(name);
            }
            return getVariable(name, start);
        }
        throw error("Unexpected '" + c + "'", start);
    }

    private void skipDigits()
    {
        while (position < expression.length() && Character.isDigit(expression.charAt(position)))
        {
            position++;
        }
    }

    private void expect(String token) throws ExpressionEngineException
    {
        if (!take(token))
        {
            throw error("Expected '" + token + "'", position);
        }
    }

    private Object callFunction(String name, Object[] arguments, int at) throws ExpressionEngineException
    {
        for (FunctionProvider provider : context.getFunctionProviders())
        {
            if (provider.supportsFunction(name, arguments.length))
            {
                return provider.callFunction(name, arguments, context);
            }
        }
        throw error("Unknown function '" + name + "' with " + arguments.length + " arguments", at);
    }

    private Object getVariable(String name, int at) throws ExpressionEngineException
    {
        for (VariableProvider provider : context.getVariableProviders())
        {
            if (provider.supportsVariable(name))
            {
                return provider.getVariableValue(name).getValue();
            }
        }
        throw error("Unknown variable '" + name + "'", at);
    }

    private Object apply(String operator, Object left, Object right, int at) throws ExpressionEngineException
    {
        if (operator.equals("||") || operator.equals("&&"))
        {
            if (left instanceof Boolean && right instanceof Boolean)
            {
                return operator.equals("||") ? (Boolean)left || (Boolean)right : (Boolean)left && (Boolean)right;
            }
        }
        else if (operator.equals("==") || operator.equals("!="))
        {
            return equal(left, right) == operator.equals("==");
        }
        else if (operator.equals("+") && (left instanceof String || right instanceof String))
        {
            return String.valueOf(left) + right;
        }
        else if (left instanceof Number && right instanceof Number)
        {
            return arithmetic(operator, (Number)left, (Number)right, at);
        }
        else if (left instanceof String && right instanceof String && isComparison(operator))
        {
            return compared(operator, ((String)left).compareTo((String)right));
        }
        throw error("Operator '" + operator + "' cannot take " + describe(left) + " and " + describe(right), at);
    }

    private Object arithmetic(String operator, Number left, Number right, int at) throws ExpressionEngineException
    {
        boolean whole = isWhole(left) && isWhole(right);
        if (isComparison(operator))
        {
            return compared(operator, compareNumbers(left, right));
        }
        if (whole)
        {
            long a = left.longValue();
            long b = right.longValue();
            if (b == 0 && (operator.equals("/") || operator.equals("%")))
            {
                throw error("Division by zero", at);
            }
            switch (operator.charAt(0))
            {
                case '+': return a + b;
                case '-': return a - b;
                case '*': return a * b;
                case '/': return a / b;
                default: return a % b;
            }
        }
        double a = left.doubleValue();
        double b = right.doubleValue();
        switch (operator.charAt(0))
        {
            case '+': return a + b;
            case '-': return a - b;
            case '*': return a * b;
            case '/': return a / b;
            default: return a % b;
        }
    }

    private static boolean isComparison(String operator)
    {
        return operator.charAt(0) == '<' || operator.charAt(0) == '>';
    }

    private static Boolean compared(String operator, int comparison)
    {
        if (operator.equals("<"))
        {
            return comparison < 0;
        }
        if (operator.equals("<="))
        {
            return comparison <= 0;
        }
        if (operator.equals(">"))
        {
            return comparison > 0;
        }
        return comparison >= 0;
    }

    /**
     * Numbers are equal by value whatever their class; other values by equals.
     */
    private static boolean equal(Object left, Object right)
    {
        if (left instanceof Number && right instanceof Number)
        {
            return compareNumbers((Number)left, (Number)right) == 0;
        }
        return left == null ? right == null : left.equals(right);
    }

    /**
     * Compares whole numbers as long, any other pair as double by value: adding 0.0 turns -0.0
     * into 0.0, so the two zeros compare equal.
     */
    private static int compareNumbers(Number left, Number right)
    {
        return isWhole(left) && isWhole(right) ? Long.compare(left.longValue(), right.longValue())
                : Double.compare(left.doubleValue() + 0.0, right.doubleValue() + 0.0);
    }

    private static boolean isWhole(Object value)
    {
        return value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte;
    }

    private static String describe(Object value)
    {
        return value == null ? "null" : value.getClass().getSimpleName() + " " + value;
    }
}
