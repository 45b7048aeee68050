// 外部 SDK 替身：环信 com.easemob.util 工具类，按本应用的调用处写成。
package com.easemob.util;

import java.util.ArrayList;
import java.util.List;

import android.icu.text.Transliterator;

/** 把字符串逐字转成拼音（用系统 ICU 的 Han-Latin 转写），每个字一个 Token。 */
public class HanziToPinyin {
	private static HanziToPinyin sInstance;
	private final Transliterator mTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");

	public static class Token {
		public String target;
	}

	public static synchronized HanziToPinyin getInstance() {
		if (sInstance == null) {
			sInstance = new HanziToPinyin();
		}
		return sInstance;
	}

	public List<Token> get(String input) {
		List<Token> tokens = new ArrayList<Token>();
		// Unlike the SDK, null input throws here, each Latin letter gets its own token, and pinyin
		// comes out lowercase.
		for (int i = 0; i < input.length(); i = input.offsetByCodePoints(i, 1)) {
			Token token = new Token();
			token.target = mTransliterator.transliterate(input.substring(i, input.offsetByCodePoints(i, 1)));
			tokens.add(token);
		}
		return tokens;
	}
}
