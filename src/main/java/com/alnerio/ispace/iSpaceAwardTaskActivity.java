package com.alnerio.ispace;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnerio.ispace.adapter.TaskActionListener;
import com.alnerio.ispace.adapter.TaskAdapter;
import com.alnerio.ispace.base.IBaseActiviy;
import com.alnerio.ispace.base.iSpaceBaseActivity;
import com.alnerio.ispace.base.iSpaceNetReciverBehavior;
import com.alnerio.ispace.util.DeviceJsonParser;
import com.alnerio.ispace.util.ErrorMessages;
import com.alnerio.ispace.util.RequestBuilder;
import com.alnerio.ispace.widget.DialogBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Award tasks: the eight tasks of app.getAwardInfo() with their level and state. A task at its
 * top level collects its gold coins (2131); an unfinished one reports one more finish (2135); a
 * collected one shows its description. The list is refreshed from the server (2130) on opening.
 * The first visit shows the three intro pages (iSpaceAwardDetails) instead.
 */
public class iSpaceAwardTaskActivity extends iSpaceBaseActivity implements IBaseActiviy,
		iSpaceNetReciverBehavior, TaskActionListener, View.OnClickListener {
	iSpace app;
	private ItemConfig awardInfo;
	private TaskAdapter adapter;
	private int pendingType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getSharedPreferences("AWARDTASK", 0).getBoolean("AwardTask", true)) {
			startActivity(new Intent(this, iSpaceAwardDetails.class));
			finish();
			return;
		}
		setContentView(R.layout.aware_task);
		app = (iSpace) getApplication();
		app.registerActivity((IBaseActiviy) this);
		setCustomReciver(this);

		((TextView) findViewById(R.id.basic_top_textview_title)).setText(R.string.str_aware_task_title);
		((ImageView) findViewById(R.id.basic_top_btn_back)).setOnClickListener(this);

		awardInfo = app.getAwardInfo();
		List items = new ArrayList();
		for (int i = 0; i < awardInfo.items.length; i++) {
			HashMap item = new HashMap();
			item.put(TaskAdapter.TASK_INFO_KEY, awardInfo.items[i]);
			items.add(item);
		}
		adapter = new TaskAdapter(items, this);
		adapter.setListener(this);
		((ListView) findViewById(R.id.award_task_list)).setAdapter(adapter);

		sendCustomMessage(RequestBuilder.awardTaskList(app.loadAccountNumber()));
	}

	@Override
	protected void onDestroy() {
		if (app != null) {
			app.unregisterActivity(this);
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	private ShopItem findItem(int type) {
		for (int i = 0; i < awardInfo.items.length; i++) {
			if (awardInfo.items[i].getTypeId() == type) {
				return awardInfo.items[i];
			}
		}
		return null;
	}

	@Override
	public void onAction(int type) {
		ShopItem item = findItem(type);
		pendingType = type;
		if (item.getState() != 0) {
			DialogBuilder builder = new DialogBuilder(this);
			builder.setTitle(item.title);
			builder.setMessage(item.description);
			builder.setPositiveButton(new TaskDismissListener(this));
			builder.create().show();
		} else if (item.getLevel() >= item.getMaxLevel()) {
			sendCustomMessage(RequestBuilder.getGold(app.loadAccountNumber(), app.loadAccountCode(), type));
		} else {
			sendCustomMessage(RequestBuilder.uploadTaskFinishCount(app.loadAccountNumber(), type,
					app.loadAccountCode()));
		}
	}

	private void refresh() {
		app.saveAwardInfo(awardInfo);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onReciverMessage(String message) {
		showResultDialog(message);
		if (isNotRuledAck(message)) {
			return;
		}
		int msgId = DeviceJsonParser.parseMessageHead(message).getMessageID();
		if (msgId != -2147481518 && msgId != -2147481517 && msgId != -2147481513) {
			return;
		}
		int errCode = DeviceJsonParser.parseAck(message).getMessageErrorCode();
		if (errCode != 0) {
			ErrorMessages.showErrorMessage(errCode, this);
			return;
		}
		switch (msgId) {
		case -2147481518:
			// task list: {list: [{type, level, state}]}
			try {
				JSONArray list = new JSONObject(message).getJSONObject("message_body").optJSONArray("list");
				for (int i = 0; list != null && i < list.length(); i++) {
					JSONObject task = list.getJSONObject(i);
					ShopItem item = findItem(task.getInt("type"));
					if (item != null) {
						item.setLevel(task.optInt("level", item.getLevel()));
						item.setState(task.optInt("state", item.getState()));
					}
				}
			} catch (Exception e) {
			}
			break;
		case -2147481517:
			// gold collected
			findItem(pendingType).setState(1);
			break;
		case -2147481513:
			// one more finish counted
			ShopItem item = findItem(pendingType);
			item.setLevel(item.getLevel() + 1);
			break;
		}
		refresh();
	}
}
