/*
 * Hosts an AddMemberFragment in the common single-container layout, built from the Bundle passed
 * in the intent under the "args" extra.
 */
package com.elnoren.mobile.contacts.ui;

import android.os.Bundle;

import com.elnoren.mobile.group.ui.BaseGroupActivity;
import com.elnoren.mobile.jiaxingshilib.R;

public class ContactsActivity2 extends BaseGroupActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_fragment);
        
        // 获取传递参数
        android.os.Bundle args = getIntent().getBundleExtra("args");
        
        // 创建 AddMemberFragment（使用 newInstance 方法）
        AddMemberFragment addMemberFragment = AddMemberFragment.newInstance(args);
        
        // 将 fragment 添加到容器中
        if (savedInstanceState == null) {
            // The fragment is added only on a fresh start, because after recreation the fragment
            // manager restores the earlier one and adding again would stack a second copy in
            // flContainer.
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.flContainer, addMemberFragment)
                    .commit();
        }
    }
}
