/*
 * Bottom sheet with a wheel for picking a score card or a PK. The constructor puts a score-card
 * entry with id -1 ahead of the given PKs and preselects it. onCreateDialog builds the window, and
 * setupViews fills the wheel with names in the same order, so a wheel position indexes pkList
 * directly. Done hands the current choice to the public listener, if one was set, and then closes;
 * cancel only closes.
 */
package cn.dratavik.icard.module.live.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.dratavik.icard.R;
import cn.dratavik.icard.application.ICardApplication;
import cn.dratavik.icard.net.vo.live.ScorePKVO;

import com.aigestudio.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.List;

public final class PkSelectDialogFragment extends DialogFragment implements
        View.OnClickListener, WheelPicker.OnItemSelectedListener
{
    WheelPicker wheelPicker;
    public OnPkSelectedListener listener;
    List<ScorePKVO> pkList = new ArrayList();
    ScorePKVO selectedPk;

    /**
     * For the system, which rebuilds the picker this way when the screen is recreated. The rebuilt
     * picker has no PKs and no listener, so either button just closes it.
     */
    public PkSelectDialogFragment()
    {
    }

    public PkSelectDialogFragment(List<ScorePKVO> pkList)
    {
        // This extra entry has no PK behind it and is marked by id -1; with two PKs the wheel
        // shows three rows, and position 2 is the second PK.
        ScorePKVO sp = new ScorePKVO();
        sp.setId(-1);
        sp.setName(ICardApplication.getAppContext()
                .getString(R.string.score_card));
        this.pkList.add(sp);
        this.pkList.addAll(pkList);
        // Pressing done without turning the wheel therefore reports the score-card entry.
        this.selectedPk = sp;
    }

    private void setupViews(Dialog dialog) {
        this.wheelPicker = dialog.findViewById(R.id.main_wheel_left);
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(this);
        dialog.findViewById(R.id.btn_done).setOnClickListener(this);
        List list = new ArrayList();

        for (ScorePKVO scorePK : this.pkList) {
            list.add(scorePK.getName());
        }

        // Names are added in pkList order, which keeps wheel positions and list indexes in step
        // for onItemSelected.
        this.wheelPicker.setData(list);
        this.wheelPicker.setOnItemSelectedListener(this);
    }

    @Override
    public void onItemSelected(WheelPicker picker, Object data, int pos)
    {
        this.selectedPk = this.pkList.get(pos);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
        // There is no break here: after the listener runs, control falls into the cancel case, so
        // done also dismisses.
        case R.id.btn_done:
            if (this.listener != null)
                this.listener.onPkSelected(this.selectedPk);
        case R.id.btn_cancel:
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog dialog = new Dialog(getActivity(), R.style.bottom_bialog);
        dialog.requestWindowFeature(1);
        dialog.setContentView(R.layout.dialog_select_pk);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        // The attributes are read, changed and written back with setAttributes so the window takes
        // the new gravity and width.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = 80;
        lp.width = -1;
        window.setAttributes(lp);
        setupViews(dialog);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);
    }

    public abstract interface OnPkSelectedListener
    {
        public abstract void onPkSelected(ScorePKVO scorePK);
    }
}
