package com.alnerio.ispace;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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
import com.alnerio.ispace.util.UiMessages;
import com.alnerio.ispace.widget.DialogBuilder;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Award tasks: the eight tasks of app.getAwardInfo() with their level and state. A task at its
 * top level collects its gold coins (2131); an unfinished one reports one more finish (2135); a
 * collected one shows its description. The list is refreshed from the server (2130, ItemConfig's
 * shape) on opening and kept in the award file. Above it, the scratch card: a card costs
 * threshold coins (2132 draws its prize level and tid); scratched past half it reports the draw
 * (2134), and a won iSpace goes on to the prize claim (VerifyActivity with its code).
 * The first visit shows the three intro pages (iSpaceAwardDetails) instead.
 */
public class iSpaceAwardTaskActivity extends iSpaceBaseActivity implements IBaseActiviy,
		iSpaceNetReciverBehavior, TaskActionListener, View.OnClickListener, OnScratchFinishedListener {
	iSpace app;
	private ItemConfig awardInfo;
	private TaskAdapter adapter;
	private int pendingType;
	private int gold;
	private int drawTid;
	private TextView goldText;
	private LotteryView lotteryView;
	/** The prize text of each level a card can show. */
	private static final int[] PRIZES = { R.string.lotter_level0, R.string.lotter_level1, R.string.lotter_level2,
			R.string.lotter_level3 };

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
		goldText = (TextView) findViewById(R.id.lottery_gold_text);
		goldText.setText(getString(R.string.lotter_mycoin, gold));
		((TextView) findViewById(R.id.lottery_cost_text)).setText(getString(R.string.lotter_each_cost, awardInfo.threshold));
		lotteryView = (LotteryView) findViewById(R.id.lottery_view);
		lotteryView.listener = this;
		((Button) findViewById(R.id.lottery_begin_btn)).setOnClickListener(this);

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
		if (v.getId() != R.id.lottery_begin_btn) {
			finish();
		} else if (gold < awardInfo.threshold) {
			UiMessages.showToast(this, getString(R.string.lotter_less_goldcoin));
		} else {
			sendCustomMessage(RequestBuilder.lottery(app.loadAccountNumber(), app.loadAccountCode()));
		}
	}

	/** The card was scratched past half: reports the draw. */
	@Override
	public void onFinished(int bgStyle) {
		sendCustomMessage(RequestBuilder.lotteryResult(app.loadAccountNumber(), app.loadAccountCode(), drawTid));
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
		if (msgId != -2147481518 && msgId != -2147481517 && msgId != -2147481513
				&& msgId != -2147481516 && msgId != -2147481514) {
			return;
		}
		int errCode = DeviceJsonParser.parseAck(message).getMessageErrorCode();
		if (errCode != 0) {
			ErrorMessages.showErrorMessage(errCode, this);
			return;
		}
		JSONObject body;
		try {
			body = new JSONObject(message).getJSONObject("message_body");
		} catch (Exception e) {
			return;
		}
		gold = body.optInt("gold", gold);
		goldText.setText(getString(R.string.lotter_mycoin, gold));
		switch (msgId) {
		case -2147481518:
			// task list: ItemConfig's fields, each task a ShopItem
			ItemConfig sent = new Gson().fromJson(body.toString(), ItemConfig.class);
			awardInfo.maxTotal = sent.maxTotal;
			awardInfo.threshold = sent.threshold;
			for (int i = 0; sent.items != null && i < sent.items.length; i++) {
				ShopItem item = findItem(sent.items[i].getTypeId());
				if (item != null) {
					item.setCost(sent.items[i].getCost());
					item.maxLevel = sent.items[i].getMaxLevel();
					item.setLevel(sent.items[i].getLevel());
					item.setState(sent.items[i].getState());
				}
			}
			break;
		case -2147481517:
			// gold collected
			findItem(pendingType).setState(1);
			break;
		case -2147481513:
			// one more finish counted
			findItem(pendingType).setLevel(body.optInt("level"));
			break;
		case -2147481516:
			// a new card: its prize under the mask
			drawTid = body.optInt("tid");
			lotteryView.bgStyle = body.optInt("level");
			lotteryView.setText(PRIZES[lotteryView.bgStyle]);
			lotteryView.reset();
			lotteryView.setVisibility(View.VISIBLE);
			return;
		case -2147481514:
			// the draw is reported; a won iSpace is claimed with its code
			if (body.has("verify")) {
				Intent claim = new Intent(this, VerifyActivity.class);
				claim.putExtra("verify", body.optString("verify"));
				startActivity(claim);
			}
			return;
		}
		refresh();
	}
}
