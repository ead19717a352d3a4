/*
 * Rebuilds the shared direct-history lists from the "directHistory" preference, shows them in a
 * list, and stores the row the user picks in FenvoVelApplication.directObject before closing.
 * Parsing finishes in onCreate before the adapter is created, so the adapter is built only after
 * FenvoVelApplication.object has been refilled. The back and edit buttons share mIsEditing to
 * switch between choosing a row and marking rows, and the edit button turns into delete with a
 * confirmation dialog. Unlike the settings history screen, this one sets no result intent; the
 * pick is passed only through the application field.
 */
package com.pelnerio.viewerNew.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.fenvoVel.util.Tools;
import com.powertech.ccgn.R;
import com.pelnerio.viewer.preferences.DirectHistoryBean;
import com.pelnerio.viewer.preferences.LoginCheckBoxPreferences;
import com.pelnerio.viewer.preferences.LoginChekBox;
import com.pelnerio.viewerNew.adapter.DirectHistoryRecordAdapter;
import com.pelnerio.viewerNew.data.FenvoVelApplication;

public class HistoryRecordDirectActivity extends Activity {
	
	private Button btnBack = null;
	private Button btnEdit = null;
	private ListView historyList = null;
	DirectHistoryRecordAdapter mHistoryAdapter = null;
	private boolean mIsEditing = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history);
		Log.d("HistoryRecordActivity.onCreate", "HistoryRecordActivity onCreate");
		// Both shared lists are emptied first so that opening the screen again does not append the
		// same records a second time.
		FenvoVelApplication.object.clear();
		FenvoVelApplication.directMessage.clear();
		LoginCheckBoxPreferences mypre = new LoginCheckBoxPreferences(HistoryRecordDirectActivity.this,
				"directHistory");
		mypre.getSPMembers();
		LoginChekBox userState = mypre.getUser("directHistory");
		// With no stored entry the lists stay empty and the layout's empty view is shown.
		if (userState != null) {
			// The stored string holds records joined by "bx". A record is kept only if splitting
			// on "_" with limit 4 gives exactly four parts, so "a_b_c_d" is kept and "a_b_c" is
			// dropped.
			String[] user = userState.push.split("bx");
			for(int i = 0 ; i < user.length;i++){
				if (user[i].split("_", 4).length == 4)
					FenvoVelApplication.directMessage.add(user[i]);
			}
		}
		for(String s : FenvoVelApplication.directMessage){
			// Every kept string is known to split into four parts, so indexes 0 to 3 are present.
			// Because of the limit, any further underscores stay in the last field: "a_b_c_d_e"
			// gives "a", "b", "c", "d_e".
			String[]user=s.split("_", 4);
			DirectHistoryBean xx= new DirectHistoryBean(user[0], user[1], user[2], user[3]);
			FenvoVelApplication.object.add(xx);
		}
		initializeComponents();
		bindData();
		attachTriggers();
	}
	@Override
	public void onResume() {
		super.onResume();
		Tools.switchlandandvar(this, FenvoVelApplication.landscape);
	}

	private void initializeComponents() {
		historyList = (ListView) findViewById(R.id.historyList);
		
		// to show empty view when list is empty
		historyList.setEmptyView(findViewById(R.id.empty));
		
		btnBack = (Button) findViewById(R.id.backBtn);
		btnEdit = (Button) findViewById(R.id.editBtn);
	}

	private void bindData() {
		mHistoryAdapter = new DirectHistoryRecordAdapter(this);
		historyList.setAdapter(mHistoryAdapter);
	}

	private void attachTriggers() {
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaving edit mode here resets only the mode flag and the button labels.
				if (mIsEditing) {
					mIsEditing = false;
					mHistoryAdapter.setEdit(mIsEditing);
					btnEdit.setText(getString(R.string.edit));
					btnBack.setText(getString(R.string.back));
				} else {
					finish();
				}
			}
		});

		btnEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("HistoryRecordActivity", "edit.");
				if (mIsEditing) {
					showDeleteAlterDialog();
				} else {
					mIsEditing = true;
					mHistoryAdapter.setEdit(mIsEditing);
					btnEdit.setText(getString(R.string.delete));
					btnBack.setText(getString(R.string.done));
				}
			}
		});

		historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mIsEditing) {
					DirectHistoryRecordAdapter.ViewHolder viewHolder = (DirectHistoryRecordAdapter.ViewHolder) view.getTag();
					viewHolder.checkBox.toggle();
					// Only the adapter's checked list is updated here, using the state after the
					// toggle.
					mHistoryAdapter.updateCheckedList(position, viewHolder.checkBox.isChecked());
					Log.d("HistoryRecordActivity.setOnItemClickListener", position + " isChecked: " + viewHolder.checkBox.isChecked());
				} else {
					Log.d("HistoryRecordActivity.setOnItemClickListener", position + " isSelected.");
					// The pick goes back through the static application field instead of a result
					// intent, then the screen closes.
					FenvoVelApplication.directObject=mHistoryAdapter.getItem(position);
					finish();
				}
			}
		});
	}
	
	private void showDeleteAlterDialog() {
		AlertDialog.Builder mDialog = new AlertDialog.Builder(this);
		mDialog.setTitle(R.string.delete);
		mDialog.setMessage(getString(R.string.deleteAlert));
		mDialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mHistoryAdapter.deleteItems();
			}
		});
    	mDialog.setNegativeButton(getString(R.string.cancel), null);
    	mDialog.show();
	}
}
