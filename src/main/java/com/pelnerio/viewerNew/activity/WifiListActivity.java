/*
 * Lets the user view and change a camera's Wi-Fi setting through the VGSetup taken from the
 * running VideoViewActivity, so that activity must already exist. onCreate registers this class as
 * the setup sink and sends WifiQuery. OnWifiQueryReport records the power state and saved SSID,
 * and when power is on it fills the list from this device's own scan results via OnWifiList. Sink
 * callbacks hand UI work to the handler, which dismisses the progress dialog and updates the radio
 * switch, toast or list by message code. Choosing a network sends WifiSet with the typed password,
 * and OnWifiSetReport triggers a fresh query.
 */
package com.pelnerio.viewerNew.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvoVel.adapter.WifiListAdapter;
import com.powertech.ccgn.R;
import com.pelnerio.MobileClientLib.CameraInfo;
import com.pelnerio.MobileClientLib.VGSetup;
import com.pelnerio.MobileClientLib.VGSink;
import com.pelnerio.MobileClientLib.WifiInfo;

import java.util.ArrayList;
import java.util.List;

public class WifiListActivity extends Activity implements VGSink.IVGSetupSink {

	private VGSetup setup = null;
	private CameraInfo camera = null;
	private ArrayList<WifiInfo> list = null;
	private ListView listview = null;
	private WifiListAdapter wifiListAdapter = null;
	private Button back = null;
	private boolean wifiSwitch = false;
	private RadioButton on = null;
	private RadioButton off = null;
	private RadioGroup mswitch = null;
	private ProgressDialog progress = null;
	private String ssid;
	/**
	 * When false, the next radio change came from the handler and must not be sent back to the
	 * camera; the listener resets it to true.
	 */
	private boolean flag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifi_list);

		listview = (ListView) findViewById(R.id.listview);
		mswitch = (RadioGroup) findViewById(R.id.mswitch);
		on = (RadioButton) findViewById(R.id.on);
		off = (RadioButton) findViewById(R.id.off);
		back = (Button) findViewById(R.id.back);

		wifiListAdapter = new WifiListAdapter(this);
		listview.setAdapter(wifiListAdapter);

		VideoViewActivity.theVideoViewActivityInstance.mplay();

		setup = VideoViewActivity.theVideoViewActivityInstance.getSetup();
		camera = VideoViewActivity.theVideoViewActivityInstance.getCamera();
		// The sink is set before WifiQuery so that the report arrives here.
		setup.SetSink(this);
		setup.WifiQuery(camera.dwCameraID);

		progress = ProgressDialog.show(this, "", getString(R.string.getmess),
				true, true);

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		mswitch.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (on.getId() == checkedId) {
					if (!flag) {
						flag = true;
					} else {
						setup.WifiSet(camera.dwCameraID, (byte) 1, "", "");
					}

				}
				if (off.getId() == checkedId) {
					if (!flag) {
						flag = true;
					} else {
						setup.WifiSet(camera.dwCameraID, (byte) 0, "", "");
						// Turning Wi-Fi off empties the shown list right away rather than waiting
						// for a reply.
						if (list != null) {
							list.clear();
							wifiListAdapter.setData(list);
							wifiListAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				final WifiInfo infoWifi = wifiListAdapter.getItem(position);

				View diaView = View.inflate(WifiListActivity.this,
						R.layout.login, null);
				final Dialog dialog = new Dialog(WifiListActivity.this,
						R.style.dialog2);
				dialog.setContentView(diaView);
				dialog.show();

				TextView button = (TextView) diaView.findViewById(R.id.login);
				TextView button1 = (TextView) diaView.findViewById(R.id.cancel);
				final EditText text2 = (EditText) diaView
						.findViewById(R.id.text2);

				button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						String password = text2.getText().toString();

						setup.WifiSet(camera.dwCameraID, (byte) 1,
								infoWifi.ssid, password);
						// Remembered so that OnWifiSetReport can mark this network as the
						// connected one.
						ssid = infoWifi.ssid;
						progress = ProgressDialog.show(WifiListActivity.this,
								"", getString(R.string.watting), true, true);
						dialog.dismiss();
					}
				});

				button1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public int OnGetQuality(VGSetup setup, byte cFps, byte cRes, int wBps) {
		return 0;
	}

	@Override
	public int OnGetDayInfo(VGSetup setup, ArrayList<Integer> dwDays) {
		return 0;
	}

	@Override
	public int OnGetHourInfo(VGSetup setup, int dwDay,
			ArrayList<Byte> cHourMask) {
		return 0;
	}

	@Override
	public int OnGetMinuteInfo(VGSetup setup, int dwDay, int dwHour,
			ArrayList<Byte> cMinuteMask) {
		return 0;
	}

	@Override
	public int OnSetupError(VGSetup setup, int dwError) {
		return 0;
	}

	@Override
	public int OnWifiQueryReport(VGSetup setup, int dwCameraID,
			byte bSupportWifi, byte bWifiPower, String ssid) {

		// Any nonzero power byte counts as on.
		if (bWifiPower == 0) {
			wifiSwitch = false;
		} else {
			wifiSwitch = true;
		}

		this.ssid = ssid;
		Message mes = new Message();
		mes.what = 0;
		handler.sendMessage(mes);

		// With power on, the list is filled from this device's Wi-Fi scan, not from a camera
		// report.
		if (wifiSwitch) {
			queryLocalWifiList();
		}

		return 0;
	}

	@Override
	public int OnWifiList(VGSetup setup, int dwCameraID,
			ArrayList<WifiInfo> wifiInfo) {

		// Only the first entry whose SSID matches the camera's saved SSID is marked.
		for (WifiInfo xx : wifiInfo) {
			if (xx.ssid.equals(ssid)) {
				xx.wifi_static = true;
				break;
			}
		}

		list = wifiInfo;
		Message mes = new Message();
		mes.what = 2;
		handler.sendMessage(mes);

		return 0;
	}

	@Override
	public int OnWifiSetReport(VGSetup setup, int dwCameraID) {

		// The list is marked on the main thread, where the switch clears it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (list != null) {
					for (WifiInfo xx : list) {
						xx.wifi_static = false;
					}

					for (WifiInfo xx : list) {
						if (xx.ssid.equals(ssid)) {
							xx.wifi_static = true;
							break;
						}
					}
				}
			}
		});

		Message mes = new Message();
		mes.what = 1;
		handler.sendMessage(mes);

		return 0;
	}

	/**
	 * Created on the main thread during construction, so its messages are handled there; codes are
	 * 0 for a query report, 1 for a successful set and 2 for a new list.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (progress != null) {
				progress.dismiss();
			}

			if (msg.what == 0) {
				// flag records whether the button was already checked. setChecked on a checked
				// button fires no change, so flag stays true; an unchecked button fires the
				// listener with flag false, and nothing is sent.
				if (wifiSwitch) {
					flag = on.isChecked();
					on.setChecked(true);
				} else {
					flag = off.isChecked();
					off.setChecked(true);
				}
			} else if (msg.what == 1) {
				Toast.makeText(WifiListActivity.this,
						getString(R.string.settingsucc), Toast.LENGTH_LONG)
						.show();

				// Querying again refreshes the switch state and, if power is on, the list.
				setup.WifiQuery(camera.dwCameraID);

				if (list != null) {
					wifiListAdapter.setData(list);
					wifiListAdapter.notifyDataSetChanged();
				}

			} else if (msg.what == 2) {
				if (list != null) {
					wifiListAdapter.setData(list);
					wifiListAdapter.notifyDataSetChanged();
				}
			}
		}
	};

	void queryLocalWifiList() {
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		// Scan results are read at once, even right after enabling Wi-Fi and starting a scan.
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
			wifiManager.startScan();
		}
		List<ScanResult> results = wifiManager.getScanResults();
		ArrayList<WifiInfo> infos = new ArrayList<WifiInfo>();
		for (ScanResult result : results) {
			WifiInfo info = resultToinfo(result);
			infos.add(info);
		}
		// Calls the sink method directly so that local results get the same SSID marking and
		// handler update.
		OnWifiList(setup, camera.dwCameraID, infos);
	}

	/**
	 * The signal level is stored as its decimal string; the third field is left empty.
	 */
	WifiInfo resultToinfo(ScanResult result) {
		return new WifiInfo(result.SSID, String.valueOf(result.level),
				"");
	}

}
