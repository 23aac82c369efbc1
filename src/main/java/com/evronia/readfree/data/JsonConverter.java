/*
 * Converts between JSON text and objects of type R with one GsonHelper, using a Class when one is
 * given and otherwise a TypeToken, which also covers generic types.
 */
package com.evronia.readfree.data;

import com.google.gson.reflect.TypeToken;

import ixrovik.dalsanex.json.GsonHelper;

public class JsonConverter<R>
{
	private GsonHelper gson;
	private TypeToken<R> typeToken;
	private Class<R> type;

	public JsonConverter()
	{
		gson = new GsonHelper();
	}

	public JsonConverter(Class<R> type)
	{
		this();
		this.type = type;
	}

	public JsonConverter(TypeToken<R> typeToken)
	{
		this();
		this.typeToken = typeToken;
		this.type = null;
	}

	/**
	 * A Class takes precedence over the TypeToken; any exception while parsing is printed and null
	 * is returned rather than thrown.
	 */
	public R parse(String text) throws Exception
	{
		try
		{
			if (type != null)
			{
				return gson.fromJson(text, type);
			}
			else
			{
				return gson.fromJson(text, typeToken.getType());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	public String serialize(R t) throws Exception
	{
		return gson.toJson(t);
	}
}
