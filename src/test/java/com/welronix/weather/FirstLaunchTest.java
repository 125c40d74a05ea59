/*
 * Checks the dialogs a fresh launch shows. With nothing stored, MainActivity opens one dialog that
 * can't be cancelled and offers GPS, search and GPS help. Its help button stacks a second dialog,
 * and that dialog's close button returns to the first.
 */
package com.welronix.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 1 and 2: the first-open dialog and the how-to-use-GPS dialog. */
@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {

    @Test
    public void firstLaunchShowsFirstOpenDialogAndItsGpsHelp() throws Exception {
        Start.launch(new Intent());

        assertEquals(1, Start.dialogs().size());
        assertFalse(shadowOf(Start.dialogs().get(0)).isCancelable());
        String screen = Start.screen();
        assertTrue(screen, screen.contains("Use GPS\nSearch a location\nHow to use GPS?"));

        // Start.click looks the id name up first and then settles, so the second dialog's count
        // and text are read after the main looper has run.
        Start.click("how_do_use_gps_button");
        assertEquals(2, Start.dialogs().size());
        assertTrue(Start.screen().contains("tap Use GPS and allow the location permission. Or search a location instead.\nClose"));

        Start.click("close_button");
        assertEquals(1, Start.dialogs().size());
        assertTrue(Start.screen().contains("How to use GPS?"));
    }
}
