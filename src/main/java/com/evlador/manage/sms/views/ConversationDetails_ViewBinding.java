/*
 * Connects the view fields of a ConversationDetails activity to the views in its layout, and
 * disconnects them again. The constructor looks up each view by id in a source view, by default
 * the window's decor view, and stores it in the matching field of the target. unbind sets every
 * one of those fields back to null. The binding holds the target until unbind, so unbind must come
 * after construction and only once.
 */
package com.evlador.manage.sms.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.Guideline;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evlador.manage.sms.R;

public class ConversationDetails_ViewBinding implements Unbinder {
  private ConversationDetails target;

  @UiThread
  public ConversationDetails_ViewBinding(ConversationDetails target) {
    // Searches the whole window, so the activity's content view must already be set when this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConversationDetails_ViewBinding(ConversationDetails target, View source) {
    this.target = target;

    target.enterMessage = Utils.findRequiredViewAsType(source, R.id.enterMessage, "field 'enterMessage'", AppCompatEditText.class);
    // sendMessage is filled from the view with id appCompatImageView, so renaming that id in the
    // layout breaks this lookup.
    target.sendMessage = Utils.findRequiredViewAsType(source, R.id.appCompatImageView, "field 'sendMessage'", ImageView.class);
    target.recyclerViewConversation = Utils.findRequiredViewAsType(source, R.id.recyclerViewConversation, "field 'recyclerViewConversation'", RecyclerView.class);
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.sim_shape_framelayout, "field 'frameLayout'", FrameLayout.class);
    target.selectedSim = Utils.findRequiredViewAsType(source, R.id.selectedSim, "field 'selectedSim'", TextView.class);
    target.simOne = Utils.findRequiredViewAsType(source, R.id.simOne, "field 'simOne'", TextView.class);
    target.simTwo = Utils.findRequiredViewAsType(source, R.id.simTwo, "field 'simTwo'", TextView.class);
    target.shareContact = Utils.findRequiredViewAsType(source, R.id.shareContact, "field 'shareContact'", TextView.class);
    target.guideline = Utils.findRequiredViewAsType(source, R.id.guideline, "field 'guideline'", Guideline.class);
    target.quickText = Utils.findRequiredViewAsType(source, R.id.quickText, "field 'quickText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConversationDetails target = this.target;
    // A second call finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the binding stops holding a reference to the activity.
    this.target = null;

    target.enterMessage = null;
    target.sendMessage = null;
    target.recyclerViewConversation = null;
    target.frameLayout = null;
    target.selectedSim = null;
    target.simOne = null;
    target.simTwo = null;
    target.shareContact = null;
    target.guideline = null;
    target.quickText = null;
  }
}
