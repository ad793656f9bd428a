/*
 * Applies a class picked from the popup menu. It records the choice on the owning
 * ClazzSelectProtocol, shows the class name and closes the menu. It then loads that class's web
 * URL with the page title kept from the viewer params.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.view.View;
import android.widget.AdapterView;

class ClazzItemClickListener implements AdapterView.OnItemClickListener {
        
        final ClazzSelectProtocol owner;
        
        ClazzItemClickListener(ClazzSelectProtocol owner) {
            this.owner=owner;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes clazzList directly, which works because the adapter lists clazzList
            // in the same order.
            owner.selectedClazz = owner.clazzList.get(position);
            String title = owner.selectedClazz.getClazzName();
            owner.classText.setText(title);
            owner.classMenuPopup.dismiss();
            String url = owner.selectedClazz.getClazzWebUrl();
            owner.webClient.loadUrl(url, owner.params.getTitle());
        }
    }
