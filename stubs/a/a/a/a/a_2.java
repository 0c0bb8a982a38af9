/* Stands for net.sourceforge.pinyin4j.format.HanyuPinyinCaseType (pinyin4j 2.5.1) under its
 * obfuscated name: only LOWERCASE (b) is used. */
package a.a.a.a;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;

public class a_2 {
	public static final HanyuPinyinCaseType b = HanyuPinyinCaseType.LOWERCASE;
}
