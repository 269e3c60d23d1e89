/*
 * Holds one message payload entry: a numeric id, a type code, a value of any type and a ttlv flag.
 * PackageSender reads the first entry of a start reply and uses its id and boolean data to decide
 * accept or refuse. TTLvTemp pairs a decoded value with an offset, and Data wraps a single value
 * of one of four kinds.
 */
package com.galrenex.libmirror.core.send;

/**********************************************************************************************************************
 *
 * 投屏模型，
 *
 *********************************************************************************************************************/
public class PayloadModel
{

	public PayloadModel(int id, int type, Object data)
	{
		this.id = id;
		this.type = type;
		this.data = data;
		// The three-argument form marks the entry as ttlv.
		this.ttlv = true;
	}

	public PayloadModel(int id, int type, Object data, boolean ttlv)
	{
		this.id = id;
		this.type = type;
		this.data = data;
		this.ttlv = ttlv;
	}

	/**
	 * Leaves id and type 0, data null and ttlv false.
	 */
	public PayloadModel()
	{

	}


	private int id;

	private int type;

	private boolean ttlv;

	private Object data;

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public Object getData()
	{
		return data;
	}

	public void setData(Object data)
	{
		this.data = data;
	}

	public boolean isTtlv()
	{
		return ttlv;
	}

	public void setTtlv(boolean ttlv)
	{
		this.ttlv = ttlv;
	}

	/**
	 * Pairs a value with an int offset, both public and mutable.
	 */
	public static final class TTLvTemp
	{
		public Object object;
		public int offset;

		public TTLvTemp(Object object, int offset)
		{
			this.object = object;
			this.offset = offset;
		}

		@Override
		public String toString()
		{
			return "TTLvTemp{" +
					"object=" + object +
					", offset=" + offset +
					'}';
		}
	}

	/**
	 * Only the field matching the constructor used is set; the others stay null or false.
	 */
	public static final class Data
	{
		public byte[] dBytes;
		public boolean dBool;
		public Integer dNum = null;
		public Float dFloat = null;

		public Data(byte[] dBytes)
		{
			this.dBytes = dBytes;
		}

		public Data(boolean dBool)
		{
			this.dBool = dBool;
		}

		public Data(Integer dNum)
		{
			this.dNum = dNum;
		}

		public Data(Float dFloat)
		{
			this.dFloat = dFloat;
		}
	}

	@Override
	public String toString()
	{
		return new StringBuilder()
				.append("{")
				.append("id:").append(id)
				.append(", type:").append(type)
				.append(", data:").append(data)
				.append("}")
				.toString();
	}

	/**
	 * Two uppercase hex digits and a space per byte, e.g. {0x0A, 0xFF} gives "0A FF ".
	 */
	public String printData(byte[] data)
	{
		StringBuilder sb = new StringBuilder();
		for (byte b : data)
		{
			sb.append(String.format("%02X ", b));
		}
		return sb.toString();
	}
}
