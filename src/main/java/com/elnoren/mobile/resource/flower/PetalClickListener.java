/*
 * Handles a click on a bound petal by reading the SubFlowerData that bindSubPetal stored as the
 * view's tag and asking SubFlowerPetalManager to open the detail dialog with the key captured at
 * construction.
 */
package com.elnoren.mobile.resource.flower;

import android.view.View;

class PetalClickListener implements android.view.View.OnClickListener {
    final SubFlowerPetalManager manager;
    final String petalKey;

    PetalClickListener(SubFlowerPetalManager manager,
                              String petalKey) {
        this.manager =manager;
        this.petalKey =petalKey;
    }

    @Override
    public void onClick(View v) {
        SubFlowerData data = (SubFlowerData) v.getTag();
        manager.showSubFlowerDialog(petalKey, data);
    }
}
