/*
 * Seeds the injected managers with one user through AppsFragmentTest.graph. It then checks that
 * the Account screen and an AccountInfoFragment in a plain FragmentActivity both show id, name and
 * balance, with 12.5 rendered as 12.50.
 */
package com.prirolia.qhhapp.ui;

import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Test
    public void accountScreenAndFragmentShowTheUserWithTwoDecimals() {
        AppsFragmentTest.graph("[]", "{'accountId':'7','name':'王五','balance':12.5}");
        Account account = Robolectric.buildActivity(Account.class).setup().get();
        assertEquals("7 王五 12.50", account.accountId.getText() + " " + account.accountName.getText() + " " + account.accountBalance.getText());

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AccountInfoFragment info = new AccountInfoFragment();
        // commitNow attaches the fragment synchronously, so its views are filled before the
        // assertion reads them.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, info).commitNow();
        assertEquals("7 王五 12.50", info.accountId.getText() + " " + info.accountName.getText() + " " + info.accountBalance.getText());
    }
}
