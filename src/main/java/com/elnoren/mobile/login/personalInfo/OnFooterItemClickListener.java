/*
 * ProfileFooterView calls it when its switch changes or its report link is tapped.
 */
package com.elnoren.mobile.login.personalInfo;

/**
 * The profile footer's actions: shield the user's notes (1) or stop shielding them (0), and
 * report the user.
 */
interface OnFooterItemClickListener {

    void onShieldClick(String objectPuid, int shieldValue);

    void onReportClick(String reportContent, int sourceType);
}
