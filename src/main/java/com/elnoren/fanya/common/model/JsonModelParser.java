/*
 * Maps between JSON and beans by reflection, serving both sides of a request: getFields and
 * getAllFields build the field list a request names, and the parse methods read the answer.
 * parseList, parseOne and parseObject(json, key) find where the records sit, parseArray walks
 * them, and parseObject(json) builds one bean through newBean, isSimpleField and setField. A
 * BaseGearBean then gets its JSON and reads its nested records, usually by creating another
 * parser, so parsing recurses down the record tree.
 */
package com.elnoren.fanya.common.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

/**
 * Reads records of the course API into beans. A list answer is {"data":[{...},...]}; a nested list
 * is the value of its field name, either an array or an object with a "data" array. Each public,
 * non-static, non-transient field of a simple type (text, number, boolean) is read from the key of its name; a
 * BaseGearBean then reads its nested records in parseJsonData.
 */
public class JsonModelParser<T> {

	private final Class<T> type;

	public JsonModelParser(Class<T> type) {
		this.type = type;
	}

	/** The bean's simple fields, comma separated, as a request's "fields" parameter names them. */
	public String getFields() {
		StringBuilder builder = new StringBuilder();
		// getFields includes inherited public fields, so BaseGearBean's id is listed too;
		// reflection fixes no order, so Area may give "name,id".
		for (Field field : type.getFields()) {
			if (isSimpleField(field)) {
				// Commas go only between names; a bean with no simple fields gives "".
				if (builder.length() > 0) {
					builder.append(',');
				}
				builder.append(field.getName());
			}
		}
		return builder.toString();
	}

	/** getFields, followed by the bean's nested field lists when withNested is set. */
	public String getAllFields(boolean withNested) {
		String fields = getFields();
		if (withNested) {
			// A throwaway instance is needed only because appendUrlParms is an instance method;
			// newBean throws IllegalArgumentException when the type cannot be created.
			T bean = newBean();
			if (bean instanceof BaseGearBean) {
				fields += ((BaseGearBean) bean).appendUrlParms();
			}
		}
		return fields;
	}

	/** The records of the answer's "data" array; null when it has none. */
	public ArrayList<T> parseList(JSONObject json) {
		return parseList(json, "data");
	}

	/** The records under key: an array, or an object holding a "data" array; null when absent. */
	public ArrayList<T> parseList(JSONObject json, String key) {
		if (json == null) {
			return null;
		}
		Object value = json.opt(key);
		// A wrapper such as {"card":{"data":[...]}} is unwrapped once; a string, a number or a
		// missing key ends in null.
		if (value instanceof JSONObject) {
			value = ((JSONObject) value).opt("data");
		}
		if (value instanceof JSONArray) {
			return parseArray((JSONArray) value);
		}
		return null;
	}

	public ArrayList<T> parseArray(JSONArray array) {
		if (array == null) {
			return null;
		}
		ArrayList<T> list = new ArrayList<T>();
		for (int i = 0; i < array.length(); i++) {
			// Entries that are not objects are skipped, so the list can be shorter than the array.
			JSONObject item = array.optJSONObject(i);
			if (item != null) {
				list.add(parseObject(item));
			}
		}
		return list;
	}

	/** The first record of the answer's "data" array, or null. */
	public T parseOne(JSONObject json) {
		ArrayList<T> list = parseList(json);
		// A missing data array and an empty one both give null, so callers cannot tell them apart.
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	/** The record under key: an object, or the first of a list; null when absent. */
	public T parseObject(JSONObject json, String key) {
		if (json == null) {
			return null;
		}
		Object value = json.opt(key);
		if (value instanceof JSONObject) {
			JSONObject object = (JSONObject) value;
			// An object wrapping a data array counts as a list and its first record wins; any
			// other object is the record itself.
			if (object.opt("data") instanceof JSONArray) {
				ArrayList<T> list = parseArray(object.optJSONArray("data"));
				// parseArray returns a list, never null, for a non-null array, so isEmpty is
				// reachable here.
				return list.isEmpty() ? null : list.get(0);
			}
			return parseObject(object);
		}
		if (value instanceof JSONArray) {
			ArrayList<T> list = parseArray((JSONArray) value);
			return list.isEmpty() ? null : list.get(0);
		}
		return null;
	}

	/** One record read from its JSON object. */
	public T parseObject(JSONObject json) {
		T bean = newBean();
		for (Field field : type.getFields()) {
			// An absent or JSON-null key leaves the field at the value newBean's constructor gave
			// it.
			if (isSimpleField(field) && json.has(field.getName()) && !json.isNull(field.getName())) {
				setField(bean, field, json);
			}
		}
		if (bean instanceof BaseGearBean) {
			BaseGearBean gearBean = (BaseGearBean) bean;
			// Must come before parseJsonData, because overrides read their nested records through
			// getJsonData.
			gearBean.setJsonData(json);
			gearBean.parseJsonData();
		}
		return bean;
	}

	private T newBean() {
		try {
			// Needs an accessible no-argument constructor; any failure, including an exception
			// from the constructor, is caught by the caller's catch.
			return type.newInstance();
		} catch (Exception e) {
			throw new IllegalArgumentException("cannot create " + type.getName(), e);
		}
	}

	private static boolean isSimpleField(Field field) {
		int modifiers = field.getModifiers();
		// Transient fields hold display state and are skipped; boxed types, lists and beans are
		// not simple either, and parseJsonData reads them.
		if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || Modifier.isTransient(modifiers)) {
			return false;
		}
		Class<?> c = field.getType();
		return c == String.class || c == int.class || c == long.class || c == boolean.class
				|| c == double.class || c == float.class;
	}

	private static void setField(Object bean, Field field, JSONObject json) {
		String name = field.getName();
		Class<?> c = field.getType();
		try {
			if (c == String.class) {
				// optString turns numbers into text, so 12 becomes "12".
				field.set(bean, json.optString(name));
			} else if (c == int.class) {
				// Numeric strings are coerced, so "12" gives 12; unreadable values give 0.
				field.setInt(bean, json.optInt(name));
			} else if (c == long.class) {
				field.setLong(bean, json.optLong(name));
			} else if (c == boolean.class) {
				Object value = json.opt(name);
				// A number counts as true when its intValue is nonzero: 1 gives true, and 0.5
				// gives false because intValue truncates it to 0. Other values go to optBoolean,
				// which takes true, false or their text and defaults to false.
				boolean b = value instanceof Number ? ((Number) value).intValue() != 0 : json.optBoolean(name);
				field.setBoolean(bean, b);
			} else if (c == double.class) {
				// Unreadable values give NaN, not 0; the float branch keeps the NaN after the
				// cast.
				field.setDouble(bean, json.optDouble(name));
			} else if (c == float.class) {
				field.setFloat(bean, (float) json.optDouble(name));
			}
		} catch (IllegalAccessException e) {
			// Rethrown unchecked so the parse methods need no throws clause.
			throw new IllegalStateException(e);
		}
	}
}
