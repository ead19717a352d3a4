package com.powertech.ccgn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnerio.viewerNew.activity.HistoryRecordActivity;
import com.pelnerio.viewerNew.activity.SettingActivity;
import com.pelnerio.viewerNew.activity.VideoViewActivity;
import com.pelnerio.viewerNew.data.DatabaseHelper;
import com.pelnerio.viewerNew.data.FenvoVelApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** Issue 2, job 5: login attempts are stored, listed, picked and deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowQuietSpinner.class)
public class LoginHistoryTest {

    private static int rows(Activity a) {
        DatabaseHelper db = new DatabaseHelper(a);
        db.open();
        int n = db.selectAllHistory().size();
        db.close();
        return n;
    }

    @Test
    public void attemptStoredListedPickedAndDeleted() {
        FenvoVelApplication.isfirstRun = false;
        TestUtil.launch(VideoViewActivity.class);
        SettingActivity setting = TestUtil.launch(SettingActivity.class);
        EditText user = (EditText) setting.findViewById(R.id.usernameTxt);
        user.setText("bob");
        ((EditText) setting.findViewById(R.id.pwdTxt)).setText("");
        setting.findViewById(R.id.listBtn).performClick(); // empty password: stored, no login
        assertEquals(1, rows(setting));

        setting.findViewById(R.id.historyBtn).performClick();
        ShadowActivity.IntentForResult request = shadowOf(setting).getNextStartedActivityForResult();
        HistoryRecordActivity history = TestUtil.launch(HistoryRecordActivity.class, request.intent);
        ListView list = (ListView) history.findViewById(R.id.historyList);
        TextView row = (TextView) list.getChildAt(0).findViewById(R.id.nameTV);
        assertEquals("bob@China Telecom 1", row.getText().toString());
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(history.isFinishing());
        user.setText("someone else");
        shadowOf(setting).receiveResult(request.intent, shadowOf(history).getResultCode(),
                shadowOf(history).getResultIntent());
        assertEquals("bob", user.getText().toString());

        HistoryRecordActivity edit = TestUtil.launch(HistoryRecordActivity.class, new Intent());
        list = (ListView) edit.findViewById(R.id.historyList);
        edit.findViewById(R.id.editBtn).performClick();
        list.performItemClick(list.getChildAt(0), 0, 0);
        edit.findViewById(R.id.editBtn).performClick();
        TestUtil.latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestUtil.idle();
        assertEquals(0, rows(edit));
        assertEquals(0, list.getAdapter().getCount());
    }
}
