/*
 * Checks the login history kept in the DatabaseHelper table. An attempt on the login form stores a
 * row, and HistoryRecordActivity lists it. A picked row goes back to the form as an activity
 * result, and rows can be deleted in edit mode. A second test checks that an attempt for the same
 * account on the same server updates its row, matching the name regardless of case, while another
 * server adds a row. Rows are read straight from the database, not from the screens.
 */
package com.powertech.ccgn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnerio.viewerNew.activity.HistoryRecordActivity;
import com.pelnerio.viewerNew.activity.SettingActivity;
import com.pelnerio.viewerNew.activity.VideoViewActivity;
import com.pelnerio.viewerNew.data.DatabaseHelper;
import com.pelnerio.viewerNew.data.FenvoVelApplication;
import com.pelnerio.viewerNew.data.FenvoVelSharedPrefs.AllSettingElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/** Login attempts are stored, listed, picked and deleted. */
@RunWith(RobolectricTestRunner.class)
public class LoginHistoryTest {

    /**
     * Opens a fresh helper, reads every history row and closes the helper again, so each call sees
     * what the activities have written so far.
     */
    private static List<AllSettingElement> rows(Activity a) {
        DatabaseHelper db = new DatabaseHelper(a);
        db.open();
        List<AllSettingElement> rows = db.selectAllHistory();
        db.close();
        return rows;
    }

    /** The login form; it belongs to the video screen. */
    private static SettingActivity form() {
        FenvoVelApplication.isfirstRun = false;
        TestUtil.launch(VideoViewActivity.class);
        return TestUtil.launch(SettingActivity.class);
    }

    /**
     * Fills the form with the given name and an empty password before clicking listBtn.
     */
    private static void attempt(SettingActivity s, String name) {
        ((EditText) s.findViewById(R.id.usernameTxt)).setText(name);
        ((EditText) s.findViewById(R.id.pwdTxt)).setText("");
        s.findViewById(R.id.listBtn).performClick(); // empty password: stored, no login
    }

    @Test
    public void attemptStoredListedPickedAndDeleted() {
        SettingActivity setting = form();
        EditText user = (EditText) setting.findViewById(R.id.usernameTxt);
        attempt(setting, "bob");
        assertEquals(1, rows(setting).size());

        setting.findViewById(R.id.historyBtn).performClick();
        // Robolectric does not pass results between activities here. The test therefore takes the
        // started request, launches the history screen with its intent and later hands the result
        // back itself.
        ShadowActivity.IntentForResult request = shadowOf(setting).getNextStartedActivityForResult();
        HistoryRecordActivity history = TestUtil.launch(HistoryRecordActivity.class, request.intent);
        ListView list = (ListView) history.findViewById(R.id.historyList);
        TextView row = (TextView) list.getChildAt(0).findViewById(R.id.nameTV);
        // A row reads as the username, "@" and the server's display name.
        assertEquals("bob@China Telecom 1", row.getText().toString());
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(history.isFinishing());
        // Overwriting the field first proves that the name shown afterwards comes from the
        // returned result.
        user.setText("someone else");
        shadowOf(setting).receiveResult(request.intent, shadowOf(history).getResultCode(),
                shadowOf(history).getResultIntent());
        assertEquals("bob", user.getText().toString());

        // Launched with an empty intent; the sequence of edit, select row 0, edit again and
        // confirm matches the direct history.
        HistoryRecordActivity edit = TestUtil.launch(HistoryRecordActivity.class, new Intent());
        list = (ListView) edit.findViewById(R.id.historyList);
        edit.findViewById(R.id.editBtn).performClick();
        list.performItemClick(list.getChildAt(0), 0, 0);
        edit.findViewById(R.id.editBtn).performClick();
        TestUtil.latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestUtil.idle();
        assertEquals(0, rows(edit).size());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void sameAccountAndServerUpdatesItsRow() {
        SettingActivity s = form();
        attempt(s, "bob");
        attempt(s, "carol");
        attempt(s, "BOB"); // the same account: its row, not a new one
        ((CheckBox) s.findViewById(R.id.checkBox)).setChecked(true);
        ((EditText) s.findViewById(R.id.customIpTxt)).setText("127.0.0.1");
        // The checkbox and the custom IP make this a different server, so "bob" gets row 3 with
        // the custom flag set, even though row 1 holds the same name.
        attempt(s, "bob"); // another server: a new row
        StringBuilder got = new StringBuilder();
        for (AllSettingElement row : rows(s)) {
            got.append(row.mId + " " + row.mAccount.mUsername + " " + row.mUseCustomServer + ", ");
        }
        // Row 1 keeps its id but takes the latest spelling, "BOB".
        assertEquals("1 BOB false, 2 carol false, 3 bob true, ", got.toString());
        assertEquals("127.0.0.1", rows(s).get(2).mCustomServer.mServerip);
    }
}
