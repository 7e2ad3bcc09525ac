/*
 * Checks which screen MainActivity opens with. When all-files access is denied, the container
 * holds the permission fragment with its continue button shown. When access is granted, the front
 * page lists the first ten catalogue mods in order.
 */
package com.bririnia.gunsweaponsmod_mcpe_addon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bririnia.gunsweaponsmod_mcpe_addon.fragments.PermissionFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppHost {

    @Test
    public void withoutAllFilesAccessThePermissionScreenShows() {
        denyAllFilesAccess();
        MainActivity activity = startMain();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof PermissionFragment);
        assertTrue(shown(activity.findViewById(R.id.continueBtn)));
    }

    @Test
    public void withAllFilesAccessTheFrontPageShowsPageOne() {
        List<String> rows = rows(list(startFrontPage()));
        // Ten rows, the size of one page; the front page tests reach the rest by scrolling.
        assertEquals(List.of("Assault Rifle", "Sniper Rifle", "Pump Shotgun", "Desert Pistol", "Heavy Minigun",
                "Rocket Launcher", "Crossbow", "Combat Knife", "Katana", "Battle Axe"), rows);
    }
}
