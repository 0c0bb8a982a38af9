/* Stands for net.sourceforge.pinyin4j.PinyinHelper (pinyin4j 2.5.1) under the obfuscated name
 * CitySettingActivity uses; hands on to the real library. */
package a.a.a;

import a.a.a.a.b;
import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class c {
	/** toHanyuPinyinStringArray(ch, outputFormat) */
	public static String[] a(char ch, b outputFormat) throws a.a.a.a.a.a_2 {
		try {
			return PinyinHelper.toHanyuPinyinStringArray(ch, outputFormat.format);
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			throw new a.a.a.a.a.a_2(e.getMessage());
		}
	}
}
