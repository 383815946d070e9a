package com.obletro.communication.scene.setting;

import app.ui.BaseActivity;

/**
 * The calendar settings screen, opened from CalendarPostFragment. Its content comes with the issue that brings that screen into the build.
 */
public class SettingCalendarActivity extends BaseActivity {
}
