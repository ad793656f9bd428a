/*
 * Launches a new WebAppActivity that shows the customer service page, passing a localized title
 * and a page address under the same "title" and "url" keys that WebAppFragment reads from its
 * arguments.
 */
package com.elnoren.fanya.aphone.ui.webapp;

import android.content.Intent;
import android.view.View;

import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.common.AppConfig;

class CustomerServiceClickListener implements View.OnClickListener {
    final WebAppActivity activity;
    
    CustomerServiceClickListener(WebAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity.context, WebAppActivity.class);
        intent.putExtra("title", activity.getString(R.string.contact_customer_service));
        // AppConfig.useStyledCustomerService decides which of two fixed pages is loaded; the title
        // and the launch are the same on both branches.
        if (AppConfig.useStyledCustomerService) {
            intent.putExtra("url", "http://www2.53kf.com/webCompany.php?arg=YOUR_COMPANY_ID&style=1");
        } else {
            intent.putExtra("url", "http://www15.53kf.com/webCompany.php?arg=YOUR_COMPANY_ID_2");
        }
        activity.startActivity(intent);
    }
}
