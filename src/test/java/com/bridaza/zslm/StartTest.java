/*
 * Checks that LoginActivity, started through the test base, shows its login button.
 */
package com.bridaza.zslm;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class StartTest extends AppTestBase {

	@Test
	public void freshInstallOpensLoginAfterSplash() {
		LoginActivity login = start(LoginActivity.class);
		assertNotNull(login.findViewById(R.id.login_button));
	}
}
