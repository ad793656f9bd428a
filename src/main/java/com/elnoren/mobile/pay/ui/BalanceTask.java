/*
 * Main-thread callback for the wallet balance request from PayFragment.loadBalance. It reveals the
 * hidden payment UI and shows the balance. When the balance cannot cover the order, it disables
 * and masks the wallet row and moves a wallet default to WeChat.
 */
package com.elnoren.mobile.pay.ui;

import android.view.View;

import com.fanzhou.to.TMsg;
import com.fanzhou.task.BaseAsyncTask;

class BalanceTask extends BaseAsyncTask {
    final PayFragment fragment;

    BalanceTask(PayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPostExecute(Object result) {
        super.onPostExecute(result);
        TMsg<String> tMsg = (TMsg) result;

        fragment.loadingView.setVisibility(View.GONE);
        fragment.mainView.setVisibility(View.VISIBLE);
        fragment.confirmButton.setVisibility(View.VISIBLE);

        // Balance and amount due are both in fen. A failed response or an unparsable balance
        // leaves 0 and not enough; for example, balance "300" against money 500 shows 当前余额：¥3元 and
        // masks the wallet.
        int balance = 0;
        boolean enough = false;
        if (tMsg.getResult() == 1) {
            String balanceStr = tMsg.getMsg();
            try {
                balance = Integer.parseInt(balanceStr);
                enough = balance >= fragment.money;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String balanceText = String.format("当前余额：%s元", fragment.formatMoney(balance));
        fragment.balanceView.setText(balanceText);
        if(enough){
            fragment.selectPayType(fragment.payType);
        }else {
            fragment.walletLayout.setClickable(false);
            fragment.walletMask.setVisibility(View.VISIBLE);
            if(fragment.payType == 3){
                fragment.payType = 1;
            }
            fragment.selectPayType(fragment.payType);
        }
    }
}
