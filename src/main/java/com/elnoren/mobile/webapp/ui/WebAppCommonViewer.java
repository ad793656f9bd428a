package com.elnoren.mobile.webapp.ui;

/**
 * The common web container for pages that draw their own title (toolbar type 2): the viewer of
 * {@link WebAppViewerActivity}, which hides the client's title bar for that type.
 */
public class WebAppCommonViewer extends WebAppViewerActivity {
}
