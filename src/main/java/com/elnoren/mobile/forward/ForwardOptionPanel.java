/*
 * Builds the forward screen header from an inflated layout. init looks up thirteen
 * ForwardOptionView slots by the ids in SLOT_IDS, gives each slot its own click listener class
 * built with this panel, and hides the history tag. setOptions then fills and shows the slots in
 * order, and setListener stores the callback in the listener field. The slots array, SLOT_IDS and
 * the callbacks of OnForwardActionListener line up by position, so all three must change together.
 */
package com.elnoren.mobile.forward;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.elnoren.mobile.jiaxingshilib.R;

import java.util.List;

/**
 * The head of the forward screen: the places to forward to, one slot each in the order given
 * (slot A first), and the tag over the recent forwards. A tap on a slot reaches the listener as
 * the action of that slot.
 */
public class ForwardOptionPanel extends LinearLayout {

    /**
     * One callback per slot, in SLOT_IDS order; onActionN goes with the thirteenth slot, index 12.
     */
    public interface OnForwardActionListener {
        void onActionA();

        void onActionB();

        void onActionC();

        void onActionD();

        void onActionE();

        void onActionF();

        void onActionG();

        void onActionH();

        void onActionI();

        void onActionJ();

        void onActionK();

        void onActionL();

        void onActionN();
    }

    private static final int[] SLOT_IDS = {R.id.forward_option_a, R.id.forward_option_b, R.id.forward_option_c,
            R.id.forward_option_d, R.id.forward_option_e, R.id.forward_option_f, R.id.forward_option_g,
            R.id.forward_option_h, R.id.forward_option_i, R.id.forward_option_j, R.id.forward_option_k,
            R.id.forward_option_l, R.id.forward_option_n};

    /**
     * Package-private, so it can be read from elsewhere in this package; it stays null until
     * setListener is called.
     */
    OnForwardActionListener listener;
    private ForwardOptionView[] slots;
    private View historyTag;

    public ForwardOptionPanel(Context context) {
        super(context);
        init(context);
    }

    public ForwardOptionPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // Inflating with this panel as the parent attaches the layout's views to it, so the ids
        // below are looked up among the panel's own children.
        View root = LayoutInflater.from(context).inflate(R.layout.view_forward_option_panel, this);
        historyTag = root.findViewById(R.id.tv_history_tag);
        slots = new ForwardOptionView[SLOT_IDS.length];
        for (int i = 0; i < SLOT_IDS.length; i++) {
            slots[i] = (ForwardOptionView) root.findViewById(SLOT_IDS[i]);
        }
        // The wiring is written out by index, so SLOT_IDS must hold thirteen ids. An id missing
        // from the layout leaves a null slot, which fails here with a NullPointerException.
        slots[0].setOnClickListener(new ForwardActionAClickListener(this));
        slots[1].setOnClickListener(new ForwardActionBClickListener(this));
        slots[2].setOnClickListener(new ForwardActionCClickListener(this));
        slots[3].setOnClickListener(new ForwardActionDClickListener(this));
        slots[4].setOnClickListener(new ForwardActionEClickListener(this));
        slots[5].setOnClickListener(new ForwardActionFClickListener(this));
        slots[6].setOnClickListener(new ForwardActionGClickListener(this));
        slots[7].setOnClickListener(new ForwardActionHClickListener(this));
        slots[8].setOnClickListener(new ForwardActionIClickListener(this));
        slots[9].setOnClickListener(new ForwardActionJClickListener(this));
        slots[10].setOnClickListener(new ForwardActionKClickListener(this));
        slots[11].setOnClickListener(new ForwardActionLClickListener(this));
        slots[12].setOnClickListener(new ForwardActionNClickListener(this));
        // The tag starts hidden; only setHistoryTagVisibility shows it.
        historyTag.setVisibility(GONE);
    }

    /** Shows the options in their order; slots beyond them are hidden. */
    public void setOptions(List<ForwardOption> options) {
        // Options past the thirteenth are ignored. Unused slots are made INVISIBLE rather than
        // GONE, so they keep their place in the layout. With 3 options, slots 0 to 2 get data and
        // show, and slots 3 to 12 are hidden.
        for (int i = 0; i < slots.length; i++) {
            if (i < options.size()) {
                slots[i].setData(options.get(i));
                slots[i].setVisibility(VISIBLE);
            } else {
                slots[i].setVisibility(INVISIBLE);
            }
        }
    }

    public void setHistoryTagVisibility(int visibility) {
        historyTag.setVisibility(visibility);
    }

    public void setListener(OnForwardActionListener listener) {
        this.listener = listener;
    }
}
