/*
 * Declares an activity that takes all its behaviour from EntryActivity and adds nothing.
 */
package com.prirolia.qhhapp.wxapi;

public class WXEntryActivity extends EntryActivity {
}
