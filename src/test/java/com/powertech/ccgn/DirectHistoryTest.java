/*
 * Seeds the direct-connection history in the "mypre" preferences and checks how
 * HistoryRecordDirectActivity parses, shows, picks and deletes it. As the seeded strings show,
 * entries are joined by "bx", and each entry's address, port, user and password are joined by "_".
 * Picking an entry finishes the screen and leaves the entry in FenvoVelApplication.directObject.
 * Each test sets that field back to null so the next launch starts clear.
 */
package com.powertech.ccgn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.pelnerio.viewer.preferences.LoginCheckBoxPreferences;
import com.pelnerio.viewerNew.activity.HistoryRecordDirectActivity;
import com.pelnerio.viewerNew.data.FenvoVelApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The direct history lists, picks and deletes its entries. */
@RunWith(RobolectricTestRunner.class)
public class DirectHistoryTest {

    /**
     * Reads the raw saved value, which comes back as the key, two "null" fields and the entry
     * string joined by "/", or null once the key is gone.
     */
    private static String stored(Context c) {
        return c.getSharedPreferences("mypre", Context.MODE_PRIVATE).getString("directHistory", null);
    }

    /**
     * Deletes one entry; the screen must already be in edit mode. There a row click selects the
     * row instead of picking it, and the edit button then asks for confirmation, accepted through
     * the positive button.
     */
    private static void delete(HistoryRecordDirectActivity a, int position) {
        ListView list = (ListView) a.findViewById(R.id.historyList);
        list.performItemClick(list.getChildAt(position), position, 0);
        a.findViewById(R.id.editBtn).performClick();
        TestUtil.latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestUtil.idle();
    }

    @Test
    public void listPickAndDelete() {
        Context c = RuntimeEnvironment.getApplication();
        LoginCheckBoxPreferences pref = new LoginCheckBoxPreferences(c, "directHistory");
        pref.getSPMembers();
        pref.saveSPMember("directHistory", "null", "null", "192.0.2.7_3471_admin_pw1bx192.0.2.8_3472_guest_pw2bx");

        HistoryRecordDirectActivity a = TestUtil.launch(HistoryRecordDirectActivity.class);
        ListView list = (ListView) a.findViewById(R.id.historyList);
        // Rows show as "@address:port", so row 1 is the second seeded entry.
        assertEquals("@192.0.2.8:3472", ((TextView) list.getChildAt(1).findViewById(R.id.nameTV)).getText().toString());
        list.performItemClick(list.getChildAt(1), 1, 0);
        assertTrue(a.isFinishing());
        assertEquals("guest", FenvoVelApplication.directObject.getUsername());
        FenvoVelApplication.directObject = null;

        HistoryRecordDirectActivity edit = TestUtil.launch(HistoryRecordDirectActivity.class);
        // This first edit click only enters edit mode, which every later delete call relies on.
        edit.findViewById(R.id.editBtn).performClick();
        TestUtil.idle();
        delete(edit, 0);
        assertEquals(1, ((ListView) edit.findViewById(R.id.historyList)).getAdapter().getCount());
        assertEquals("directHistory/null/null/192.0.2.8_3472_guest_pw2bx", stored(c));
        delete(edit, 0);
        // Deleting the last entry removes the key itself rather than leaving an empty value
        // stored.
        assertFalse(c.getSharedPreferences("mypre", Context.MODE_PRIVATE).contains("directHistory"));
    }

    @Test
    public void entriesHoldingSeparators() {
        LoginCheckBoxPreferences pref = new LoginCheckBoxPreferences(RuntimeEnvironment.getApplication(), "directHistory");
        pref.getSPMembers();
        // "a_b" stays whole; "abxc" leaves a piece "c" that is no entry; "," and "/" read back.
        pref.saveSPMember("directHistory", "null", "null",
                "192.0.2.7_3471_admin_a_bbx192.0.2.8_3472_guest_abxcbx192.0.2.9_3473_ops,night_a/b,cbx");
        HistoryRecordDirectActivity a = TestUtil.launch(HistoryRecordDirectActivity.class);
        ListView list = (ListView) a.findViewById(R.id.historyList);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("a_b", FenvoVelApplication.object.get(0).getPassword());
        // Row 2 is the third entry, whose user and password contain "," and "/" and still come
        // back whole.
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertEquals("ops,night a/b,c", FenvoVelApplication.directObject.getUsername() + " "
                + FenvoVelApplication.directObject.getPassword());
        FenvoVelApplication.directObject = null;
    }
}
