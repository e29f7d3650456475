/*
 * Wires the activity's bound fields to their views: the constructors look up each view by id under
 * a root view and store it in the matching field of WriteNewMessage. Unbind sets those same fields
 * back to null. The one-argument form uses the activity window's decor view as the root, so it
 * needs the content view to be set first.
 */
package com.evlador.manage.sms.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evlador.manage.sms.R;
import com.pchmn.materialchips.ChipsInput;

public class WriteNewMessage_ViewBinding implements Unbinder {
  private WriteNewMessage target;

  @UiThread
  public WriteNewMessage_ViewBinding(WriteNewMessage target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WriteNewMessage_ViewBinding(WriteNewMessage target, View source) {
    this.target = target;

    // Each lookup is required: if the id is missing or the view has another type, it fails with a
    // message naming the field.
    target.mChipsInput = Utils.findRequiredViewAsType(source, R.id.chips_input, "field 'mChipsInput'", ChipsInput.class);
    target.btnSendMessage = Utils.findRequiredViewAsType(source, R.id.btnSend, "field 'btnSendMessage'", ImageView.class);
    target.userMessage = Utils.findRequiredViewAsType(source, R.id.enterMessage, "field 'userMessage'", AppCompatEditText.class);
    target.loader = Utils.findRequiredViewAsType(source, R.id.loaderCardBg, "field 'loader'", CardView.class);
    target.simOne = Utils.findRequiredViewAsType(source, R.id.simOne, "field 'simOne'", TextView.class);
    target.simTwo = Utils.findRequiredViewAsType(source, R.id.simTwo, "field 'simTwo'", TextView.class);
    target.selectedSim = Utils.findRequiredViewAsType(source, R.id.selectedSim, "field 'selectedSim'", TextView.class);
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.sim_shape_framelayout, "field 'frameLayout'", FrameLayout.class);
    target.quickText = Utils.findRequiredViewAsType(source, R.id.quickText, "field 'quickText'", TextView.class);
    target.shareContact = Utils.findRequiredViewAsType(source, R.id.shareContact, "field 'shareContact'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WriteNewMessage target = this.target;
    // Clearing the target first makes a second unbind throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mChipsInput = null;
    target.btnSendMessage = null;
    target.userMessage = null;
    target.loader = null;
    target.simOne = null;
    target.simTwo = null;
    target.selectedSim = null;
    target.frameLayout = null;
    target.quickText = null;
    target.shareContact = null;
  }
}
