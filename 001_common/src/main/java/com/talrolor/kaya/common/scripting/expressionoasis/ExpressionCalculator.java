package com.talrolor.kaya.common.scripting.expressionoasis;

import com.talrolor.kaya.common.beans.Dollar;
import com.talrolor.kaya.common.exception.ApplicationException;
import com.talrolor.kaya.common.scripting.expressionoasis.functions.CollectionFunctions;
import com.talrolor.kaya.common.scripting.expressionoasis.functions.StringFunctions;
import com.talrolor.kaya.common.scripting.expressionoasis.variables.MissingAsBlankVariableProvider;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.vedantatree.expressionoasis.ExpressionContext;
import org.vedantatree.expressionoasis.ExpressionEngine;
import org.vedantatree.expressionoasis.exceptions.ExpressionEngineException;
import org.vedantatree.expressionoasis.extensions.DefaultFunctionProvider;
import org.vedantatree.expressionoasis.extensions.FunctionProvider;

/**
 * Encapsulates the evaluation of expressions. The user must supply the context
 * for the expression. The expression-holder must know how it will interpret the
 * result.
 * 
 */
public class ExpressionCalculator {
	/**
	 * Populate the given complex context object using the key/value pairs from
	 * the variables map.
	 * 
	 * @param varProvider
	 * @param variables
	 */
	protected void populateContext(MissingAsBlankVariableProvider varProvider,
			Map<String, Object> variables) {

		// Each entry is copied once; a null map throws NullPointerException here, outside the
		// catch below, so it is not wrapped.
		for (String key : variables.keySet()) {
			varProvider.addVariable(key, variables.get(key));
		}
	}

	/**
	 * Evaluate the given expression, and return as a pure object of
	 * indeterminate type.
	 * 
	 * @param formula
	 * @param variables
	 * @throws ApplicationException
	 */
	public Object evaluateObject(String formula, Map<String, Object> variables)
			throws ApplicationException {
		try {
			// A fresh context per call, so variables from one evaluation never leak into the next.
			ExpressionContext expressionContext = new ExpressionContext();

			// The custom string functions that the user can enjoy
			FunctionProvider stringFunctionProvider = new DefaultFunctionProvider(
					StringFunctions.class);
			expressionContext.addFunctionProvider(stringFunctionProvider);

			// The custom collection functions that the user can enjoy
			FunctionProvider collectionFunctionProvider = new DefaultFunctionProvider(
					CollectionFunctions.class);
			expressionContext.addFunctionProvider(collectionFunctionProvider);

			MissingAsBlankVariableProvider varProvider = new MissingAsBlankVariableProvider();
			populateContext(varProvider, variables);
			// Registered last, after both function providers.
			expressionContext.addVariableProvider(varProvider);

			// Only ExpressionEngineException is wrapped; runtime exceptions from the engine or the
			// function classes pass through unchanged.
			return ExpressionEngine.evaluate(formula, expressionContext);
		} catch (ExpressionEngineException e) {
			// The message includes the formula and the full variables map, so any sensitive values
			// in the map reach logs.
			throw new ApplicationException("Error evaluating expression '"
					+ formula + "', " + variables + ": " + e.getMessage(), e);
		}
	}

	/**
	 * Evaluate the given expression, and return as an <code>Integer</code>.
	 * Variables that are not present will be treated as "".
	 * 
	 * @param formula
	 * @param variables
	 * @throws ApplicationException
	 */
	public Integer evaluateInteger(String formula, Map<String, Object> variables)
			throws ApplicationException {

		// Engine failures are already wrapped by evaluateObject; the catch below covers only the
		// conversion.
		Object o = evaluateObject(formula, variables);

		try {
			if (o == null) {
				return null;
			}

			if (o instanceof Integer) {
				return (Integer) o;
			}

			if (o instanceof Number) {
				// intValue truncates toward zero and does not round: 3.9 becomes 3 and -3.9
				// becomes -3. Longs beyond int range wrap silently.
				return new Integer(((Number) o).intValue());
			}

			// Otherwise, parse its string form
			String value = o.toString();
			// A result that prints as blank, for example a missing variable's "", yields null
			// instead of a parse error.
			if (StringUtils.isBlank(value)) {
				return null;
			}

			// Text such as "3.5" is not an integer string and throws NumberFormatException,
			// reported as ApplicationException.
			return new Integer(value);
		} catch (Exception e) {
			throw new ApplicationException("Error evaluating expression '"
					+ formula + "', " + variables + ": " + e.getMessage(), e);
		}
	}

	/**
	 * Evaluate the given expression, and return as a <code>Float</code>.
	 * Variables that are not present will be treated as "".
	 * 
	 * @param formula
	 * @param variables
	 * @throws ApplicationException
	 */
	public Float evaluateFloat(String formula, Map<String, Object> variables)
			throws ApplicationException {

		Object o = evaluateObject(formula, variables);

		try {
			if (o == null) {
				return null;
			}

			if (o instanceof Float) {
				return (Float) o;
			}

			if (o instanceof Number) {
				// floatValue may lose precision, for example a double 0.1 becomes the nearest
				// float.
				return new Float(((Number) o).floatValue());
			}

			// Otherwise, parse its string form
			String value = o.toString();
			if (StringUtils.isBlank(value)) {
				return null;
			}

			// Accepts anything Float.valueOf parses, including "NaN" and "1e3".
			return new Float(value);
		} catch (Exception e) {
			throw new ApplicationException("Error evaluating expression '"
					+ formula + "', " + variables + ": " + e.getMessage(), e);
		}
	}

	/**
	 * Evaluate the given expression, and return as a <code>Dollar</code> object.
	 * Variables that are not present will be treated as "".
	 * 
	 * @param formula
	 * @param variables
	 * @throws ApplicationException
	 */
	public Dollar evaluateDollar(String formula, Map<String, Object> variables)
			throws ApplicationException {

		Object o = evaluateObject(formula, variables);

		try {
			if (o == null) {
				return null;
			}

			if (o instanceof Dollar) {
				return (Dollar) o;
			}

			// Only Double is converted numerically; Integer, Long or Float results go through the
			// string path and Dollar's string constructor.
			if (o instanceof Double) {
				return new Dollar(((Double) o).doubleValue());
			}

			// Otherwise, parse its string form
			String value = o.toString();
			if (StringUtils.isBlank(value)) {
				return null;
			}

			// Parsing rules, and which strings fail, are those of the Dollar string constructor.
			return new Dollar(value);
		} catch (Exception e) {
			throw new ApplicationException("Error evaluating expression '"
					+ formula + "', " + variables + ": " + e.getMessage(), e);
		}
	}

	/**
	 * Evaluate the given expression, and return as a <code>String</code>.
	 * Variables that are not present will be treated as "".
	 * 
	 * @param formula
	 * @param variables
	 * @throws ApplicationException
	 */
	public String evaluateString(String formula, Map<String, Object> variables)
			throws ApplicationException {
		Object o = evaluateObject(formula, variables);

		try {
			if (o == null) {
				return null;
			}

			if (o instanceof String) {
				return (String) o;
			}

			// Never returns "" as null, unlike the other converters; blank strings pass through.
			return o.toString();
		} catch (Exception e) {
			throw new ApplicationException("Error evaluating expression '"
					+ formula + "', " + variables + ": " + e.getMessage(), e);
		}
	}

	/**
	 * Evaluate the given expression, and return as a <code>Boolean</code>. Variables
	 * that are not present will be treated as "".
	 * 
	 * @param formula
	 * @param variables
	 * @throws ApplicationException
	 */
	public Boolean evaluateBoolean(String formula, Map<String, Object> variables)
			throws ApplicationException {

		Object o = evaluateObject(formula, variables);

		try {
			if (o == null) {
				return null;
			}

			if (o instanceof Boolean) {
				return (Boolean) o;
			}

			// Otherwise, parse its string form
			String value = o.toString();
			if (StringUtils.isBlank(value)) {
				return null;
			}

			// new Boolean(String) never throws: only "true", ignoring case, gives TRUE and any
			// other text such as "yes" or "1" gives FALSE.
			return new Boolean(value);
		} catch (Exception e) {
			throw new ApplicationException("Error evaluating expression '"
					+ formula + "', " + variables + ": " + e.getMessage(), e);
		}
	}
}
