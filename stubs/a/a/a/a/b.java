/* Stands for net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat (pinyin4j 2.5.1) under its
 * obfuscated name; holds the real format. */
package a.a.a.a;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

public class b {
	public final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	/** setCaseType(caseType) */
	public void a(HanyuPinyinCaseType caseType) {
		format.setCaseType(caseType);
	}

	/** setToneType(toneType) */
	public void a(HanyuPinyinToneType toneType) {
		format.setToneType(toneType);
	}
}
