package com.talrolor.kaya.common.scripting.expressionoasis.variables;

import com.talrolor.kaya.common.beans.Dollar;

import java.util.HashMap;
import java.util.Map;

import org.vedantatree.expressionoasis.ExpressionContext;
import org.vedantatree.expressionoasis.exceptions.ExpressionEngineException;
import org.vedantatree.expressionoasis.extensions.VariableProvider;
import org.vedantatree.types.Type;
import org.vedantatree.types.ValueObject;
import org.vedantatree.utils.StringUtils;

/**
 * Implementation of the VariableProvider to be used with expressions.
 * It allows user to add any variables with corresponding values whose types are supported by Type.
 * Variables that are missing are treated as blank strings.
 */
public class MissingAsBlankVariableProvider implements VariableProvider
{
    /**
     * One shared immutable-looking instance is returned for every missing variable, so callers
     * must not modify it.
     */
    private static final ValueObject BLANK_STRING_FOR_MISSING_VARS = new ValueObject("", Type.STRING);

   /**
    * It stores variable names and their values.
    */
   private Map <String, ValueObject> variableValues = new HashMap <String, ValueObject> ();

   /**
    * Initializes this variable provider.
    *
    * This class does nothing when initialize() method is called.
    * 
    * @param context it is an instance of ExpressionContext.
    * @throws ExpressionEngineException
    */
   @Override
   public void initialize(ExpressionContext context) throws ExpressionEngineException
   {}

   /**
    * The map is only written here, so a blank or null name and a null value never reach it.
    */
   private void addVariable(final String variableName, ValueObject objValue)
   {
      if (StringUtils.isQualifiedString(variableName) == false || objValue == null)
         throw new IllegalArgumentException("Passed parameters are not valid.");

      this.variableValues.put(variableName, objValue);
   }
   
   /**
    * To add a integer value as a variable with name.
    * @param variableName  The name of the variable.
    * @param value Integer value
    */
   public void addInteger(final String variableName, int value)
   {
       // Integer values are widened to Long so the expression engine sees a single integral type.
       addVariable(variableName, new ValueObject(new Long(value), Type.LONG));
   }
   
   /**
    * To add a short value as a variable with name.
    * @param variableName The name of the variable.
    * @param value short value
    */
   public void addShort(final String variableName, short value)
   {
       addVariable(variableName, new ValueObject(new Long(value), Type.LONG));
   }
   
   /**
    * To add a long value as a variable with name.
    * @param variableName The name of the variable.
    * @param value long value
    */
   public void addLong(final String variableName, long value)
   {
       addVariable(variableName, new ValueObject(Long.valueOf(value), Type.LONG));
   }
   
   /**
    * To add a double value as a variable with name.
    * @param variableName The name of the variable.
    * @param value double value
    */
   public void addDouble(final String variableName, double value)
   {
       addVariable(variableName, new ValueObject(Double.valueOf(value), Type.DOUBLE));
   }
   
   /**
    * To add a float value as a variable with name.
    * @param variableName The name of the variable.
    * @param value float value
    */
   public void addFloat(final String variableName, float value)
       {
    // Floats are widened to Double, which may show extra digits, for example 0.1f becomes
    // 0.10000000149011612.
    addVariable(variableName, new ValueObject(new Double(value), Type.DOUBLE));
   }
   
   /**
    * To add a dollar value as a variable with name.
    * @param variableName The name of the variable.
    * @param value dollar value
    */
   public void addDollar(final String variableName, Dollar value)
   {
       // Dollar amounts are stored as plain doubles, so the Dollar type itself is not visible to
       // expressions.
       addVariable(variableName, new ValueObject(new Double(value.getDollarValue()), Type.DOUBLE));
   }
   /**
    * To add a character value as a variable with name.
    * @param variableName The name of the variable.
    * @param value char value
    */
   public void addCharacter(final String variableName, char value)
   {
       // A char is exposed as a one-character string, since expressions have no character type.
       addVariable(variableName, new ValueObject(Character.toString(value), Type.STRING));
   }
   
   /**
    * To add a boolean value as a variable with name.
    * @param variableName The name of the variable.
    * @param value boolean vaue
    */
   public void addBoolean(final String variableName, boolean value)
   {
       addVariable(variableName, new ValueObject(Boolean.valueOf(value), Type.BOOLEAN));
   }
   
   /**
    * To add a byte value as a variable with name.
    * @param variableName The name of the variable.
    * @param value byte value
    */
   public void addByte(final String variableName, byte value)
   {
       addVariable(variableName, new ValueObject(Byte.valueOf(value), Type.BYTE));
   }
   
   /**
    * To add a String value as a variable with name.
    *
    * @param variableName The name of the variable.
    * @param value String value
    */
   public void addString(final String variableName, final String value)
   {
       addVariable(variableName, new ValueObject(value, Type.STRING));
   }
   
   /**
    * To add any object value as a variable with name.
    * @param variableName The name of the variable.
    * @param value Object type.
    */
   public void addVariable(final String variableName, final Object value)
   {
       // A null value removes the variable, so later lookups see it as missing and get a blank
       // string.
       if (value == null)
       {
           removeVariable(variableName);
       }
       else if (value instanceof Integer)
       {
           addInteger(variableName, ((Integer)value).intValue());
       }
       else if (value instanceof Short)
       {
           addShort(variableName, ((Short)value).shortValue());
       }
       else if (value instanceof Long)
       {
           addLong(variableName, ((Long)value).longValue());
       }
       else if (value instanceof Double)
       {
           addDouble(variableName, ((Double)value).doubleValue());
       }
       else if (value instanceof Float)
       {
           addFloat(variableName, ((Float)value).floatValue());
       }
       else if (value instanceof Dollar)
       {
           addDollar(variableName, ((Dollar)value));
       }
       else if (value instanceof Character)
       {
           addCharacter(variableName, ((Character)value).charValue());
       }
       else if (value instanceof Boolean)
       {
           addBoolean(variableName, ((Boolean)value).booleanValue());
       }
       else if (value instanceof Byte)
       {
           addByte(variableName, ((Byte)value).byteValue());
       }
       else if (value instanceof String)
       {
           addString(variableName, (String) value);
       }
       else
       {
           // Types without a dedicated branch are stored as generic objects.
           addVariable(variableName, new ValueObject(value, Type.OBJECT));
       }
   }

   /**
    * To remove a variable from VariableProvider.
    *
    * @param variableName The name of the variable to be removed from VariableProvider.
    */
   public void removeVariable(final String variableName)
   {
      this.variableValues.remove(variableName);
   }

   /**
    * To clear all variables in VariableProvider.
    */
   public void clear()
   {
      this.variableValues.clear();
   }

   /**
    * This method returns type of given variable. 
    *
    * @param variableName The full qualified name of a variable.
    * @return the type of the variable.
    */
   @Override
   public Type getVariableType(String variableName) throws ExpressionEngineException
   {
      Type varType = null;

      if (this.variableValues.containsKey(variableName))
      {
         varType = this.variableValues.get(variableName).getValueType();
      }

      // Covers both an absent name and a stored value whose type is null, so the type is never
      // null.
      if (varType == null)
      {
          // Missing values are blank strings
          varType = Type.STRING;
      }

      return varType;
   }

   /**
    * This method returns the value of the given variable, or a blank string
    * if the variable is missing.
    * 
    * @param variableName The full qualified name of a variable.
    * @return value object containing value and its type.
    */
   @Override
   public ValueObject getVariableValue(String variableName) throws ExpressionEngineException
   {
      ValueObject varValue = null;
      
      varValue = this.variableValues.get(variableName);

      if (varValue == null)
      {
          varValue = BLANK_STRING_FOR_MISSING_VARS;
      }

      return varValue;
   }

   /**
    * This method checks wheather given variable is supported by this provider or not.
    * In this case it always return true, since missing variables are treated as blank strings.
    * 
    * @param variableName The full name of the variable. Including group and base name.
    * @return true, if the variable is supported by this provider, false otherwise.
    */
   @Override
   public boolean supportsVariable(String variableName) throws ExpressionEngineException
   {
      // Every name is claimed, so no other provider behind this one will be consulted for any
      // variable.
      return true;
   }
}
