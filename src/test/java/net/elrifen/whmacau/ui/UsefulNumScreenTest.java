/*
 * Checks the useful-numbers screen: a tab for each type, a list of rows for the chosen tab, and a
 * confirm dialog before any call. The screen is reached through the main menu with the shared
 * helpers of SettingsScreensTest. One test shrinks the screen to 60 dp so the tab strip overflows,
 * then checks that a drag at the strip's end leaves the scroll where it was.
 */
package net.elrifen.whmacau.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import net.elrifen.whmacau.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UsefulNumScreenTest {

	@Before
	public void firstInstall() {
		SettingsScreensTest.firstInstall();
	}

	@Test
	public void aTabPerTypeARowPerGroupAndATapAsksToCall() {
		UsefulNumActivity screen = usefulNumbers();
		LinearLayout tabs = (LinearLayout) screen.findViewById(R.id.usefulNumTablinearLayout);
		assertEquals(3, tabs.getChildCount());
		assertEquals("Emergency", ((Button) tabs.getChildAt(0)).getText().toString());
		ListView list = (ListView) screen.findViewById(R.id.usefulNumListView);
		// Row 1 of the first tab, which is shown on opening.
		assertRow(list, 1, "Public Security Police Force", "2857 3333");

		tabs.getChildAt(2).performClick();
		assertRow(list, 2, "Macau International Airport", "2886 1111");
		// The third tab has three rows.
		assertEquals(3, list.getChildCount());

		// Cancel closes the question and calls no one.
		shadowOf(list).performItemClick(0);
		Dialog ask = ShadowDialog.getLatestDialog();
		// The question carries the number of the tapped row in dialled form, without spaces.
		assertEquals("Call +85328283283?", ((TextView) ask.findViewById(R.id.title)).getText().toString());
		LinearLayout buttons = (LinearLayout) ask.findViewById(R.id.buttonLayout);
		// Child 2 of the button row cancels; idle lets the dismissal run before the checks.
		buttons.getChildAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ask.isShowing());
		assertNull(shadowOf(screen).getNextStartedActivity());

		// OK places the call.
		shadowOf(list).performItemClick(2);
		ask = ShadowDialog.getLatestDialog();
		((LinearLayout) ask.findViewById(R.id.buttonLayout)).getChildAt(0).performClick();
		Intent call = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// Row 2 shows "2886 1111", so the call goes to that number with its space removed, after
		// the "+853" prefix.
		assertEquals("tel:+85328861111", call.getDataString());
	}

	// Robolectric draws every text narrow; on a narrow screen the tabs run past its edge as the
	// Portuguese names do on a 320 dp phone.
	@Test
	@Config(qualifiers = "w60dp")
	public void touchingTheTabStripScrolledToItsEndKeepsTheScreen() {
		UsefulNumActivity screen = usefulNumbers();
		HorizontalScrollView strip = (HorizontalScrollView) screen.findViewById(R.id.tabBarHorScrollView);
		// The largest scroll offset: content width minus strip width. It must be positive, or the
		// strip fits and the test proves nothing.
		int end = strip.getChildAt(0).getWidth() - strip.getWidth();
		assertTrue(end > 0);
		strip.scrollTo(end, 0);
		// A drag on the strip, further right.
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < actions.length; i++)
			strip.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, actions[i], 50 - i * 15, 5, 0));
		assertEquals(end, strip.getScrollX());
	}

	private static UsefulNumActivity usefulNumbers() {
		return Robolectric.buildActivity(UsefulNumActivity.class,
				SettingsScreensTest.open(SettingsScreensTest.main(), R.id.rl_menu5)).setup().get();
	}

	private static void assertRow(ListView list, int position, String name, String number) {
		// Lays out the list's rows so getChildAt returns them. The child index equals the adapter
		// position only while the list is scrolled to the top.
		shadowOf(list).populateItems();
		View row = list.getChildAt(position);
		assertEquals(name, ((TextView) row.findViewById(R.id.txtOrgTitle)).getText().toString());
		assertEquals(number, ((TextView) row.findViewById(R.id.txtOrgNum)).getText().toString());
	}
}
