/*
 * Checks user-entered strings against phone, email, numeric and length rules, classifies an
 * account string by those rules, and reports free external storage. isValidPassword and
 * checkAccountType show a toast when they reject input, so they need a context that can show one.
 * The other checks only return a result. The regular expressions are compiled again on every call.
 */
package com.alnerio.ispace.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.alnerio.ispace.R;
import com.alnerio.ispace.base.iSpaceMessageHead;
import com.google.gson.Gson;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FormValidator {
	public static long getAvailableSpaceMb() {
		StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// The cast to long comes before the multiply, so the product can't overflow int; example:
		// 4096-byte blocks times 262,144 free blocks is 1,073,741,824 bytes, which gives 1024 MB.
		long exterAvailableSpace = (long)statFs.getBlockSize() * statFs.getAvailableBlocks() / 1024 / 1024;
		return exterAvailableSpace;
	}
	
	public static boolean isValidPhone(final String phone) {
		boolean isValid = true;
		// An optional 0, 86, 086, +86 or 12520 prefix, then 11 digits starting 13x, 147, 15x or
		// 18x. Example: 8613912345678 matches and 14612345678 doesn't.
		Pattern p = Pattern.compile("^(0|86|086|\\+86|12520){0,1}(13[0-9]|147|15[0-9]|18[0-9])[0-9]{8}");
		Matcher m = p.matcher(phone);
		isValid = m.matches();
		return isValid;
	}
	
	public static boolean isValidPassword(final String password, final Context context) {
		// A null password throws on isEmpty, so callers must pass a string; example: 5 characters
		// is rejected and 6 passes.
		if (password.isEmpty()) {
			UiMessages.showToast(context, context.getResources().getString(R.string.password_empty));
			return false;
		}
		if (password.length() < 6) {
			UiMessages.showToast(context, context.getResources().getString(R.string.password_length));
			return false;
		}
		return true;
	}
	
	public static int checkAccountType(final String account, final Context context) {
		// Returns 0 for rejected input (with a toast), 2 for email, 3 for phone and 1 for any
		// other string that isn't all digits. Email is tried first. Example: 13912345678 gives 3,
		// 12345 gives 0 with the digits-only toast, and user_a gives 1.
		int type = 0;
		if (account.isEmpty() || account == null) {
			UiMessages.showToast(context, context.getResources().getString(R.string.account_empty));
			type = 0;
		} else if (isValidEmail(account)) {
			type = 2;
		} else if (isValidPhone(account)) {
			type = 3;
		} else {
			if (!isNumeric(account)) {
				type = 1;
			} else {
				UiMessages.showToast(context, context.getResources().getString(R.string.account_only_nums));
				type = 0;
			}
		}
		return type;
	}
	
	public static boolean isValidEmail(final String email) {
		boolean isValid = true;
		Pattern p = Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
		Matcher m = p.matcher(email);
		isValid = m.matches();
		return isValid;
	}
	
	public static boolean isNumeric(final String str) {
		// The * quantifier lets the empty string count as numeric.
		Pattern p = Pattern.compile("[0-9]*");
		Matcher m = p.matcher(str);
		return m.matches();
	}
	
	public static boolean isSixDigitCode(final String pinCode) {
		// Example: 012345 passes; 12345 and 12a456 fail.
		boolean isMatch = isNumeric(pinCode) && pinCode.length() == 6;
		return isMatch;
	}
	
	/**
	 * True only when json is strictly longer than a default iSpaceMessageHead serialized by Gson,
	 * so the threshold follows that class's default field values.
	 */
	public static boolean isLongerThanJsonHead(final String json) {
		boolean length = false;
		iSpaceMessageHead iSpaceMessageHead = new iSpaceMessageHead();
		String getJson = new Gson().toJson(iSpaceMessageHead);
		length = json.length() > getJson.length();
		return length;
	}

}
