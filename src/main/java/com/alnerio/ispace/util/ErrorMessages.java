/*
 * Turns a numeric error code into a short two-line toast. Each listed code picks its own string
 * resource. Any other code shows the error_msg string followed by the number. Every branch goes
 * through UiMessages.showToast, so the context must be able to inflate layouts and show a toast on
 * the current thread. Strings are read from the context at call time, so they follow that
 * context's current resources.
 */
package com.alnerio.ispace.util;

import android.content.Context;

import com.alnerio.ispace.R;

public final class ErrorMessages {

	/**
	 * The cases aren't in numeric order, and a switch doesn't need them to be; a new code can go
	 * anywhere, but each value may appear only once, since a duplicate case label won't compile.
	 */
	public static void showErrorMessage(final int errorCode, final Context context) {
		switch (errorCode) {
			// -1, -2 and -3 each get their own message; -4 has no case and falls to the default.
			case -1:
				UiMessages.showToast(context, context.getString(R.string.error_unknown));
				break;
			case -2:
				UiMessages.showToast(context, context.getString(R.string.error_dealing));
				break;
			case -3:
				UiMessages.showToast(context, context.getString(R.string.error_timeout));
				break;
			// 16001 is the only positive code with its own message; 0 or any other positive value
			// reaches the default, so 0 shows error_msg followed by 0.
			case 16001:
				UiMessages.showToast(context, context.getString(R.string.error_transfer));
				break;
			// -100 through -112 form one unbroken run of cases, one resource each; -113 would fall
			// to the default.
			case -100:
				UiMessages.showToast(context, context.getString(R.string.error_user_not_exist_in_mongodb));
				break;
			case -101:
				UiMessages.showToast(context, context.getString(R.string.str_hardware_not_assist_error));
				break;
			case -102:
				UiMessages.showToast(context, context.getString(R.string.error_session_disconnected));
				break;
			case -103:
				UiMessages.showToast(context, context.getString(R.string.error_session_not_exist));
				break;
			case -104:
				UiMessages.showToast(context, context.getString(R.string.error_device_num_exceeds));
				break;
			case -105:
				UiMessages.showToast(context, context.getString(R.string.error_unregister));
				break;
			case -106:
				UiMessages.showToast(context, context.getString(R.string.error_onlineing));
				break;
			case -107:
				UiMessages.showToast(context, context.getString(R.string.error_user_not_exist));
				break;
			case -108:
				UiMessages.showToast(context, context.getString(R.string.error_verifyCode_matching_failure));
				break;
			case -109:
				UiMessages.showToast(context, context.getString(R.string.error_verifiction_code_not_exist));
				break;
			case -110:
				UiMessages.showToast(context, context.getString(R.string.error_equipment_exists));
				break;
			case -111:
				UiMessages.showToast(context, context.getString(R.string.error_equipment_does_not_exist));
				break;
			case -112:
				UiMessages.showToast(context, context.getString(R.string.error_the_user_has_no_operation_rights));
				break;
			// -200 through -210 are contiguous here, while -211 and -213 to -215 appear further
			// down; -212 has no case, so it shows error_msg followed by -212.
			case -200:
				UiMessages.showToast(context, context.getString(R.string.error_read_db_exception));
				break;
			case -201:
				UiMessages.showToast(context, context.getString(R.string.error_set_db_exception));
				break;
			case -202:
				UiMessages.showToast(context, context.getString(R.string.error_send_data_to_mq_exception));
				break;
			case -203:
				UiMessages.showToast(context, context.getString(R.string.error_db_does_not_exist));
				break;
			case -204:
				UiMessages.showToast(context, context.getString(R.string.error_disconnect_with_db));
				break;
			case -205:
				UiMessages.showToast(context, context.getString(R.string.error_collection_entry_does_not_exist));
				break;
			case -206:
				UiMessages.showToast(context, context.getString(R.string.error_not_in_sync_scope));
				break;
			case -207:
				UiMessages.showToast(context, context.getString(R.string.error_not_all_need_user_info_uploaded));
				break;
			case -208:
				UiMessages.showToast(context, context.getString(R.string.error_record_does_not_exist));
				break;
			case -209:
				UiMessages.showToast(context, context.getString(R.string.error_record_exists));
				break;
			case -210:
				UiMessages.showToast(context, context.getString(R.string.error_connect_db_operation_exception));
				break;
			// -2506 and -2507 are separate from the -25001 to -25006 cases below, and the two
			// ranges don't overlap.
			case -2506:
				UiMessages.showToast(context, context.getString(R.string.error_cannot_read_picture));
				break;
			case -2507:
				UiMessages.showToast(context, context.getString(R.string.error_unzipping_failed_or_called_not_at_the_same_time_as_upload_directory));
				break;
			// -400 through -408 each have a case; -409 reaches the default.
			case -400:
				UiMessages.showToast(context, context.getString(R.string.verisual_oriencode_failed));
				break;
			case -401:
				UiMessages.showToast(context, context.getString(R.string.verisual_decode_failed));
				break;
			case -402:
				UiMessages.showToast(context, context.getString(R.string.verisual_frantall_failed));
				break;
			case -403:
				UiMessages.showToast(context, context.getString(R.string.verisual_frantall_emmty_failed));
				break;
			case -404:
				UiMessages.showToast(context, context.getString(R.string.verisual_franget_failed));
				break;
			case -405:
				UiMessages.showToast(context, context.getString(R.string.verisual_franadd_failed));
				break;
			case -406:
				UiMessages.showToast(context, context.getString(R.string.verisual_frandel_failed));
				break;
			case -407:
				UiMessages.showToast(context, context.getString(R.string.verisual_userann_getfailed));
				break;
			case -408:
				UiMessages.showToast(context, context.getString(R.string.verisual_userann_dealfailed));
				break;
			// The -300 to -313 run is split: -307 to -313 come here, and -300 to -306 follow after
			// the -213 to -215 cases.
			case -307:
				UiMessages.showToast(context, context.getString(R.string.user_refer_code_is_incorrect));
				break;
			case -308:
				UiMessages.showToast(context, context.getString(R.string.mac_is_absent));
				break;
			case -309:
				UiMessages.showToast(context, context.getString(R.string.upload_database_failed));
				break;
			case -310:
				UiMessages.showToast(context, context.getString(R.string.progress_of_regidst_time_reached_parts_per_tion_failure_mption));
				break;
			case -311:
				UiMessages.showToast(context, context.getString(R.string.is_master));
				break;
			case -312:
				UiMessages.showToast(context, context.getString(R.string.is_not_master));
				break;
			case -313:
				UiMessages.showToast(context, context.getString(R.string.device_is_something));
				break;
			case -214:
				UiMessages.showToast(context, context.getString(R.string.user_is_already_logged_on));
				break;
			case -215:
				UiMessages.showToast(context, context.getString(R.string.login_fail));
				break;
			case -213:
				UiMessages.showToast(context, context.getString(R.string.user_is_not_logged_on));
				break;
			case -302:
				UiMessages.showToast(context, context.getString(R.string.dirName_is_come_with_excepiton));
				break;
			case -301:
				UiMessages.showToast(context, context.getString(R.string.not_connectionEstablish));
				break;
			case -300:
				UiMessages.showToast(context, context.getString(R.string.verification_failure));
				break;
			case -304:
				UiMessages.showToast(context, context.getString(R.string.file_already_exists));
				break;
			case -305:
				UiMessages.showToast(context, context.getString(R.string.map_insert_is_error));
				break;
			case -306:
				UiMessages.showToast(context, context.getString(R.string.start_uploading));
				break;
			case -303:
				UiMessages.showToast(context, context.getString(R.string.no_picture));
				break;
			// -211 is placed after the -300 run, apart from the other -2xx codes, which changes
			// nothing about matching.
			case -211:
				UiMessages.showToast(context, context.getString(R.string.verification_failure2));
				break;
			// -25001 through -25006 each have a case; of the five-digit codes starting -2000, only
			// -20001 is handled.
			case -25001:
				UiMessages.showToast(context, context.getString(R.string.error_upgrade_mac_not_null));
				break;
			case -25002:
				UiMessages.showToast(context, context.getString(R.string.error_upgrade_regid_not_null));
				break;
			case -25003:
				UiMessages.showToast(context, context.getString(R.string.error_upgrade_busicode_not_null));
				break;
			case -25004:
				UiMessages.showToast(context, context.getString(R.string.error_upgrade_info_not_found));
				break;
			case -25005:
				UiMessages.showToast(context, context.getString(R.string.error_upgrade_upgradeinfo_db));
				break;
			case -25006:
				UiMessages.showToast(context, context.getString(R.string.error_upgrade_bootstrap_db));
				break;
			case -20001:
				UiMessages.showToast(context, context.getString(R.string.upgrade_version_request_json_not_null));
				break;
			// Example: errorCode 42 shows the error_msg text followed directly by 42, with no
			// separator added here; a negative code such as -999 keeps its minus sign.
			default:
				String msg = Integer.toString(errorCode);
				UiMessages.showToast(context, context.getString(R.string.error_msg) + msg);
				break;
		}
	}
}
