/* Stands for net.sourceforge.pinyin4j.format.HanyuPinyinToneType (pinyin4j 2.5.1) under its
 * obfuscated name: only WITHOUT_TONE (b) is used. */
package a.a.a.a;

import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

public class c {
	public static final HanyuPinyinToneType b = HanyuPinyinToneType.WITHOUT_TONE;
}
