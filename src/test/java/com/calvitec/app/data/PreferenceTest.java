/*
 * Checks that CommonPreference stores a user id together with an atom derived from it, and that
 * logout empties both. A fresh store returns empty strings, not null.
 */
package com.calvitec.app.data;

import static org.junit.Assert.assertEquals;

import com.calvitec.app.utils.CommonPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The login state the app keeps in its preferences. */
@RunWith(RobolectricTestRunner.class)
public class PreferenceTest {

	@Test
	public void loginKeepsTheIdWithItsAtomAndLogoutClearsBoth() {
		CommonPreference pref = CommonPreference.getInstance();
		assertEquals("", pref.getUserId());

		pref.setUserid("42");
		assertEquals("42", pref.getUserId());
		// Base64 of "user_id=42&device=android"
		assertEquals("dXNlcl9pZD00MiZkZXZpY2U9YW5kcm9pZA==", pref.getUserAtom());
		// getUserAtom(String) builds the atom for any id, so for the id just set it must equal the
		// stored one.
		assertEquals(pref.getUserAtom(), pref.getUserAtom("42"));

		pref.logout();
		assertEquals("", pref.getUserId());
		assertEquals("", pref.getUserAtom());
	}
}
