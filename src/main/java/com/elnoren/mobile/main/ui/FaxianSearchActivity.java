package com.elnoren.mobile.main.ui;

/**
 * The search of the home ("发现") page: what it lists, the user's resources and subscriptions,
 * searched as the keyword is typed.
 */
public class FaxianSearchActivity extends MySubDataSearchActivity {
}
