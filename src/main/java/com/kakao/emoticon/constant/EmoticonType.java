package com.kakao.emoticon.constant;

/**
 * 이모티콘 타입
 */

public enum EmoticonType
{
	UNDEFINED(0), EMOTICON(1),
	EMOTICON_SOUND(2),
	STICKER(3),
	STICKER_ANI(4),
	STICKER_ANI_SOUND(5),
	SCON(6);

	private int code;

	EmoticonType(int code)
	{
		this.code = code;
	}

	public int getCode()
	{
		return code;
	}

	/**
	 * 코드 값으로 타입을 찾는다.
	 * 
	 * @param code 타입 코드
	 * @return 일치하는 타입, 없으면 UNDEFINED
	 */
	public static EmoticonType valueOf(final int code)
	{
		for (final EmoticonType p : EmoticonType.values())
		{
			// First match in declaration order wins, so a reused code would hide the later
			// constant.
			if (p.getCode() == code)
			{
				return p;
			}
		}
		return UNDEFINED;
	}

	/**
	 * 이름으로 타입을 찾는다. 대소문자는 구분하지 않는다.
	 * 
	 * @param name 타입 이름
	 * @return 일치하는 타입, 없으면 UNDEFINED
	 */
	public static EmoticonType valueOf2(String name)
	{
		for (final EmoticonType type : EmoticonType.values())
		{
			// A null name matches nothing here and yields UNDEFINED rather than throwing.
			if (type.name().equalsIgnoreCase(name))
			{
				return type;
			}
		}
		return UNDEFINED;
	}
}
