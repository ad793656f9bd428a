/*
 * Shows a notice's readers on two swipeable pages, read and unread. onCreate binds the views and
 * installs the pager adapter, then reads the notice from the intent. The adapter reads the notice
 * field only when it builds each ReadersFragment, which it gives together with a read flag. Tab
 * clicks, page changes and the back button go to listener classes that receive this activity.
 * setReadCount and setUnreadCount put counts into the two tab labels.
 */
package com.elnoren.mobile.notify.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elnoren.core.BaseActivity2;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.notify.NoticeInfo;

public class NoticeReadersActivity extends BaseActivity2 {

  private NoticeInfo notice;

  RadioGroup tabGroup;
  RadioButton readTab;
  RadioButton unreadTab;
  ViewPager pager;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_notify_readers);
    bindViews();
    notice = (NoticeInfo) getIntent().getParcelableExtra("notice");
  }

  private void bindViews() {
    tabGroup = (RadioGroup) findViewById(com.elnoren.fanya.aphone.R.id.rg_head);
    readTab = (RadioButton) findViewById(R.id.rb_notice_tab_left);
    unreadTab = (RadioButton) findViewById(R.id.rb_notice_tab_right);
    pager = (ViewPager) findViewById(com.elnoren.share.R.id.viewpager);
    pager.setAdapter(new ReadersPagerAdapter(getSupportFragmentManager()));
    pager.setOnPageChangeListener(new PageChangeListener(this));
    readTab.setOnClickListener(new ReadTabClickListener(this));
    unreadTab.setOnClickListener(new UnreadTabClickListener(this));
    findViewById(com.fanzhou.core.R.id.btnLeft).setOnClickListener(new ReadersBackClickListener(this));
  }

  public void setReadCount(int c) {
    readTab.setText("已读（" + c + "）");
  }

  public void setUnreadCount(int c) {
    unreadTab.setText("未读（" + c + "）");
  }


  private class ReadersPagerAdapter extends FragmentStatePagerAdapter {
    public ReadersPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public int getCount() {
      return 2;
    }

    @Override
    public Fragment getItem(int position) {
      Fragment f;
      // Both branches differ only in the read flag. Position 0 builds the read list and any other
      // position the unread list. A new fragment with fresh arguments is made on every call, so a
      // rebuilt page gets the current notice.
      if (position == 0) {
        f = new ReadersFragment();
        Bundle b = new Bundle();
        b.putParcelable("notice", notice);
        b.putBoolean("read", true);
        f.setArguments(b);
      } else {
        f = new ReadersFragment();
        Bundle b = new Bundle();
        b.putParcelable("notice", notice);
        b.putBoolean("read", false);
        f.setArguments(b);
      }
      return f;
    }
  }

}
