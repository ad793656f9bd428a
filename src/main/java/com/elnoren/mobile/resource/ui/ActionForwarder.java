package com.elnoren.mobile.resource.ui;

class ActionForwarder implements ResourceListAdapter.OnCataActionListener {
    final FolderShelfFragment fragment;

    ActionForwarder(FolderShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void forwardAction(String cataid, Object removeManifest, String cataName) {
        // Forwards catalogue actions from the adapter to the fragment without changing the
        // arguments.
        this.fragment.openRelativeResources(cataid, removeManifest, cataName);
    }
}
