/*
 * Binds LoginActivity's view fields and click handlers to views found by id in the inflated
 * layout, and clears those fields again on unbind. bind looks up each required view, casts it to
 * its field's type and stores it on the target. Three of the views also get debouncing click
 * listeners that forward to device, skipLogin and onLoginClick. unbind nulls the seven view fields
 * but leaves the listeners on the views.
 */
package obrenex.osi.com.obrenex;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description names the field or method needing the view, so a missing id in the
    // layout is reported against that member.
    view = finder.findRequiredView(source, R.id.input_email, "field 'mEmailText'");
    target.mEmailText = finder.castView(view, R.id.input_email, "field 'mEmailText'");
    view = finder.findRequiredView(source, R.id.input_password, "field 'mPasswordText'");
    target.mPasswordText = finder.castView(view, R.id.input_password, "field 'mPasswordText'");
    view = finder.findRequiredView(source, R.id.viewLangMode, "field 'viewLanguageMode'");
    target.viewLanguageMode = finder.castView(view, R.id.viewLangMode, "field 'viewLanguageMode'");
    view = finder.findRequiredView(source, R.id.eng_lang, "field 'engRadio'");
    target.engRadio = finder.castView(view, R.id.eng_lang, "field 'engRadio'");
    view = finder.findRequiredView(source, R.id.tel_lang, "field 'telRadio'");
    target.telRadio = finder.castView(view, R.id.tel_lang, "field 'telRadio'");
    // The same view serves both as a field and as a click target, so one lookup feeds the cast and
    // the listener.
    view = finder.findRequiredView(source, R.id.btn_deviceId, "field 'btn_deviceId' and method 'device'");
    target.btn_deviceId = finder.castView(view, R.id.btn_deviceId, "field 'btn_deviceId'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.device();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_skip_login, "field 'loginSkip' and method 'skipLogin'");
    target.loginSkip = finder.castView(view, R.id.btn_skip_login, "field 'loginSkip'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.skipLogin();
      }
    });
    // The login button only gets a listener and has no field, which is why unbind has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.btn_login, "method 'onLoginClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onLoginClick();
      }
    });
  }

  /**
   * Only fields are reset here; the target must be bound before this is called.
   */
  @Override public void unbind(T target) {
    target.mEmailText = null;
    target.mPasswordText = null;
    target.viewLanguageMode = null;
    target.engRadio = null;
    target.telRadio = null;
    target.btn_deviceId = null;
    target.loginSkip = null;
  }
}
