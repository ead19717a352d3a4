/*
 * Lists saved setting records and hands the one tapped back to the activity that started this
 * screen. The back and edit buttons switch the list between browse mode and edit mode, and
 * mIsEditing is shared by all three listeners to decide what a tap means and which labels the
 * buttons show. In browse mode a row tap stores the record in theSelectedSetting, adds its visible
 * name to the intent captured in onResume, and finishes with RESULT_OK. In edit mode taps toggle
 * row checkboxes, and the edit button, now labelled delete, asks for confirmation before the
 * adapter removes the marked rows.
 */
package com.pelnerio.viewerNew.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.fenvoVel.util.Tools;
import com.powertech.ccgn.R;
import com.pelnerio.viewerNew.adapter.HistoryRecordAdapter;
import com.pelnerio.viewerNew.data.FenvoVelApplication;
import com.pelnerio.viewerNew.data.FenvoVelSharedPrefs;

public class HistoryRecordActivity extends Activity {
	/**
	 * Set from the adapter when a row is picked in browse mode; being static, it keeps that record
	 * after this activity finishes.
	 */
	public static FenvoVelSharedPrefs.AllSettingElement theSelectedSetting = null;
	
	private Button btnBack = null;
	private Button btnEdit = null;
	private ListView historyList = null;
	HistoryRecordAdapter mHistoryAdapter = null;
	private boolean mIsEditing = false;
	/**
	 * Captured in onResume, which runs before any row can be tapped, and reused as the result
	 * intent, so the result carries the launching extras plus "historyname".
	 */
	Intent mIntent = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("HistoryRecordActivity.onCreate", "HistoryRecordActivity onCreate");
		setContentView(R.layout.history);
		initializeComponents();
		bindData();
		attachTriggers();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Tools.switchlandandvar(this, FenvoVelApplication.landscape);
		mIntent = getIntent();
		Log.d("HistoryRecordActivity.onResume", "onResume. intent: " + mIntent + "; call activity: " + getCallingActivity());
	}

	private void initializeComponents() {
		historyList = (ListView) findViewById(R.id.historyList);
		
		// to show empty view when list is empty
		historyList.setEmptyView(findViewById(R.id.empty));
		
		btnBack = (Button) findViewById(R.id.backBtn);
		btnEdit = (Button) findViewById(R.id.editBtn);
	}

	private void bindData() {
		mHistoryAdapter = new HistoryRecordAdapter(this);
		historyList.setAdapter(mHistoryAdapter);
	}

	private void attachTriggers() {
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In edit mode this button acts as "done": it leaves edit mode and drops the
				// pending deletions, so rows marked but not confirmed are not deleted in a later
				// edit session.
				if (mIsEditing) {
					mIsEditing = false;
					mHistoryAdapter.setEdit(mIsEditing);
					mHistoryAdapter.clearDelItems();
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
				// Only the second press, while already editing, can delete, and even then only
				// after the dialog's OK.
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
					// The row view's tag is read as the adapter's ViewHolder, and its checkbox
					// gives the current mark.
					HistoryRecordAdapter.ViewHolder viewHolder = (HistoryRecordAdapter.ViewHolder) view.getTag();
					viewHolder.checkBox.toggle();
					// The toggled state goes to both adapter lists: the checked list keeps the box
					// state per position, and the delete list collects what the dialog's OK
					// removes.
					mHistoryAdapter.updateCheckedList(position, viewHolder.checkBox.isChecked());
					mHistoryAdapter.updateDelItems(position, viewHolder.checkBox.isChecked());
					Log.d("HistoryRecordActivity.setOnItemClickListener", position + " isChecked: " + viewHolder.checkBox.isChecked());
				} else {
					Log.d("HistoryRecordActivity.setOnItemClickListener", position + " isSelected.");
					theSelectedSetting = mHistoryAdapter.getItem(position);
					
					Bundle bundle = new Bundle();
					// The name is taken from the row's displayed text, not from the setting
					// record.
					bundle.putString("historyname", ((HistoryRecordAdapter.ViewHolder) view.getTag()).textView.getText().toString());
					mIntent.putExtras(bundle);
					setResult(RESULT_OK, mIntent);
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
				// Edit mode and the button labels stay as they are after deletion; Cancel has no
				// listener and only closes the dialog.
				mHistoryAdapter.deleteItems();
			}
		});
    	mDialog.setNegativeButton(getString(R.string.cancel), null);
    	mDialog.show();
	}
}
